/*
 * Tests for the information screens: the exposure board with its two tabs, the parenting
 * encyclopedia, the partner agencies, the timed promotions and the agent search. Most of them read
 * XListViews found anywhere under a pager or layout, page through them with the footer, and open a
 * row in the web detail screen, checking its title and loaded URL. Some hold the server's answers
 * with a latch, so that a pull, a destroyed screen or a failed route meets a reply that arrives
 * late.
 */
package com.evsavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evsavan.application.MyApplication;

import java.time.Duration;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

import me.maxwin.view.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class InfoTest extends AppTest {
	/** The XListViews under a view, in layout order. */
	private static List<XListView> lists(View view) {
		// Depth first in child order, so index 0 is the first tab's list and index 1 the second's.
		List<XListView> all = new ArrayList<XListView>();
		if (view instanceof XListView) {
			all.add((XListView) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				all.addAll(lists(((ViewGroup) view).getChildAt(i)));
			}
		}
		return all;
	}

	/** The first text of each row. */
	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		for (View row : rows(list)) {
			// Only the first text of each row is kept, which for these lists is the item's title.
			titles.add(texts(row).get(0));
		}
		return titles;
	}

	/** Taps the "load more" footer. */
	private void loadMore(XListView list) {
		ListAdapter adapter = list.getAdapter();
		((ViewGroup) adapter.getView(adapter.getCount() - 1, null, list)).getChildAt(0).performClick();
		settle();
	}

	/** Keeps the server's answers back until the latch is counted down: every handler thread waits on it. */
	private CountDownLatch holdAnswers() {
		CountDownLatch gate = new CountDownLatch(1);
		// The server's request pool, read from its private pool field.
		ThreadPoolExecutor pool = ReflectionHelpers.getField(server, "pool");
		// One blocking task is queued per core thread, so each core thread stays busy until the
		// gate opens.
		for (int i = 0; i < pool.getCorePoolSize(); i++) {
			pool.execute(() -> {
				try {
					gate.await();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			});
		}
		return gate;
	}

	private WebDetailActivity open(Activity screen, View row) {
		row.performClick();
		return next(screen, WebDetailActivity.class);
	}

	private static String url(WebDetailActivity page) {
		// The URL the shadow WebView last received, with no page actually loaded.
		return shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
	}

	@Test
	public void theExposureBoardListsBothBoardsPageByPageAndOpensAnItem() {
		BaoguanglanActivity board = start(BaoguanglanActivity.class, new Intent());
		settle();
		assertEquals("[黑榜, 红榜]", texts(board.findViewById(R.id.tabs)).toString());
		List<XListView> lists = lists(board.findViewById(R.id.pager));
		XListView black = lists.get(0), red = lists.get(1);
		assertEquals(10, rows(black).size());
		assertEquals("润肤霜来源不明", titles(black).get(0));
		// The red board holds 4 entries, so they fit on its first page.
		assertEquals("[售后服务之星, 价格透明好评店, 主动召回问题批次, 诚信经营示范店]", titles(red).toString());

		// Loading more on the black board adds its last 2 entries and leaves the red board's 4
		// rows alone.
		loadMore(black);
		assertEquals(12, rows(black).size());
		assertEquals("过期奶粉仍在销售", titles(black).get(11));
		assertEquals(4, rows(red).size());

		WebDetailActivity page = open(board, rows(red).get(0));
		assertEquals("售后服务之星", text(page, R.id.tv_title));
		assertEquals("http://www.listing.example/index.php?g=interface&m=index&a=exposure_info&id=16", url(page));
	}

	@Test
	public void aRefreshWhileTheFirstPageLoadsShowsItOnceAndABoardBuiltAgainKeepsItsRows() {
		CountDownLatch gate = holdAnswers();
		BaoguanglanActivity board = start(BaoguanglanActivity.class, new Intent());
		XListView black = lists(board.findViewById(R.id.pager)).get(0);
		// pulled while the first page is still on its way
		pull(black);
		gate.countDown();
		settle();
		assertEquals(10, rows(black).size());
		loadMore(black);
		assertEquals(12, rows(black).size());
		assertEquals("过期奶粉仍在销售", titles(black).get(11));

		// the pager's adapter detaches a page out of reach and attaches it again, which builds a new view
		FragmentManager fm = board.getSupportFragmentManager();
		// The tag follows the "android:switcher:<pager id>:<position>" form that a fragment pager
		// adapter gives its pages, so position 0 is the black board.
		Fragment first = fm.findFragmentByTag("android:switcher:" + R.id.pager + ":0");
		fm.beginTransaction().detach(first).commit();
		fm.executePendingTransactions();
		fm.beginTransaction().attach(first).commit();
		fm.executePendingTransactions();
		settle();
		// The rebuilt view must show the same rows, the 12 loaded before, not a fresh first page.
		assertEquals(titles(black), titles(lists(first.getView()).get(0)));
	}

	@Test
	public void aReplyThatComesAfterTheScreenIsClosedIsDropped() {
		// the encyclopedia's first page comes after the screen is closed
		CountDownLatch gate = holdAnswers();
		// The screen is created and destroyed while its first request is held, so its reply comes
		// to a destroyed screen; the test passes if handling that reply throws nothing.
		Robolectric.buildActivity(YuerBaikeActivity.class, new Intent()).setup().destroy();
		gate.countDown();
		settle();

		gate = holdAnswers();
		Robolectric.buildActivity(BaoguanglanActivity.class, new Intent()).setup().destroy();
		// the board's requests fail now, with a 404
		ReflectionHelpers.<Map<String, ?>>getField(server, "routes").remove("interface/index/exposure");
		gate.countDown();
		settle();
	}

	@Test
	public void theEncyclopediaListsArticlesPageByPageAndOpensOne() {
		YuerBaikeActivity articles = start(YuerBaikeActivity.class, new Intent());
		settle();
		XListView list = lists(articles.findViewById(R.id.rl_yuer)).get(0);
		assertEquals(10, rows(list).size());
		assertEquals("[夏季防蚊小知识, 预防接种时间表]", titles(list).subList(0, 2).toString());

		loadMore(list);
		assertEquals(12, rows(list).size());
		assertEquals("新生儿护理要点", titles(list).get(11));

		WebDetailActivity page = open(articles, rows(list).get(1));
		assertEquals("预防接种时间表", text(page, R.id.tv_title));
		assertEquals("http://www.goods-portal.example/index.php?g=interface&m=index&a=information_show&id=11", url(page));
	}

	@Test
	public void thePartnerAgenciesHaveATabPerTypeListingTheCitysAgencies() {
		// The agency list is per city, taken from the city id in preferences.
		MyApplication.Userinfo.edit().putString("city_id", "15").commit();
		HezuoActivity agencies = start(HezuoActivity.class, new Intent());
		settle();
		assertEquals("[早教中心, 婴儿游泳, 儿童摄影]", texts(agencies.findViewById(R.id.tabs)).toString());
		List<XListView> lists = lists(agencies.findViewById(R.id.pager));
		assertEquals(10, rows(lists.get(0)).size());
		assertEquals("[海豚宝宝游泳馆, 水精灵婴儿游泳]", titles(lists.get(1)).toString());
		assertEquals("[童颜儿童摄影]", titles(lists.get(2)).toString());

		loadMore(lists.get(0));
		assertEquals("星星早教中心", titles(lists.get(0)).get(10));
		// The first tab has 11 agencies, so loading more adds only one.
		assertEquals(11, rows(lists.get(0)).size());

		WebDetailActivity page = open(agencies, rows(lists.get(1)).get(0));
		assertEquals("海豚宝宝游泳馆", text(page, R.id.tv_title));
		assertEquals("http://www.evsavan.com/index.php?g=interface&m=index&a=agency_info&id=12", url(page));

		click(agencies, R.id.btn_back);
		assertTrue(agencies.isFinishing());
	}


	/** The time left that the promotions screen shows, in seconds. */
	private static int timeLeft(Activity sale) {
		// Hours, minutes and seconds are read from three views and summed; 01:02:03 gives 3723
		// seconds.
		return Integer.parseInt(text(sale, R.id.tv_hour)) * 3600 + Integer.parseInt(text(sale, R.id.tv_min)) * 60
				+ Integer.parseInt(text(sale, R.id.tv_sec));
	}

	@Test
	public void thePromotionsShowTheCitysSaleCountingDownAndOpenTheGoods() {
		MyApplication.Userinfo.edit().putString("city_id", "15").commit();
		CuXiaoshangpinActivity sale = start(CuXiaoshangpinActivity.class, new Intent());
		settle();
		GridView grid = (GridView) sale.findViewById(R.id.gridView);
		assertEquals("[[牧原婴幼儿配方奶粉1段, ￥239.00], [云柔超薄纸尿裤M码, ￥89.00], [禾苗有机营养米粉, ￥49.00], "
				+ "[水漾婴儿沐浴露, ￥35.00]]", shown(grid).toString());
		// The sale ends at 22:00 Shanghai time; once that is past, the end is 22:00 the next day.
		// At 21:30 that leaves 1800 seconds.
		ZonedDateTime now = ZonedDateTime.now(ZoneId.of("Asia/Shanghai")), end = now.with(LocalTime.of(22, 0));
		long left = Duration.between(now, end.isAfter(now) ? end : end.plusDays(1)).getSeconds();
		// A 60-second margin allows for the clock moving between the screen's computation and this
		// one.
		assertTrue(Math.abs(timeLeft(sale) - left) < 60);
		int shown = timeLeft(sale);
		// One second of looper time must take exactly one second off the countdown.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(shown - 1, timeLeft(sale));

		// The grid cell is built fresh and clicked; the second item opens goods 6 in shop 2.
		grid.getAdapter().getView(1, null, grid).performClick();
		Intent goods = shadowOf(sale).getNextStartedActivity();
		assertEquals(GoodDetaiBijialActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals("6", goods.getStringExtra("products_id"));
		assertEquals("2", goods.getStringExtra("shop_id"));
	}

	@Test
	public void aCityWithoutASaleGetsTheServersMessageAndAFailureIsToasted() {
		// City 17 has no sale: the server's message is toasted and the countdown stays at zero.
		MyApplication.Userinfo.edit().putString("city_id", "17").commit();
		CuXiaoshangpinActivity sale = start(CuXiaoshangpinActivity.class, new Intent());
		settle();
		assertEquals("暂无秒杀商品", toast());
		assertEquals("00:00:00", text(sale, R.id.tv_hour) + ":" + text(sale, R.id.tv_min) + ":" + text(sale, R.id.tv_sec));

		// With the server stopped the request fails, which gives the screen's network error toast
		// instead of a server message.
		server.stop();
		start(CuXiaoshangpinActivity.class, new Intent());
		settle();
		assertEquals("网络异常，请检查网络后重试", toast());
	}

	@Test
	public void theAgentSearchListsNameAreaAndPhone() {
		DailiSearchActivity search = start(DailiSearchActivity.class, new Intent());
		type(search, R.id.search_text, "厦门");
		click(search, R.id.button_search);
		settle();
		assertEquals("[[陈志明, 厦门市思明区, 13900000001], [林海燕, 厦门市湖里区, 13900000002]]",
				shown((ListView) search.findViewById(R.id.listView)).toString());
	}

	@Test
	public void anEmptySearchIsRefusedAndANoMatchShowsTheServersMessage() {
		DailiSearchActivity search = start(DailiSearchActivity.class, new Intent());
		ListView list = (ListView) search.findViewById(R.id.listView);
		type(search, R.id.search_text, "王建国");
		click(search, R.id.button_search);
		settle();
		// A blank name is refused before any request, so the previous result for 王建国 stays shown.
		type(search, R.id.search_text, "  ");
		click(search, R.id.button_search);
		settle();
		assertEquals("请输入代理商姓名或地区", toast());
		assertEquals("[[王建国, 福州市鼓楼区, 13900000003]]", shown(list).toString());

		type(search, R.id.search_text, "上海");
		click(search, R.id.button_search);
		settle();
		assertEquals("没有找到相关代理商", toast());
		// A search with no match empties the adapter as well as toasting the server's message.
		assertEquals(0, list.getAdapter().getCount());
	}
}
