/*
 * Fetches brand groups for the type given to setMyid and shows them as a list of groups, each with
 * a grid of brands. loadBrandGroups turns the sub_t_brand array into one list of maps per group
 * and passes the nested list to ListViewAdapter, which draws the rows. The raw array is also kept
 * in ja_sub_t_brand; the inner MyListGirdadapter reads it directly to show each group's title
 * above a grid whose cells open GoodsListActivity with the brand's id.
 */
package com.evsavan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.listviewgridview.ListViewAdapter;
import com.evsavan.GoodsListActivity;
import com.evsavan.R;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RightFragment extends Fragment {
	private String myid;
	private ListView my_listview;
	/**
	 * Raw sub_t_brand array from the last response that had the key; null until then.
	 */
	private JSONArray ja_sub_t_brand;
	/**
	 * One inner list per group, in server order; each map describes one brand.
	 */
	private ArrayList<ArrayList<HashMap<String, Object>>> mArrayList;

	private ListViewAdapter mListViewAdapter;
	private FinalBitmap fb;

	public String getMyid() {
		return myid;
	}

	/**
	 * Must be set before onCreateView, because loadBrandGroups reads it immediately.
	 */
	public void setMyid(String myid) {
		this.myid = myid;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 fb = FinalBitmap.create(getActivity());
		View view = inflater.inflate(R.layout.fragment_right,null);
       
		my_listview = (ListView) view.findViewById(R.id.my_listview);
		TextView title = (TextView) view.findViewById(R.id.title);

		// The request starts every time the view is built, so a rebuilt view loads the groups
		// again.
		loadBrandGroups();

		return view;
	}
     
	private void loadBrandGroups() {
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("type_id", myid);
		// Only onSuccess is overridden, so a failed request leaves the list without an adapter.
		finalHttp.post("http://www.evsavan.com/index.php?g=interface&m=index&a=ex_search", params, new AjaxCallBack<Object>() {
			
			@Override
			public void onSuccess(Object t) {
				// The raw response body is printed to standard output before parsing.
				System.out.println(t.toString());
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					 // A missing sub_t_brand key throws JSONException, which is caught below, and
					 // nothing is shown.
					 ja_sub_t_brand = jsonObject.getJSONArray("sub_t_brand");
					// An empty array sets no adapter and keeps any earlier mArrayList.
					if(ja_sub_t_brand.length()>0){
						mArrayList = new ArrayList<ArrayList<HashMap<String, Object>>>();
						
						for(int i=0;i<ja_sub_t_brand.length();i++){
							ArrayList<HashMap<String, Object>> arrayListForEveryGridView = new ArrayList<HashMap<String, Object>>();
							JSONObject jsonObject2 = ja_sub_t_brand.getJSONObject(i);
							String all_title = jsonObject2.getString("title");
							// Each group adds one map per brand, and every map repeats the group
							// title as all_title; e.g. a group titled "A" with brands B1 and B2
							// gives two maps, both with all_title "A", titled B1 and B2.
							for(int j=0;j<jsonObject2.getJSONArray("brands").length();j++){
								
								HashMap<String, Object> map = new HashMap<String, Object>();
								map.put("all_title", all_title);
								map.put("title", jsonObject2.getJSONArray("brands").getJSONObject(j).getString("title"));
								map.put("img", jsonObject2.getJSONArray("brands").getJSONObject(j).getString("img"));
								map.put("id", jsonObject2.getJSONArray("brands").getJSONObject(j).getString("id"));
								
								arrayListForEveryGridView.add(map);
							}
							mArrayList.add(arrayListForEveryGridView);
						}
						
						// A new adapter replaces the previous one on each load that has groups.
						mListViewAdapter = new ListViewAdapter(mArrayList, getActivity());
						my_listview.setAdapter(mListViewAdapter);
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				super.onSuccess(t);
			}
		});
		
	} 


	private void initData() {
		mArrayList = new ArrayList<ArrayList<HashMap<String, Object>>>();
		ArrayList<HashMap<String, Object>> arrayListForEveryGridView = new ArrayList<HashMap<String, Object>>();

		for (int j = 0; j < 1; j++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("content", "i=" + "yyyyyy");
			arrayListForEveryGridView.add(map);
		}
		mArrayList.add(arrayListForEveryGridView);

		for (int i = 0; i < 10; i++) {
			arrayListForEveryGridView = new ArrayList<HashMap<String, Object>>();
			for (int j = 0; j < 5; j++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("content", "i=" + i + " ,j=" + j);
				arrayListForEveryGridView.add(map);
			}
			mArrayList.add(arrayListForEveryGridView);
		}
		
		
		arrayListForEveryGridView = new ArrayList<HashMap<String, Object>>();

				for (int j = 0; j < 2; j++) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("content", "i=" + "yyyyyy");
					arrayListForEveryGridView.add(map);
				}
				mArrayList.add(arrayListForEveryGridView);
				
				
				arrayListForEveryGridView = new ArrayList<HashMap<String, Object>>();

				for (int j = 0; j < 8; j++) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("content", "i=" + "xxxxxxxxxxxxx");
					arrayListForEveryGridView.add(map);
				}
				mArrayList.add(arrayListForEveryGridView);
	}
	
	/**
	 * Row adapter that reads ja_sub_t_brand directly: one row per group, with a nested grid of
	 * that group's brands.
	 */
	class MyListGirdadapter extends BaseAdapter{
        /**
         * Brand count of the row last built in getView; the nested grid's getCount returns this
         * field.
         */
        private int length;
		@Override
		public int getCount() {
			return ja_sub_t_brand.length();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int listPosition, View convertView, ViewGroup parent) {
			convertView = getActivity().getLayoutInflater().inflate(R.layout.list_item_grid, null);
			TextView	tv_title  = (TextView) convertView.findViewById(R.id.tv_title);
			GridView	my_gridview  = (GridView) convertView.findViewById(R.id.my_gridview);
			try {
				// If the group has no brands key, this throws, and the catch returns the inflated
				// row with its title and grid unset.
				length = ja_sub_t_brand.getJSONObject(listPosition).getJSONArray("brands").length();
				// A group with no brands skips both title and grid setup, so the row shows only
				// its layout defaults.
				if(length>0){
					// An empty group title hides the title view instead of showing blank text.
					if("".equals(ja_sub_t_brand.getJSONObject(listPosition).getString("title"))){
						tv_title.setVisibility(View.GONE);
					}else{
					    tv_title.setText(ja_sub_t_brand.getJSONObject(listPosition).getString("title"));
					}
            	
			my_gridview.setAdapter(new BaseAdapter() {
				
				
				// Every cell is disabled, so the grid does not treat taps as item clicks; each
				// cell's own click listener handles the tap.
				@Override
				public boolean isEnabled(int position) {
					return false;
				}
				
				@Override
				public boolean areAllItemsEnabled() {
					return false;
				}
				
				@Override
				public int getCount() {
					return length;
				}
				
				@Override
				public Object getItem(int position) {
					return position;
				}
				
				@Override
				public long getItemId(int position) {
					return position;
				}
				
				@Override
				public View getView(final int position, View convertView, ViewGroup parent) {
					convertView = getActivity().getLayoutInflater().inflate(R.layout.grid_item_class_details, null);
				    ImageView	img_right = (ImageView) convertView.findViewById(R.id.img_right);
				    TextView	tv_leiming = (TextView) convertView.findViewById(R.id.tv_leiming);
				    try {
				     // Image and title are read through the group and brand indexes captured for
				     // this cell, and the image path is prefixed with the site host.
				     fb.display(img_right,"http://www.evsavan.com"+ ja_sub_t_brand.getJSONObject(listPosition).getJSONArray("brands").getJSONObject(position).getString("img"));
				    tv_leiming.setText(ja_sub_t_brand.getJSONObject(listPosition).getJSONArray("brands").getJSONObject(position).getString("title"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				    
				    convertView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
					    	Intent toGoodsListActivity = new Intent(getActivity(),GoodsListActivity.class);
					    	// GoodsListActivity gets empty type_id and keyword extras plus the
					    	// brand id; if reading the id throws, the activity starts without
					    	// brand_id.
					    	toGoodsListActivity.putExtra("type_id", "");
							try {
								toGoodsListActivity.putExtra("brand_id", ja_sub_t_brand.getJSONObject(listPosition).getJSONArray("brands").getJSONObject(position).getString("id"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
							toGoodsListActivity.putExtra("keyword", "");
							startActivity(toGoodsListActivity);
						}
					});
				    
					return convertView;
				}
			});
			
			
			}
			
			
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return convertView;
		}
    	
    }
	
}
