/*
 * Tests for the goods detail screen, opened with a goods id and a shop id as the goods list does.
 * The first test reads the name, spec, price, shop and picture count, then follows the price
 * comparison link, which lists other shops selling the same goods, and the link to the shop's own
 * page. The second test checks that a guest is sent to log in, and that once logged in a goods is
 * collected only once.
 */
package com.evsavan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evsavan.application.MyApplication;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class GoodsDetailTest extends AppTest {
	@Before
	public void inXiamenAtTheFourthShop() {
		// The coordinates set here decide the distances the comparison list shows, such as 0m for
		// the shop at this point.
		MyApplication.Userinfo.edit().putString("city_id", "15").putString("longitude", "118.120").putString("latitude", "24.445").commit();
	}

	/** The detail of a goods in a shop, as a goods list row opens it. */
	private GoodDetaiBijialActivity detail(String productsId, String shopId) {
		GoodDetaiBijialActivity detail = start(GoodDetaiBijialActivity.class,
				new Intent().putExtra("products_id", productsId).putExtra("shop_id", shopId));
		settle();
		return detail;
	}

	private static int pictures(Activity screen) {
		// The picture pager is the first child of the viewPager_menu container; its adapter's
		// count is the number of pictures.
		return ((ViewPager) ((ViewGroup) screen.findViewById(R.id.viewPager_menu)).getChildAt(0)).getAdapter().getCount();
	}

	@Test
	public void theDetailComparesPricesAndOpensTheShop() {
		GoodDetaiBijialActivity detail = detail("3", "1");
		assertEquals("贝初婴儿配方奶粉1段", text(detail, R.id.name));
		assertEquals("净含量:800g", text(detail, R.id.other));
		assertEquals("￥229.00", text(detail, R.id.price));
		assertEquals("拾光母婴店", text(detail, R.id.tv_shopname));
		assertEquals(2, pictures(detail));

		click(detail, R.id.tv_bi);
		BijiaActivity bijia = next(detail, BijiaActivity.class);
		settle();
		assertEquals("贝初婴儿配方奶粉1段", text(bijia, R.id.name));
		assertEquals("净含量:800g", text(bijia, R.id.other));
		// The comparison screen shows the price without the ¥ sign that the detail screen adds.
		assertEquals("229.00", text(bijia, R.id.price));
		assertEquals(2, pictures(bijia));
		List<List<String>> shops = new ArrayList<List<String>>();
		for (View row : rows((ListView) bijia.findViewById(R.id.listView))) {
			shops.add(texts(row));
		}
		// Each shop row reads: shop name, minimum order for delivery, price, and distance from the
		// user.
		assertEquals(List.of(List.of("小树苗母婴店", "20元起配送", "232.00元", "0m"), List.of("宝贝佳母婴超市", "0元起配送", "235.00元", "14.6km")), shops);

		click(detail, R.id.tv_goShop);
		ShopDetailActivity shop = next(detail, ShopDetailActivity.class);
		settle();
		assertEquals("拾光母婴店", text(shop, R.id.shopname));
		assertEquals("3", shop.getIntent().getStringExtra("products_id"));
	}

	@Test
	public void aGuestLogsInFirstAndAGoodsIsCollectedOnce() {
		GoodDetaiBijialActivity detail = detail("6", "4");
		click(detail, R.id.iv_baby_collection);
		// A guest's tap starts the login screen for a result with request code 11, and the test
		// stops there rather than logging in.
		IntentForResult login = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(11, login.requestCode);

		// The test logs in by writing the preferences directly, so the next tap goes straight to
		// the collect request.
		MyApplication.Userinfo.edit().putBoolean("isLogin", true).putString("type", "0").putString("personal_id", "1").commit();
		click(detail, R.id.iv_baby_collection);
		settle();
		assertEquals("收藏成功", toast());
		// A second collect of the same goods is refused with "已收藏" instead of being added twice.
		click(detail, R.id.iv_baby_collection);
		settle();
		assertEquals("已收藏", toast());
	}
}
