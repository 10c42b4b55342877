/*
 * Lists a shop's products of one type, paged, with pull-down refresh and pull-up load. initData
 * posts page, shop_id and type_id, and the success callback appends products to typeManagers,
 * creates the adapter on the first page with code 1 and then advances page. onRefresh and
 * onLoadMore call onLoad straight away, and onLoad resets the header and footer three seconds
 * later whether or not the response has arrived. The getdata flag stops both listeners from
 * starting a request while one is still running.
 */
package com.evsavan.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsavan.R;
import com.evsavan.application.MyApplication;
import com.evsavan.bean.TypeManager;

import java.util.ArrayList;
import java.util.Date;

import me.maxwin.view.XListView;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the products of the shop whose shop_id is stored in Userinfo, for the type passed to
 * setTypeId.
 */
public class ManagerFragment extends Fragment implements XListView.IXListViewListener{
	private XListView xListView;
	private String type_id;
	/**
	 * Next page to request; it is 0 on creation and after onRefresh.
	 */
	int page = 0;
	ArrayList<TypeManager> typeManagers = new ArrayList<TypeManager>();
	/**
	 * Positions of rows whose check box became checked, appended in the order they were ticked.
	 */
	ArrayList<Integer> ids = new ArrayList<Integer>();
	private MyAdapter myadapter;
	private FinalBitmap fb;
	/**
	 * False while a request runs and true once its success or failure callback ends; only the pull
	 * listeners read it, and they run after onCreateView has started the first request.
	 */
	boolean getdata;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_manager, null);
		fb = FinalBitmap.create(getActivity());
		TextView title = (TextView) view.findViewById(R.id.title);
		// Shows "null" if setTypeId was not called before the view is created.
		title.setText(""+type_id);
		xListView = (XListView) view.findViewById(R.id.listView);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		initData();
		return view;
	}
	
	
	public void setTypeId(String type_id) {
		this.type_id = type_id;
	}
	
    private void initData() {
    	getdata = false;
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("page", ""+page);
		// shop_id comes from Userinfo, or an empty string when none is stored.
		params.put("shop_id",MyApplication.Userinfo.getString("shop_id", ""));
		// type_id is sent unchanged; unlike page, it is not converted to a string.
		params.put("type_id", type_id);
		finalHttp.post("http://www.evsavan.com/?g=interface&m=index&a=type_manage_shop", params, new AjaxCallBack<Object>() {
			
			@Override
			public void onSuccess(Object t) {
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					int code = jsonObject.getInt("code");
					// Any other code leaves the list, the adapter and page as they were.
					if(code == 1){
						JSONArray jo_data = jsonObject.getJSONArray("products_list");
						for(int i=0;i<jo_data.length();i++){
							String img = jo_data.getJSONObject(i).getString("img");
							String	productsname = jo_data.getJSONObject(i).getString("productsname");
							String	price = jo_data.getJSONObject(i).getString("price");
							String	products_id = jo_data.getJSONObject(i).getString("products_id");
							String	on_sale = jo_data.getJSONObject(i).getString("on_sale");
							// This local type_id hides the field inside the loop: each entry gets
							// the server's value, while the request and the row titles use the
							// field.
							String	type_id = jo_data.getJSONObject(i).getString("type_id");
							String	typename = jo_data.getJSONObject(i).getString("typename");
							TypeManager typeManager = new TypeManager(img, productsname, price, products_id,on_sale, type_id, typename);
							// If an entry lacks one of the seven keys, getString throws and the
							// catch runs; entries added before it stay, and page does not advance.
							typeManagers.add(typeManager);
							
							if(myadapter!=null){
								myadapter.notifyDataSetChanged();
							}
						}
						if(myadapter==null){
							myadapter = new MyAdapter();
							xListView.setAdapter(myadapter);
						}
						// The page advances only when it arrived.
						page++;
						
					} 
				}catch (JSONException e) {
					e.printStackTrace();
				}
				// The flag turns true after parsing has finished, whether or not parsing threw.
				getdata = true;
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// A failure changes only the flag; page stays, so the next pull-up asks for the
				// same page.
				getdata = true;
				super.onFailure(t, errorNo, strMsg);
			}
		});
		
    }

	@Override
	public void onRefresh() {
		xListView.setPullLoadEnable(false);
		page=0;
		// The list is cleared and the adapter notified at once, before any new data arrives.
		typeManagers.clear();
		if(myadapter==null){
			myadapter = new MyAdapter();
			xListView.setAdapter(myadapter);
		}else{
		myadapter.notifyDataSetChanged();
		}
		// If a request is still running, none is started, but onLoad still resets the header.
		if(getdata){
			initData();
		}
		onLoad();
    
	}

	@Override
	public void onLoadMore() {
		xListView.setPullRefreshEnable(false);
		if(getdata){
			initData();
		}
		// A pull-up while a request is running sends nothing but still schedules the reset.
		onLoad();
	}
	
	private void onLoad() {
		Handler mHandler = new Handler();
		// The 3000 ms delay is fixed, so the reset happens three seconds after the pull, no matter
		// when the response arrives.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				xListView.stopRefresh();// 停止刷新
				xListView.stopLoadMore();// 停止加载更多
				xListView.setRefreshTime(new Date().toLocaleString());// 获取系统时间
				xListView.setPullLoadEnable(true);
				xListView.setPullRefreshEnable(true);
			}
		}, 3000);

	}


	public void setpage(int page2) {
		page = 0;
		
	}
	
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return typeManagers.size();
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
			// Rows are inflated fresh on each call, and the server's image path is prefixed with
			// the site host.
			convertView = getActivity().getLayoutInflater().inflate(R.layout.list_item_manager, null);
			TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			TextView tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			ImageView img_shop_head = (ImageView) convertView.findViewById(R.id.img_shop_head);
			ImageView iv_type = (ImageView) convertView.findViewById(R.id.iv_type);
			CheckBox ck = (CheckBox) convertView.findViewById(R.id.checkBox);
			
			fb.display(img_shop_head,"http://www.evsavan.com"+typeManagers.get(position).getImg());
			// Each product name is prefixed with the category passed to setTypeId.
			tv_title.setText(type_id+typeManagers.get(position).getProductsname());
			tv_price.setText(typeManagers.get(position).getPrice());
			// An on_sale value of "0" or "1" picks one of two drawables; any other value keeps the
			// layout's image.
			if("0".equals(typeManagers.get(position).getOn_sale())){
				iv_type.setImageResource(R.drawable.gl_13);
			}else if("1".equals(typeManagers.get(position).getOn_sale())){
				iv_type.setImageResource(R.drawable.gl_11);
			}
			// The listener is attached after inflation, so it reacts only to later changes, and
			// only a change to checked records the row.
			ck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked){
						ids.add(position);
					}
				}
			});
			return convertView;
			
		}
		
	}
	
	
}
