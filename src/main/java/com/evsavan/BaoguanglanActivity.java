/*
 * Hosts two fragment pages in a ViewPager with a sliding tab strip above it. Both pages are
 * HeiBangFragment instances that differ only in the position handed to them. onCreate attaches the
 * adapter first and then binds the tab strip to the pager. HezuoActivity.setTabsValue then styles
 * the strip using the display metrics.
 */
package com.evsavan;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.astuetz.PagerSlidingTabStrip;
import com.evsavan.fragment.HeiBangFragment;

/**
 * 曝光栏：黑榜、红榜
 */
public class BaoguanglanActivity extends FragmentActivity implements View.OnClickListener {

	// 每页的标题，下标即请求参数 is_black_red
	private final String[] titles = { "黑榜", "红榜" };
	private DisplayMetrics dm;
	private ViewPager pager;
	private PagerSlidingTabStrip tabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baoguanglan);
		dm = getResources().getDisplayMetrics();
		pager = (ViewPager) findViewById(R.id.pager);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		ImageView btn_back = (ImageView) findViewById(R.id.btn_back);
		pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		tabs.setViewPager(pager);
		// Uses dm, so it must run after dm has been read.
		HezuoActivity.setTabsValue(tabs, dm);
		btn_back.setOnClickListener(this);
	}

	public class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls this only when the FragmentManager holds no fragment yet
			// for the position. The position (0 or 1) is handed on as the list type, so it matches
			// the index into titles.
			HeiBangFragment fragment = new HeiBangFragment();
			fragment.setPosition(position);
			return fragment;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}
}
