/* Stand-in for the photo chooser's ViewPagerDeleteActivity: a swipeable viewer (built in code) of the Items in
 * the extra "files", opened at the extra "currentIndex", each picture decoded from its path. "删除" removes the
 * shown picture and moves on to the next one (or the previous one at the end); deleting the last one closes the
 * viewer. However it closes (back included) it returns RESULT_OK with the Integer ArrayList extra
 * "deleteIndexs": the deleted pictures' indexes into "files", ascending, possibly empty. */
package com.photo.choosephotos.photoviewer.photoviewerinterface;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.photo.choosephotos.photo.Item;
import com.photo.choosephotos.util.PictureManageUtil;

import java.util.ArrayList;
import java.util.Collections;

public class ViewPagerDeleteActivity extends Activity {
	private ArrayList<Item> files;
	/** Indexes into files of the pictures still shown, in order. */
	private final ArrayList<Integer> shown = new ArrayList<Integer>();
	private final ArrayList<Integer> deleted = new ArrayList<Integer>();
	private ViewPager pager;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		files = getIntent().getParcelableArrayListExtra("files");
		if (files == null) {
			files = new ArrayList<Item>();
		}
		for (int i = 0; i < files.size(); i++) {
			shown.add(i);
		}
		int pad = (int) (10 * getResources().getDisplayMetrics().density + 0.5f);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.BLACK);
		LinearLayout bar = new LinearLayout(this);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setPadding(pad, pad, pad, pad);
		TextView back = barText("返回");
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		title = barText("");
		title.setGravity(Gravity.CENTER);
		TextView delete = barText("删除");
		delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				deleteCurrent();
			}
		});
		bar.addView(back);
		bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(delete);
		root.addView(bar);
		pager = new ViewPager(this);
		pager.setAdapter(new PhotoAdapter());
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateTitle();
			}
		});
		root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
		int current = getIntent().getIntExtra("currentIndex", 0);
		pager.setCurrentItem(Math.max(0, Math.min(current, shown.size() - 1)), false);
		updateTitle();
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void finish() {
		Collections.sort(deleted);
		Intent data = new Intent();
		data.putIntegerArrayListExtra("deleteIndexs", deleted);
		setResult(RESULT_OK, data);
		super.finish();
	}

	private void deleteCurrent() {
		if (shown.isEmpty()) {
			return;
		}
		int position = pager.getCurrentItem();
		deleted.add(shown.remove(position));
		if (shown.isEmpty()) {
			finish();
			return;
		}
		pager.getAdapter().notifyDataSetChanged();
		pager.setCurrentItem(Math.min(position, shown.size() - 1), false);
		updateTitle();
	}

	private void updateTitle() {
		title.setText(shown.isEmpty() ? "" : (pager.getCurrentItem() + 1) + "/" + shown.size());
	}

	private TextView barText(String text) {
		TextView view = new TextView(this);
		view.setText(text);
		view.setTextColor(Color.WHITE);
		view.setTextSize(17);
		return view;
	}

	private class PhotoAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return shown.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			String path = files.get(shown.get(position)).getPhotoPath();
			Bitmap bitmap = PictureManageUtil.rotateBitmap(PictureManageUtil.getCompressBm(path),
					PictureManageUtil.getCameraPhotoOrientation(path));
			ImageView image = new ImageView(ViewPagerDeleteActivity.this);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			image.setImageBitmap(bitmap);
			container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		/** Every page is rebuilt after a deletion, as the positions have shifted. */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}
}
