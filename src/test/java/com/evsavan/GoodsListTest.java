/*
 * Tests for the goods list, opened with a type id, a brand id or a keyword as the home page does,
 * and for its second copy SecGoodsListActivity. They cover paging through the footer, pull to
 * refresh, keyword search, the empty result, a brand filter, sorting by price and by distance, and
 * a row opening the detail. The last test checks that a sort tab clears the list at once and that,
 * with two tabs tapped while answers are held, only the last tab's result is shown.
 */
package com.evsavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.evsavan.application.MyApplication;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class GoodsListTest extends AppTest {
	@Before
	public void inXiamenAtTheFirstShop() {
		// The user's point is set near the first shop, which is why that shop's rows show 0m.
		MyApplication.Userinfo.edit().putString("city_id", "15").putString("longitude", "118.089").putString("latitude", "24.479").commit();
	}

	/** The goods list as the home page's category, brand and search entries open it. */
	private <T extends Activity> T open(Class<T> screen, String typeId, String brandId, String keyword) {
		T list = start(screen, new Intent().putExtra("type_id", typeId).putExtra("brand_id", brandId).putExtra("keyword", keyword));
		settle();
		return list;
	}

	private static ListView list(Activity screen) {
		return (ListView) screen.findViewById(R.id.gridView);
	}


	/**
	 * Turns a price or distance cell into a number for comparing: "￥258.00" gives 258.0, "0m"
	 * gives 0.0, and "14.6km" gives 14600.0 metres, so metres and kilometres sort together.
	 */
	private static double column(List<String> row, int i) {
		String s = row.get(i).replace("￥", "");
		return s.endsWith("km") ? Double.parseDouble(s.replace("km", "")) * 1000 : Double.parseDouble(s.replace("m", ""));
	}

	private void search(Activity screen, String keyword) {
		type(screen, R.id.et_search, keyword);
		((TextView) screen.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		settle();
	}

	@Test
	public void aTypeShowsItsGoodsPageByPageAndRefreshes() {
		GoodsListActivity screen = open(GoodsListActivity.class, "1", "", "");
		List<List<String>> first = shown(list(screen));
		// A page holds 10 rows; the type has 13 goods, so the footer tap below adds the last 3.
		assertEquals(10, first.size());
		assertEquals(List.of("牧原婴幼儿配方奶粉1段", "￥258.00", "拾光母婴店", "0m"), first.get(0));

		ListView list = list(screen);
		// a tap on the footer row, "点击加载更多"
		((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0).performClick();
		settle();
		assertEquals(13, shown(list(screen)).size());
		// The new page is appended after the first, so the first 10 rows stay as they were.
		assertEquals(first, shown(list(screen)).subList(0, 10));

		// once the list is idle again (3 s), a pull down from the top
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
		// Moves in 30-pixel steps from y 40 to 400, 13 moves in all, so the drag passes through
		// the list's pull states one by one instead of jumping.
		for (int y = 40; y <= 400; y += 30) {
			list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 400, 0));
		settle();
		// A refresh reloads only the first page, so the 3 appended rows are gone.
		assertEquals(first, shown(list(screen)));
	}

	@Test
	public void aKeywordSearchDropsTheTypeAndAnEmptyResultIsSaid() {
		GoodsListActivity screen = open(GoodsListActivity.class, "1", "", "");
		// The search runs on a list opened for type 1; its results contain diapers, so the keyword
		// replaces the type filter instead of narrowing it.
		search(screen, "纸尿裤");
		List<List<String>> found = shown(list(screen));
		assertEquals(5, found.size());
		for (List<String> row : found) {
			assertTrue(row.get(0), row.get(0).contains("纸尿裤"));
		}

		search(screen, "玩具");
		assertEquals("对不起，没有您要搜索的内容", toast());
		assertNoRows(list(screen));
	}

	/** The list view itself, not only its adapter, was told that no rows are left. */
	private static void assertNoRows(ListView list) {
		// getCount includes header and footer rows, so equality means the list view holds no data
		// rows, not only the adapter.
		assertEquals(list.getHeaderViewsCount() + list.getFooterViewsCount(), list.getCount());
	}

	@Test
	public void aBrandShowsItsGoodsInTheShopsOfTheCity() {
		GoodsListActivity screen = open(GoodsListActivity.class, "", "4", "");
		List<List<String>> found = shown(list(screen));
		assertEquals(3, found.size());
		for (List<String> row : found) {
			assertEquals("云柔超薄纸尿裤M码", row.get(0));
		}
	}

	@Test
	public void theGoodsSortByPriceAndByDistance() {
		GoodsListActivity screen = open(GoodsListActivity.class, "1", "", "");
		click(screen, R.id.tv_pri);
		settle();
		List<List<String>> byPrice = shown(list(screen));
		assertEquals(List.of("安妈孕产妇配方奶粉", "￥189.00", "拾光母婴店", "0m"), byPrice.get(0));
		for (int i = 1; i < byPrice.size(); i++) {
			// Each price must be no lower than the one before it: ascending order.
			assertTrue(column(byPrice.get(i - 1), 1) <= column(byPrice.get(i), 1));
		}

		click(screen, R.id.tv_dist);
		settle();
		List<List<String>> byDistance = shown(list(screen));
		assertEquals(10, byDistance.size());
		for (int i = 1; i < byDistance.size(); i++) {
			assertTrue(column(byDistance.get(i - 1), 3) <= column(byDistance.get(i), 3));
		}
		// With 10 rows sorted by distance, the last one is at least a kilometre away.
		assertTrue(byDistance.get(9).get(3).endsWith("km"));
	}

	@Test
	public void aRowOpensTheGoodsDetail() {
		GoodsListActivity screen = open(GoodsListActivity.class, "", "4", "");
		rows(list(screen)).get(1).performClick();
		GoodDetaiBijialActivity detail = next(screen, GoodDetaiBijialActivity.class);
		settle();
		assertEquals("云柔超薄纸尿裤M码", text(detail, R.id.name));
		assertEquals(shown(list(screen)).get(1).get(1), text(detail, R.id.price));
		assertEquals(shown(list(screen)).get(1).get(2), text(detail, R.id.tv_shopname));
	}

	@Test
	public void theSecondCopyOfTheListWorksWithTheSameExtras() {
		SecGoodsListActivity screen = open(SecGoodsListActivity.class, "1", "", "");
		assertEquals(10, shown(list(screen)).size());
		search(screen, "牧原");
		assertEquals(6, shown(list(screen)).size());
		rows(list(screen)).get(0).performClick();
		next(screen, GoodDetaiBijialActivity.class);
		search(screen, "玩具");
		assertNoRows(list(screen));
	}

	@Test
	public void aSortTabEmptiesTheListAtOnceAndOnlyTheLastTabTappedFillsIt() {
		for (Class<? extends Activity> screen : List.of(GoodsListActivity.class, SecGoodsListActivity.class)) {
			Activity byDistance = open(screen, "1", "", "");
			click(byDistance, R.id.tv_dist);
			// The list must already be empty right after the tap, before any answer is settled.
			assertNoRows(list(byDistance));
			settle();

			Activity both = open(screen, "1", "", "");
			// Both taps happen while the back end holds its answers, so both requests are in
			// flight together; the list must end up as the distance sort alone left it.
			inFlight(() -> {
				click(both, R.id.tv_pri);
				click(both, R.id.tv_dist);
			});
			assertEquals(shown(list(byDistance)), shown(list(both)));
		}
	}

}
