/*
 * Feeds a ViewPager with one center-cropped ImageView per TopImage, each loaded asynchronously by
 * FinalBitmap from its getImg() value. Pages are created and added to the container when needed
 * and removed when paged out. getItemPosition makes every page be rebuilt after
 * notifyDataSetChanged.
 */
package com.autoscrollview.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evsavan.bean.TopImage;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

/**
 * 首页广告图：每张广告一页
 */
public class ImagePagerAdapter extends PagerAdapter {
	private Context context;
	/**
	 * Holds the caller's list itself, so getCount sees later changes to it; the caller must call
	 * notifyDataSetChanged after changing it.
	 */
	private ArrayList<TopImage> topImages;
	private FinalBitmap fb;

	public ImagePagerAdapter(Context context, ArrayList<TopImage> topImages) {
		this.context = context;
		this.topImages = topImages;
		fb = FinalBitmap.create(context);
	}

	@Override
	public int getCount() {
		return topImages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This match works because instantiateItem returns the ImageView itself as the page key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		fb.display(imageView, topImages.get(position).getImg());
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/** 广告换城市后全部重建 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
