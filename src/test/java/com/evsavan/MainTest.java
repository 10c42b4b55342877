/*
 * Robolectric tests that drive MainActivity's tabbed host: each test launches it, reads the
 * activity its LocalActivityManager currently hosts, taps views and checks either the intent
 * MainActivity records as started next or the values left in MyApplication.Userinfo. launch must
 * come first, because tab, switchTo and opens all read the activity it stores. Flows that leave a
 * tab, such as choosing a city or logging in, are answered through reply, so the same hosted
 * activity resumes with the result. Some tests write Userinfo before launch to stand for the state
 * a previous run left behind.
 */
package com.evsavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.evsavan.application.MyApplication;
import com.fenrevio.citylist.CityListActivity;

import java.util.Collections;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class MainTest extends AppTest {
	/**
	 * Set by launch; tab, switchTo and opens dereference it, so calling them before launch throws
	 * NullPointerException.
	 */
	private MainActivity main;

	private void launch() {
		// setup runs create, start and resume, so the first tab is already hosted when settle runs
		// and the test reads it.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
	}

	private Activity tab() {
		// Answers whichever activity the host shows now, so after switchTo or a logout this
		// returns a different tab.
		return main.getLocalActivityManager().getCurrentActivity();
	}

	private void switchTo(int radio) {
		((RadioGroup) main.findViewById(R.id.main_radio)).check(radio);
		settle();
	}

	/** Taps the view and answers the intent it started, which must open the given screen. */
	private Intent opens(View view, Class<?> screen) {
		view.performClick();
		// Started intents are consumed in the order they were started, so this reads the one the
		// tap produced only when earlier starts were already read.
		Intent started = shadowOf((Activity) main).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		return started;
	}

	private static View cell(Activity home, int grid, int position) {
		GridView gridView = (GridView) home.findViewById(grid);
		// The cell comes from the adapter with no convert view, so the test sees what the adapter
		// renders at that position even before the grid lays it out.
		return gridView.getAdapter().getView(position, null, gridView);
	}

	@Test
	public void theHomePageWaitsForACityAndLoadsTheChosenOne() {
		launch();
		FirstActivity home = (FirstActivity) tab();
		assertEquals("选择城市", text(home, R.id.tv_city));
		// Before any city is chosen, the goods grid has no adapter at all, not an empty one.
		assertEquals(null, ((GridView) home.findViewById(R.id.gd_00)).getAdapter());

		Intent request = opens(home.findViewById(R.id.tv_city), CityListActivity.class);
		CityListActivity cities = start(CityListActivity.class, request);
		ListView list = (ListView) cities.findViewById(R.id.listview);
		// Scans the city rows from the top until one contains 厦门; if none does, get eventually
		// runs past the end and throws, which fails the test.
		int xiamen = 0;
		while (!texts(rows(list).get(xiamen)).contains("厦门")) {
			xiamen++;
		}
		list.performItemClick(null, xiamen, xiamen);
		// reply hands the city list's result back to the home tab against the same request, as the
		// framework would in onActivityResult.
		reply(home, request, cities);
		settle();

		// Choosing 厦门 stores city_id 15, and the grids, scrolling notice and three-page pager
		// checked below all load for that id.
		assertEquals("15", MyApplication.Userinfo.getString("city_id", ""));
		assertEquals("厦门分站", text(home, R.id.tv_city));
		assertEquals("奶粉", texts(cell(home, R.id.gd_00, 0)).get(0));
		assertEquals("奶粉馆", text(home, R.id.tv_b00));
		assertEquals("牧原", texts(cell(home, R.id.gd_01, 0)).get(0));
		assertTrue(text(home, R.id.tv_sc_ad).contains("拾光母婴店新品上架"));
		assertEquals(3, ((ViewPager) home.findViewById(R.id.view_pager)).getAdapter().getCount());
	}

	@Test
	public void theHomePageOpensGoodsShopsWebPagesAndSections() {
		// With a city name already stored, the home tab loads that city's content on start without
		// going through the city list.
		MyApplication.Userinfo.edit().putString("city", "厦门分站").commit();
		launch();
		FirstActivity home = (FirstActivity) tab();
		assertEquals("1", opens(cell(home, R.id.gd_00, 0), GoodsListActivity.class).getStringExtra("type_id"));
		assertEquals("4", opens(cell(home, R.id.gd_02, 0), GoodsListActivity.class).getStringExtra("brand_id"));
		Intent goods = opens(home.findViewById(R.id.img_banner01), GoodDetaiBijialActivity.class);
		assertEquals("1", goods.getStringExtra("shop_id"));
		assertEquals("1", goods.getStringExtra("products_id"));
		assertEquals("2", opens(home.findViewById(R.id.img_banner02), ShopDetailActivity.class).getStringExtra("shop_id"));
		assertTrue(opens(home.findViewById(R.id.img_banner03), WebDetailActivity.class).getStringExtra("uri").contains("id=3"));
		// The menu pager's first child holds the banner views; its first banner opens the product
		// with id 1.
		ViewGroup banners = (ViewGroup) ((ViewGroup) home.findViewById(R.id.viewPager_menu)).getChildAt(0);
		assertEquals("1", opens(banners.getChildAt(0), GoodDetaiBijialActivity.class).getStringExtra("products_id"));
		opens(home.findViewById(R.id.tv_contact_us), ABActivity.class);
		opens(home.findViewById(R.id.rl_cuxiao), CuXiaoshangpinActivity.class);
		opens(home.findViewById(R.id.rl_baoguang), BaoguanglanActivity.class);
		opens(home.findViewById(R.id.rl_yuerbaike), YuerBaikeActivity.class);
		opens(home.findViewById(R.id.rl_hezuojigou), HezuoActivity.class);
	}

	@Test
	public void aGpsFixChoosesTheCityForTheNextStart() throws Exception {
		// Robolectric grants the permission and supplies a last known GPS fix, and the geocoder
		// held by mLocationClient is made to answer the locality 厦门市, which the app stores as
		// 厦门分站.
		Context app = RuntimeEnvironment.getApplication();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(24.48);
		fix.setLongitude(118.09);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		Address address = new Address(Locale.CHINA);
		address.setLocality("厦门市");
		// The geocoder is fetched by field name through reflection, so renaming that field breaks
		// this test only when it runs.
		shadowOf((android.location.Geocoder) ReflectionHelpers.getField(MyApplication.getInstance().mLocationClient, "geocoder"))
				.setFromLocation(Collections.singletonList(address));

		launch();
		assertEquals("厦门分站", MyApplication.Userinfo.getString("city", ""));
		// The fix's latitude is kept as the string 24.48 next to the city name.
		assertEquals("24.48", MyApplication.Userinfo.getString("latitude", ""));
		assertEquals("厦门分站", text(tab(), R.id.tv_city));
		// a fix of another type has no city and changes neither
		((BDLocationListener) ReflectionHelpers.getField(MyApplication.getInstance(), "mMyLocationListener"))
				.onReceiveLocation(new BDLocation(167, 0, 0, null));
		assertEquals("厦门分站", MyApplication.Userinfo.getString("city", ""));
		assertEquals("厦门分站", text(tab(), R.id.tv_city));

		// A second launch starts from the stored city and resolves it to city_id 15, so the city
		// chosen by the fix carries over to the next start.
		launch();
		assertEquals("15", MyApplication.Userinfo.getString("city_id", ""));
		assertEquals("奶粉", texts(cell(tab(), R.id.gd_00, 0)).get(0));
	}

	@Test
	public void theCategoriesTabOpensGoodsListsByBrandAndKeyword() {
		launch();
		switchTo(R.id.mainTabs_radio_information);
		SecondActivity categories = (SecondActivity) tab();
		// The list is searched inside fl_right, so only the right-hand pane's list of groups is
		// used.
		ListView groups = (ListView) categories.findViewById(R.id.fl_right).findViewById(R.id.my_listview);
		GridView brands = (GridView) rows(groups).get(0).findViewById(R.id.my_gridview);
		assertEquals("1", opens(rows(brands).get(0), GoodsListActivity.class).getStringExtra("brand_id"));

		TextView search = (TextView) categories.findViewById(R.id.et_search);
		search.setText("奶粉");
		// The search action starts GoodsListActivity from the keyboard action rather than from a
		// click, so its intent is read by hand instead of through opens.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Intent keyword = shadowOf((Activity) main).getNextStartedActivity();
		assertEquals(GoodsListActivity.class.getName(), keyword.getComponent().getClassName());
		assertEquals("奶粉", keyword.getStringExtra("keyword"));
	}

	@Test
	public void theMineTabLogsAGuestInShowsTheAccountAndLogsOut() {
		launch();
		switchTo(R.id.mainTabs_radio_personal);
		FourthActivity mine = (FourthActivity) tab();
		// Switching to the mine tab while logged out starts the login screen at once; that intent
		// is kept so reply can answer it later.
		Intent request = shadowOf((Activity) main).getNextStartedActivity();
		LoginActivity login = logIn(request, "13800000001", "123456");
		reply(mine, request, login);
		assertEquals("小明", text(mine, R.id.tv_name));
		assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_person_my).getVisibility());

		opens(mine.findViewById(R.id.ll_personal_profile), PersonalProfileActivity.class);
		opens(mine.findViewById(R.id.ll_collect_goods), CollectGoodsActivity.class);
		opens(mine.findViewById(R.id.ll_collect_shop), CollectShopsActivity.class);
		opens(mine.findViewById(R.id.ll_dailishang_serach), DailiSearchActivity.class);
		// tv_at switches the panel from the personal section to the shop section, which must be
		// visible before its entries are tapped.
		click(mine, R.id.tv_at);
		assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_shop_my).getVisibility());
		opens(mine.findViewById(R.id.ll_shop_profile), ShopProfileActivity.class);
		opens(mine.findViewById(R.id.ll_add_goods), AddGoodsActivity.class);
		opens(mine.findViewById(R.id.ll_manager_shop), ManagerShop2Activity.class);

		// Logging out clears isLogin, empties the shown name and sends the host back to the first
		// tab.
		click(mine, R.id.exit);
		settle();
		assertFalse(MyApplication.Userinfo.getBoolean("isLogin", true));
		assertEquals("", text(mine, R.id.tv_name));
		assertTrue(tab() instanceof FirstActivity);

		switchTo(R.id.mainTabs_radio_personal);
		// Only the first switch to mine starts a login; leaving and returning while that login is
		// still unanswered starts nothing, which the null check below proves.
		request = shadowOf((Activity) main).getNextStartedActivity();
		switchTo(R.id.mainTabs_radio_chosen);
		switchTo(R.id.mainTabs_radio_personal);
		assertEquals(null, shadowOf((Activity) main).getNextStartedActivity());
		// The second account is a shop, so the shop's name is shown and the shop panel is visible
		// straight after login.
		login = logIn(request, "13800000002", "123456");
		reply(mine, request, login);
		assertEquals("拾光母婴店", text(mine, R.id.tv_name));
		assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_shop_my).getVisibility());
	}
}
