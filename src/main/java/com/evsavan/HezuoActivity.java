/*
 * Loads the list of cooperation types from the agency_type interface and shows one HezuoFragment
 * per type in a ViewPager with a styled tab strip. The GET callback fills types and only then
 * attaches MyPagerAdapter and the tabs, so nothing is shown until data arrives. MyPagerAdapter
 * reads titles, count and type ids from that same list.
 */
package com.evsavan;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.Toast;

import com.astuetz.PagerSlidingTabStrip;
import com.evsavan.bean.Types;
import com.evsavan.fragment.HezuoFragment;
import com.thuongnh.zprogresshud.ZProgressHUD;

import java.lang.reflect.Field;
import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HezuoActivity extends FragmentActivity implements View.OnClickListener {

	private FinalBitmap fb;
	private ZProgressHUD progressHUD;

    /**
     * Filled once by initData; MyPagerAdapter reads it for the count, the titles and each
     * fragment's type id.
     */
    private ArrayList<Types> types = new ArrayList<Types>();

    private ViewPager pager;
    private PagerSlidingTabStrip tabs;
    private DisplayMetrics dm;
    private ImageView btn_back;
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hezuo);
		
		fb = FinalBitmap.create(this);
		progressHUD = ZProgressHUD.getInstance(this);
		
		// Runs before the layout is used so the overflow menu setting is in place when the action
		// bar is built.
		setOverflowShowingAlways();
		
        dm = getResources().getDisplayMetrics();
        pager = (ViewPager) findViewById(R.id.pager);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        
        initData();
        
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
	}

	/**
	 * An empty "data" array leaves the pager without an adapter, and the progress HUD is still
	 * cancelled.
	 */
	private void initData() {
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.get("http://www.shop.example/?g=interface&m=index&a=agency_type", new AjaxCallBack<Object>() {

			@Override
			public void onStart() {
				if (!HezuoActivity.this.isFinishing()
						&& progressHUD != null && !progressHUD.isShowing()) {
					progressHUD.show();
				}
				super.onStart();
			}

			@Override
			public void onSuccess(Object t) {
				String type_id;
				String typename = null;
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					
					JSONArray ja_type_list = jsonObject.getJSONArray("data");
					for (int i = 0; i < ja_type_list.length(); i++) {
						JSONObject jo_type = ja_type_list.getJSONObject(i);
						
						// A missing "title" or "id" throws JSONException, which skips the rest of
						// the list and the pager setup. Types added before the error stay in
						// types.
						typename = jo_type.getString("title");
						type_id = jo_type.getString("id");
						
						Types type = new Types(typename,type_id);
						types.add(type);
					}
					
                    // The adapter is attached before setViewPager because the tab strip reads its
                    // page count and titles from the pager's adapter.
                    if (types.size() > 0) {
						pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
						// Keeping every page alive means swiping between types does not recreate
						// their fragments.
						pager.setOffscreenPageLimit(types.size());
						tabs.setViewPager(pager);
						setTabsValue(tabs, dm);
					} 
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				if (!HezuoActivity.this.isFinishing()
						&& progressHUD != null && progressHUD.isShowing()) {
					progressHUD.cancel();
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if (!HezuoActivity.this.isFinishing()
						&& progressHUD != null && progressHUD.isShowing()) {
					progressHUD.cancel();
				}
				Toast.makeText(HezuoActivity.this, "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	/**
	 * Converts sizes with the screen metrics; on a density of 2.0 the 1 dp underline becomes 2 px,
	 * the 2 dp indicator 4 px, and 16 sp text 32 px at the default font scale.
	 */
	static void setTabsValue(PagerSlidingTabStrip tabs, DisplayMetrics dm) {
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
        // 设置Tab标题文字和Indicator的颜色
        tabs.setTextColor(Color.parseColor("#6C6C6C"));
        tabs.setIndicatorColor(Color.parseColor("#FF7F47"));
        // 设置选中Tab文字的颜色
        tabs.setSelectedTextColor(Color.parseColor("#FF7F47"));
        // 取消点击Tab时的背景色
        tabs.setTabBackground(0);
	}
	
	public class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return types.get(position).getTypename();
		}

		@Override
		public int getCount() {
			return types.size();
		}

		/**
		 * FragmentPagerAdapter calls this only when no fragment exists yet for the position; the
		 * type id is set before the fragment is returned and attached.
		 */
		@Override
		public Fragment getItem(int position) {
			HezuoFragment fragment = new HezuoFragment();
			fragment.setTypeId(types.get(position).getType_id());
			return fragment;
		}
	}

    /**
     * Uses reflection to set ViewConfiguration's private sHasPermanentMenuKey to false, so the
     * action bar shows its overflow button even on devices with a hardware menu key; any
     * reflection error is only printed.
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
		case R.id.btn_back:
			onBackPressed();
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// The exit transition slides this screen out to the right, matching GoodsListActivity.
		this.finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}
}
