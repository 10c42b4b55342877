/*
 * Builds a vertical list in which each row is one group of brand maps. A row's title comes from
 * the group's first map, and the row holds a GridView whose GridAdapter draws one cell per map.
 * Both adapters share mList and the single FinalBitmap made in the constructor, which loads each
 * cell's image from a fixed host plus the map's img path. Tapping a cell starts GoodsListActivity
 * for that map's id.
 */
package com.example.listviewgridview;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsavan.GoodsListActivity;
import com.evsavan.R;
import com.evsavan.SecondActivity;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.FinalBitmap;

/**
 * 每个子分类一行：标题和它的品牌格子，点品牌进入商品列表
 */
public class ListViewAdapter extends BaseAdapter {
	/**
	 * The outer list holds the rows and each inner list holds brand maps with keys all_title, img,
	 * title and id; it is held by reference, so callers that change it must call
	 * notifyDataSetChanged.
	 */
	private ArrayList<ArrayList<HashMap<String, Object>>> mList;
	private Context mContext;
	private FinalBitmap fb;

	public ListViewAdapter(ArrayList<ArrayList<HashMap<String, Object>>> mList, Context mContext) {
		this.mList = mList;
		this.mContext = mContext;
		fb = FinalBitmap.create(mContext);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored and a fresh row is inflated on every call, so a title hidden with
		// GONE for one group never stays hidden on another.
		convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_grid, null);
		TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		GridView my_gridview = (GridView) convertView.findViewById(R.id.my_gridview);
		ArrayList<HashMap<String, Object>> brands = mList.get(position);
		// 分组标题存在每个品牌里，没有品牌或标题为空就不显示
		if (brands.size() == 0 || "".equals(brands.get(0).get("all_title"))) {
			tv_title.setVisibility(View.GONE);
		} else {
			tv_title.setText(brands.get(0).get("all_title").toString());
		}
		my_gridview.setAdapter(new GridAdapter(brands));
		// 列表里的GridView只量出一行，按格子撑开
		SecondActivity.setGridViewHeightBasedOnChildren(my_gridview);
		return convertView;
	}

	class GridAdapter extends BaseAdapter {
		private ArrayList<HashMap<String, Object>> brands;

		GridAdapter(ArrayList<HashMap<String, Object>> brands) {
			this.brands = brands;
		}

		@Override
		public int getCount() {
			return brands.size();
		}

		@Override
		public Object getItem(int position) {
			return brands.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Disabling every grid item keeps the GridView from handling taps itself; the click
		 * listener set on each cell in getView handles them instead.
		 */
		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_item_class_details, null);
			ImageView img_right = (ImageView) convertView.findViewById(R.id.img_right);
			TextView tv_leiming = (TextView) convertView.findViewById(R.id.tv_leiming);
			fb.display(img_right, "http://www.evsavan.com" + brands.get(position).get("img"));
			tv_leiming.setText(brands.get(position).get("title").toString());
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent toGoodsListActivity = new Intent(mContext, GoodsListActivity.class);
					// type_id and keyword are sent as empty strings, so only brand_id carries the
					// tapped map's id.
					toGoodsListActivity.putExtra("type_id", "");
					toGoodsListActivity.putExtra("brand_id", brands.get(position).get("id").toString());
					toGoodsListActivity.putExtra("keyword", "");
					mContext.startActivity(toGoodsListActivity);
				}
			});
			return convertView;
		}
	}
}
