/*
 * Tests for the favourite goods and favourite shops screens, each run as a logged-in user whose
 * state is written to the app's shared preferences before the test. Favourites are first made
 * through the detail screens' collect buttons, then a favourites screen loads them, and rows are
 * checked and deleted with tv_del. Reopening the screen reloads from the server, which shows
 * whether a deletion was stored and not only hidden.
 */
package com.evsavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.evsavan.application.MyApplication;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class FavouritesTest extends AppTest {
	@Before
	public void loggedInAtTheFirstShop() {
		// Being logged in only means these preference values; commit writes them before the test's
		// first screen reads them.
		MyApplication.Userinfo.edit().putBoolean("isLogin", true).putString("type", "0").putString("personal_id", "1")
				.putString("longitude", "118.089").putString("latitude", "24.479").commit();
	}

	/**
	 * A shop favourite passes a null products_id; only shop_id identifies it.
	 */
	private void collect(Class<? extends Activity> screen, int button, String productsId, String shopId) {
		Activity page = start(screen, new Intent().putExtra("products_id", productsId).putExtra("shop_id", shopId));
		click(page, button);
		settle();
	}

	/** Opens the favourites screen as the Mine tab does. */
	private <T extends Activity> T open(Class<T> screen) {
		T favourites = start(screen, new Intent());
		settle();
		return favourites;
	}


	/**
	 * The row is built anew by rows, so the check stays only if the adapter records it in its
	 * data; a check kept on the view alone would be lost.
	 */
	private static void check(Activity screen, int list, int row) {
		((CheckBox) rows((ListView) screen.findViewById(list)).get(row).findViewById(R.id.checkBox)).setChecked(true);
	}

	@Test
	public void checkedGoodsAreRemovedFromTheFavourites() {
		collect(GoodDetaiBijialActivity.class, R.id.iv_baby_collection, "6", "1");
		collect(GoodDetaiBijialActivity.class, R.id.iv_baby_collection, "2", "4");
		CollectGoodsActivity goods = open(CollectGoodsActivity.class);
		assertEquals(List.of(List.of("", "牧原较大婴儿配方奶粉2段", "￥245.00", "小树苗母婴店", "4913"), List.of("", "云柔超薄纸尿裤M码", "￥105.00", "拾光母婴店", "0")),
				shown((ListView) goods.findViewById(R.id.gridView)));

		click(goods, R.id.tv_del);
		// With nothing checked the delete tap only toasts, which is why no settle follows it.
		assertEquals("您未选择要删除的收藏商品", toast());
		check(goods, R.id.gridView, 0);
		click(goods, R.id.tv_del);
		settle();
		assertEquals(List.of(List.of("", "云柔超薄纸尿裤M码", "￥105.00", "拾光母婴店", "0")), shown((ListView) goods.findViewById(R.id.gridView)));
		// A second screen loads the favourites again from the server, so both lists match only if
		// the deletion was stored there.
		assertEquals(shown((ListView) goods.findViewById(R.id.gridView)), shown((ListView) open(CollectGoodsActivity.class).findViewById(R.id.gridView)));

		// The goods left is the one collected as products_id 6, and its row opens the detail for
		// that goods.
		rows((ListView) goods.findViewById(R.id.gridView)).get(0).performClick();
		GoodDetaiBijialActivity detail = next(goods, GoodDetaiBijialActivity.class);
		assertEquals("6", detail.getIntent().getStringExtra("products_id"));
	}

	@Test
	public void checkedShopsAreRemovedFromTheFavourites() {
		collect(ShopDetailActivity.class, R.id.to_this_shop, null, "2");
		collect(ShopDetailActivity.class, R.id.to_this_shop, null, "3");
		CollectShopsActivity shops = open(CollectShopsActivity.class);
		// Shops appear in the order they were collected, shop 2 first, then shop 3.
		assertEquals(List.of(List.of("", "宝贝佳母婴超市"), List.of("", "贝贝乐母婴生活馆")), shown((ListView) shops.findViewById(R.id.xlistView)));

		check(shops, R.id.xlistView, 1);
		click(shops, R.id.tv_del);
		settle();
		assertEquals(List.of(List.of("", "宝贝佳母婴超市")), shown((ListView) shops.findViewById(R.id.xlistView)));
		assertEquals(shown((ListView) shops.findViewById(R.id.xlistView)), shown((ListView) open(CollectShopsActivity.class).findViewById(R.id.xlistView)));

		rows((ListView) shops.findViewById(R.id.xlistView)).get(0).performClick();
		ShopDetailActivity shop = next(shops, ShopDetailActivity.class);
		settle();
		assertEquals("宝贝佳母婴超市", text(shop, R.id.shopname));
	}

	@Test
	public void aCheckStaysShownWhenItsRowIsRebuiltAndAfterARefresh() {
		collect(GoodDetaiBijialActivity.class, R.id.iv_baby_collection, "6", "1");
		collect(GoodDetaiBijialActivity.class, R.id.iv_baby_collection, "2", "4");
		collect(ShopDetailActivity.class, R.id.to_this_shop, null, "2");
		collect(ShopDetailActivity.class, R.id.to_this_shop, null, "3");
		// The same checks run on both screens; each list holds two favourites, collected just
		// above.
		keepsItsChecks(open(CollectGoodsActivity.class), R.id.gridView);
		keepsItsChecks(open(CollectShopsActivity.class), R.id.xlistView);
	}

	/** A checked row, built again (as on scrolling back) or refreshed, shows its check; unchecked there, it is not deleted. */
	private void keepsItsChecks(Activity screen, int list) {
		List<List<String>> before = shown((ListView) screen.findViewById(list));
		check(screen, list, 0);
		assertTrue(box(screen, list, 0).isChecked());
		// Unchecking a freshly built row must clear the adapter's record too, or the delete below
		// would remove the row instead of toasting.
		box(screen, list, 0).setChecked(false);
		click(screen, R.id.tv_del);
		assertEquals("您未选择要删除的收藏商品", toast());

		check(screen, list, 1);
		ListView rows = (ListView) screen.findViewById(list);
		// The pull asks for a refresh; once settled, row 1 must still be checked, so a check
		// survives reloading.
		pull(rows);
		settle();
		assertTrue(box(screen, list, 1).isChecked());
		click(screen, R.id.tv_del);
		settle();
		// Only row 1 was checked, so deleting leaves the first row that was shown before any
		// change.
		assertEquals(before.subList(0, 1), shown(rows));
	}

	private static CheckBox box(Activity screen, int list, int row) {
		return (CheckBox) rows((ListView) screen.findViewById(list)).get(row).findViewById(R.id.checkBox);
	}
}
