package com.evsavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.evsavan.application.MyApplication;

import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import net.tsz.afinal.FinalHttp;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class ShopTest extends AppTest {
	@Before
	public void inXiamenAtTheFourthShop() {
		MyApplication.Userinfo.edit().putString("city_id", "15").putString("longitude", "118.120").putString("latitude", "24.445").commit();
	}

	/** The shop page as the favourites list opens it. */
	private ShopDetailActivity shop(String shopId) {
		ShopDetailActivity shop = start(ShopDetailActivity.class, new Intent().putExtra("shop_id", shopId));
		settle();
		return shop;
	}

	@Test
	public void theShopPageShowsTheShopAndTheWayThere() {
		ShopDetailActivity shop = shop("1");
		assertEquals("拾光母婴店", text(shop, R.id.shopname));
		assertEquals("30元起配送", text(shop, R.id.other));
		assertEquals("4.9km", text(shop, R.id.distance));
		assertEquals("正品母婴用品，满30元送货上门。", text(shop, R.id.detail));
		assertEquals("厦门市思明区", text(shop, R.id.adress));
		assertEquals("0592-2000001", text(shop, R.id.phone));

		click(shop, R.id.ll_find_how_to_go);
		AMapActivity2 map = next(shop, AMapActivity2.class);
		assertEquals("拾光母婴店", text(map, R.id.tv_title));
		assertEquals("厦门市思明区", text(map, R.id.adress_name));
		assertEquals("经度 118.089000，纬度 24.479000", text(map, R.id.snippet));
		click(map, R.id.btn_back);
		assertTrue(map.isFinishing());
	}

	@Test
	public void thePhoneIsCalledFromItsDialog() {
		ShopDetailActivity shop = shop("1");
		click(shop, R.id.phone);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(withText(dialog.getWindow().getDecorView(), "0592-2000001"));
		withText(dialog.getWindow().getDecorView(), "呼叫").performClick();
		Intent call = shadowOf(shop).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0592-2000001", call.getDataString());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void aGuestLogsInFirstAndAShopIsCollectedOnce() {
		ShopDetailActivity shop = shop("2");
		click(shop, R.id.to_this_shop);
		IntentForResult login = shadowOf(shop).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(11, login.requestCode);

		MyApplication.Userinfo.edit().putBoolean("isLogin", true).putString("type", "0").putString("personal_id", "1").commit();
		click(shop, R.id.to_this_shop);
		settle();
		assertEquals("收藏成功", toast());
		click(shop, R.id.to_this_shop);
		settle();
		assertEquals("已收藏", toast());
	}

	@Test
	public void theShopIntroListsTheShopsGoodsByType() {
		MyApplication.Userinfo.edit().putBoolean("isLogin", true).putString("personal_id", "1").commit();
		GoodDetaiBijialActivity goods = start(GoodDetaiBijialActivity.class, new Intent().putExtra("products_id", "6").putExtra("shop_id", "1"));
		click(goods, R.id.iv_baby_collection);
		settle();

		ShopDetailActivity shop = shop("1");
		click(shop, R.id.tv_shop_good);
		ShopIntroActivity intro = next(shop, ShopIntroActivity.class);
		settle();
		assertEquals("拾光母婴店", text(intro, R.id.adress));
		assertEquals("30元起配送", text(intro, R.id.other));
		View tabs = ((ViewGroup) intro.findViewById(R.id.tabs)).getChildAt(0);
		assertEquals(List.of("婴幼儿奶粉", "孕产妇奶粉", "纸尿裤", "米粉", "沐浴露"), texts(tabs));
		assertEquals(List.of(List.of("牧原婴幼儿配方奶粉1段", "售价:258.00"), List.of("牧原较大婴儿配方奶粉2段", "售价:249.00"),
				List.of("贝初婴儿配方奶粉1段", "售价:229.00")), shown(list(intro, 0)));

		((ViewGroup) tabs).getChildAt(2).performClick();
		assertEquals(2, ((ViewPager) intro.findViewById(R.id.pager)).getCurrentItem());
		assertEquals(List.of(List.of("云柔超薄纸尿裤M码", "售价:105.00")), shown(list(intro, 2)));
		View row = rows(list(intro, 2)).get(0);
		assertEquals(R.drawable.ssk_14, shadowOf(((ImageView) row.findViewById(R.id.iv_collect)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.ssk_18, shadowOf(((ImageView) rows(list(intro, 0)).get(0).findViewById(R.id.iv_collect)).getDrawable()).getCreatedFromResId());
		row.performClick();
		GoodDetaiBijialActivity detail = next(intro, GoodDetaiBijialActivity.class);
		assertEquals("6", detail.getIntent().getStringExtra("products_id"));
		assertEquals("1", detail.getIntent().getStringExtra("shop_id"));
	}

	@Test
	public void aPullWhileATypeStillLoadsShowsItsGoodsOnce() throws InterruptedException {
		ShopDetailActivity shop = shop("1");
		click(shop, R.id.tv_shop_good);
		Object store = ReflectionHelpers.getField(server, "store");
		ShopIntroActivity intro;
		synchronized (store) { // the back end answers the shop once the screen is up
			intro = next(shop, ShopIntroActivity.class);
		}
		ThreadPoolExecutor requests = ReflectionHelpers.getStaticField(FinalHttp.class, "executor");
		while (!server.idle() || requests.getActiveCount() > 0) {
			Thread.sleep(20);
		}
		inFlight(() -> { // and holds the answers for the types, which the shop's answer asks for
			shadowOf(Looper.getMainLooper()).idle();
			pull(list(intro, 0));
		});
		assertEquals(List.of(List.of("牧原婴幼儿配方奶粉1段", "售价:258.00"), List.of("牧原较大婴儿配方奶粉2段", "售价:249.00"),
				List.of("贝初婴儿配方奶粉1段", "售价:229.00")), shown(list(intro, 0)));
	}

	private static ListView list(ShopIntroActivity intro, int tab) {
		return (ListView) intro.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab).getView()
				.findViewById(R.id.listView);
	}

}
