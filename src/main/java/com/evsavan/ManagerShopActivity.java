/*
 * Shows a shop's products as swipeable pages with one page per category under a tab strip. A
 * category request fills typeList. On success it installs a new pager adapter whose pages are
 * ManagerFragment instances, each given its category id, binds the tab strip and styles it. The
 * title sheet sets the sale-state filter, clears typeList, notifies the adapter and requests the
 * categories again. The filter is sent only with the category request; fragments receive only the
 * type id.
 */
package com.evsavan;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.astuetz.PagerSlidingTabStrip;
import com.evsavan.application.MyApplication;
import com.evsavan.bean.Types;
import com.evsavan.fragment.ManagerFragment;
import com.zf.iosdialog.widget.ActionSheetDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理店铺
 */
public class ManagerShopActivity extends FragmentActivity implements View.OnClickListener {
	private ImageView btn_back;
	private DisplayMetrics dm;
	private ViewPager pager;
	private PagerSlidingTabStrip tabs;
	/**
	 * Sent with the category request; page is only ever set to 0 here.
	 */
	int page=0;
	String on_sale="";
	/**
	 * Backs the pager adapter's count, titles and fragments; cleared before each reload.
	 */
	ArrayList<Types> typeList = new ArrayList<Types>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manager);
		btn_back = (ImageView) this.findViewById(R.id.btn_back);
		TextView tv_title = (TextView) this.findViewById(R.id.tv_title);

		setOverflowShowingAlways();
		// Used by setTabsValue to convert dip and sp sizes into pixels.
		dm = this.getResources().getDisplayMetrics();

		pager = (ViewPager) findViewById(R.id.pager);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		initData();
		btn_back.setOnClickListener(this);
		tv_title.setOnClickListener(this);
	}

	/**
	 * Posts the shop id, page and filter, and reads "type_list"; a JSONException shows a toast
	 * asking the user to reload.
	 */
	private void initData() {
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		
		params.put("shop_id", MyApplication.Userinfo.getString("shop_id", ""));
		params.put("page", page+"");
		params.put("on_sale", on_sale);
		
		finalHttp.post("http://www.shop.example/?g=interface&m=index&a=manage_shop", params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				try {
					JSONObject jo = new JSONObject(t.toString());
					JSONArray jsonArray = jo.getJSONArray("type_list");
					// With an empty list no adapter is installed; after a filter change the old
					// adapter then reports zero pages.
					if(jsonArray.length()>0){
						
						for (int i = 0; i < jsonArray.length(); i++) {
							String typename = jsonArray.getJSONObject(i).getString("typename");
							String type_id = jsonArray.getJSONObject(i).getString("type_id");
							Types types = new Types(typename, type_id);
							typeList.add(types);
						}

						// A fresh adapter is built on every successful load, so the pages are
						// recreated for the new category list.
						pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
						tabs.setViewPager(pager);
						
						// Styling runs after setViewPager, once the strip has its tabs.
						setTabsValue();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(ManagerShopActivity.this, "暂无数据，请重载", Toast.LENGTH_SHORT).show();
				}
				super.onSuccess(t);
			}

		});
	}

	/**
	 * Converts sizes using the screen density, e.g. at density 2.0 a 1 dip underline becomes 2 px
	 * and a 2 dip indicator 4 px.
	 */
	private void setTabsValue() {
		// 设置Tab是自动填充满屏幕的
		tabs.setShouldExpand(true);
		// 设置Tab的分割线是透明的
		tabs.setDividerColor(Color.TRANSPARENT);
		// 设置Tab底部线的高度
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
		// 设置Tab Indicator的高度
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm));
		// 设置Tab标题文字的大小
		tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));
		// 设置Tab标题文字的颜色
		tabs.setTextColor(Color.parseColor("#6C6C6C"));
		// 设置Tab Indicator的颜色
		tabs.setIndicatorColor(Color.parseColor("#FF7F47"));
		// 设置选中Tab文字的颜色
		tabs.setSelectedTextColor(Color.parseColor("#FF7F47"));
		// 取消点击Tab时的背景色
		tabs.setTabBackground(0);
	}

	/**
	 * 通过反射把sHasPermanentMenuKey设为false，使带物理Menu键的设备也始终显示溢出菜单按钮。
	 */
	private void setOverflowShowingAlways() {
		try {
			ViewConfiguration config = ViewConfiguration.get(this);
			Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
			menuKeyField.setAccessible(true);
			menuKeyField.setBoolean(config, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title:
			new ActionSheetDialog(ManagerShopActivity.this).builder().setCancelable(false).setCanceledOnTouchOutside(false)
					.addSheetItem("全部商品", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							on_sale="";
							page=0;
							typeList.clear();
							// The adapter is notified after clearing, so the pager sees zero pages
							// until the new response arrives.
							if (pager.getAdapter() != null) pager.getAdapter().notifyDataSetChanged();
							initData();
						}
					}).addSheetItem("上架商品", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							on_sale="1";
							page=0;
							typeList.clear();
							if (pager.getAdapter() != null) pager.getAdapter().notifyDataSetChanged();
							initData();
						}
					}).addSheetItem("下架商品", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							on_sale="0";
							page=0;
							typeList.clear();
							if (pager.getAdapter() != null) pager.getAdapter().notifyDataSetChanged();
							initData();
						}
					}).show();
			break;
		case R.id.btn_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}

	/**
	 * <b>功能描述：</b>使用ViewPager实现分页切换界面 <br>
	 * <b>功能详细描述：</b><br>
	 * FragmentStatePagerAdapter子类：换上新的适配器时旧页面被移除，不按位置复用 <br>
	 */
	public class MyPagerAdapter extends FragmentStatePagerAdapter {

		/**
		 * 构造函数
		 * 
		 * @param fm
		 *            Fragment管理器
		 */
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {

			return typeList.get(position).getTypename();
		}

		@Override
		public int getCount() {
			return typeList.size();
		}

		@Override
		public Fragment getItem(int position) {
			// Each page gets a new fragment bound to the category id at that position.
			ManagerFragment fragment = new ManagerFragment();
			fragment.setTypeId(typeList.get(position).getType_id());
			return fragment;
		}

	}

}
