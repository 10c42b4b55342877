/*
 * Tests the shop owner's screens against the test server: choosing catalogue goods by type and
 * brand and putting them on sale at a changed price, adding a product of the shop's own with its
 * type, specs and pictures, and managing the shop's goods by tab, sale filter and batch action.
 * Every test runs logged in as shop 1 from the before method; screens are started directly or
 * taken through next from the intent the previous screen started. Dialogs and popups are read from
 * Robolectric's latest records after idling the main looper, and outcomes are checked on screen
 * and by querying the back end directly with get. Some tests edit the server's data through
 * reflection or stop the server to force failures.
 */
package com.evsavan;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.evsavan.application.Data;
import com.evsavan.application.MyApplication;
import com.photo.choosephotos.photo.Item;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The shop owner's screens: goods from the catalogue, a new product, managing the shop's goods. */
public class ShopOwnerTest extends AppTest {
	/**
	 * Query strings passed to get are appended after m=, so each begins with the module name,
	 * followed by &a= and the parameters.
	 */
	private static final String API = "http://www.shopportal.example/?g=interface&m=";

	@Before
	public void logInTheShop() {
		// Userinfo marks a logged-in owner of type 1 with shop 1 and phone_id 2, which the screens
		// read when they build their requests.
		MyApplication.Userinfo.edit().putBoolean("isLogin", true).putString("type", "1").putString("shop_id", "1")
				.putString("phone_id", "2").commit();
	}

	private static void idle() {
		// Runs the tasks already posted to the main looper, such as showing a dialog or rebinding
		// list rows.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The content of the dialog shown last. */
	private static View dialog() {
		// Idling first lets a dialog the last click posted be shown; if none was shown,
		// getLatestDialog is null and this throws.
		idle();
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	/** The list row that shows the text. */
	private static View row(ListView list, String text) {
		// Only rows currently laid out as children are searched, so a row scrolled out of view
		// counts as missing, and the error lists every text the list shows.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (withText(list.getChildAt(i), text) != null) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError(text + " not in " + texts(list));
	}

	/** The goods names a list shows. */
	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView title = (TextView) list.getChildAt(i).findViewById(R.id.tv_title);
			// Rows with no tv_title, such as headers or footers, are skipped.
			if (title != null) {
				titles.add(title.getText().toString());
			}
		}
		return titles;
	}

	private static boolean offSale(View row) {
		ImageView icon = (ImageView) row.findViewById(R.id.iv_type);
		// Off sale is judged by the resource the type icon was created from, so the check needs
		// the icon to be set from a resource id.
		return shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.gl_13;
	}

	/** A request of our own to the back end, as another screen would make it. */
	private static String get(String query) throws Exception {
		// The stream is closed by try-with-resources; readAllBytes needs Java 9 or later.
		try (InputStream in = new URL(API + query).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	@Test
	public void catalogueGoodsGoOnSaleInTheShopAtTheChangedPrice() {
		AddGoodsActivity add = start(AddGoodsActivity.class, new Intent());
		settle();
		// Before any tap, the first type is selected and its brands fill the grid.
		assertEquals(asList("奶粉", "纸尿裤", "辅食", "洗护", "其他"), texts(add.findViewById(R.id.listview_classes)));
		assertEquals(asList("牧原", "贝初", "安妈"), texts(add.findViewById(R.id.gridview_classes)));
		clickText(add.findViewById(R.id.listview_classes), "纸尿裤");
		settle();
		View brands = add.findViewById(R.id.gridview_classes);
		assertEquals(asList("云柔", "小飞象", "乐动"), texts(brands));
		((View) withText(brands, "小飞象").getParent()).findViewById(R.id.img_right).performClick();
		AddProductFromListActivity catalogue = next(add, AddProductFromListActivity.class);
		settle();
		ListView rows = (ListView) catalogue.findViewById(R.id.xlistView);
		assertEquals(asList("小飞象纸尿裤L码"), titles(rows));
		row(rows, "小飞象纸尿裤L码").findViewById(R.id.tv_gaijia).performClick();
		// The price dialog writes the new price into the row; idle lets that take effect before
		// the row is looked up again by its title.
		View price = dialog();
		((TextView) price.findViewById(R.id.et_new_price)).setText("89.00");
		price.findViewById(R.id.save).performClick();
		idle();
		// The row is checked only after the price change, because a changed price clears the
		// check, as the next tests show.
		row(rows, "小飞象纸尿裤L码").findViewById(R.id.checkBox).performClick();
		click(catalogue, R.id.tv_shangjia);
		settle();
		assertEquals("上架成功", toast());

		ManagerShop2Activity shop = start(ManagerShop2Activity.class, new Intent());
		settle();
		clickText(shop.findViewById(R.id.mRadioGroup_content), "纸尿裤");
		settle();
		// The shelved item appears on the shop's 纸尿裤 tab with the changed price and on sale.
		View added = row((ListView) shop.findViewById(R.id.listView), "小飞象纸尿裤L码");
		assertEquals("89.00", ((TextView) added.findViewById(R.id.tv_price)).getText().toString());
		assertFalse(offSale(added));
	}

	@Test
	public void twoQuickTypeTapsShowOnlyTheLastTypesBrands() {
		AddGoodsActivity add = start(AddGoodsActivity.class, new Intent());
		settle();
		View types = add.findViewById(R.id.listview_classes);
		View brands = add.findViewById(R.id.gridview_classes);
		// Both taps come before settle, so both brand requests are pending at once; the grid must
		// end with the brands of 辅食, the last type tapped.
		clickText(types, "纸尿裤");
		clickText(types, "辅食");
		settle();
		assertEquals(asList("禾苗", "果果园"), texts(brands));
	}

	/** Taps the shelve button when no row shows a check. */
	private void shelveNothing(AddProductFromListActivity catalogue) {
		// Earlier toasts are cleared, so toast reads the one this tap shows.
		ShadowToast.reset();
		click(catalogue, R.id.tv_shangjia);
		settle();
		assertEquals("您未勾选需要上架的商品", toast());
	}

	@Test
	public void aChangedPriceOrARefreshUnchecksTheRowAndTheNewPriceGoesOnSale() throws Exception {
		AddProductFromListActivity catalogue = start(AddProductFromListActivity.class,
				new Intent().putExtra("brand_id", "5").putExtra("keyword", ""));
		settle();
		ListView rows = (ListView) catalogue.findViewById(R.id.xlistView);
		// Checking the row first and then changing its price leaves it unchecked, so shelving
		// right after finds nothing checked.
		row(rows, "小飞象纸尿裤L码").findViewById(R.id.checkBox).performClick();
		row(rows, "小飞象纸尿裤L码").findViewById(R.id.tv_gaijia).performClick();
		View price = dialog();
		((TextView) price.findViewById(R.id.et_new_price)).setText("89.00");
		price.findViewById(R.id.save).performClick();
		idle();
		shelveNothing(catalogue);
		row(rows, "小飞象纸尿裤L码").findViewById(R.id.checkBox).performClick();
		click(catalogue, R.id.tv_shangjia);
		settle();
		assertEquals("上架成功", toast());
		// The server's listing for type 21 now holds products_id 7 at 89.00, the changed price.
		assertTrue(get("index&a=type_manage_shop&shop_id=1&type_id=21").contains("\"price\":\"89.00\",\"products_id\":\"7\""));
		// A pull to refresh clears the checks as well.
		catalogue.onRefresh();
		settle();
		shelveNothing(catalogue);
	}

	/** Withdraws a category on the back end while a screen still offers it. */
	private void withdrawType(String id) {
		// The path store, then d, then types reaches the test server's in-memory data by field
		// name; removing a type there leaves lists the screens have already loaded unchanged.
		Object data = ReflectionHelpers.getField(ReflectionHelpers.getField(server, "store"), "d");
		List<?> types = ReflectionHelpers.getField(data, "types");
		types.removeIf(type -> id.equals(ReflectionHelpers.getField(type, "id")));
	}

	@Test
	public void aCategoryWithoutBrandsEmptiesTheBrandColumn() {
		ChooseAddGoodsActivity choose = start(ChooseAddGoodsActivity.class, new Intent());
		settle();
		View groups = choose.findViewById(R.id.my_listview);
		// Group headers and their brands come in one flat list, each header followed by its
		// brands.
		assertEquals(asList("婴幼儿奶粉", "牧原", "贝初", "孕产妇奶粉", "安妈"), texts(groups));
		withdrawType("4");
		((View) withText(choose.findViewById(R.id.listview_classes), "洗护").getParent()).performClick();
		settle();
		assertEquals(asList(), texts(groups));
	}

	@Test
	public void theSearchBoxFindsCatalogueGoodsAndOnlyCheckedRowsGoOnSale() {
		AddGoodsActivity add = start(AddGoodsActivity.class, new Intent());
		type(add, R.id.et_search, "贝初");
		((TextView) add.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AddProductFromListActivity catalogue = next(add, AddProductFromListActivity.class);
		settle();
		ListView rows = (ListView) catalogue.findViewById(R.id.xlistView);
		assertEquals(asList("贝初婴儿配方奶粉1段", "贝初较大婴儿配方奶粉2段"), titles(rows));

		// No settle is needed here: with nothing checked, the refusal toast appears at once.
		click(catalogue, R.id.tv_shangjia);
		assertEquals("您未勾选需要上架的商品", toast());
		View box = row(rows, "贝初较大婴儿配方奶粉2段").findViewById(R.id.checkBox);
		// A second tap on the same box unchecks it again, so nothing is shelved.
		box.performClick();
		box.performClick();
		click(catalogue, R.id.tv_shangjia);
		assertEquals("您未勾选需要上架的商品", toast());
	}

	/** Opens AddOtherActivity the way the owner does, with the type and brand tree FirstActivity keeps. */
	private AddOtherActivity addOther() throws Exception {
		// Data.gun_str must be filled before AddOtherActivity starts.
		Data.gun_str = get("addProducts&a=android_show_type_brand");
		AddGoodsActivity add = start(AddGoodsActivity.class, new Intent());
		click(add, R.id.add_other);
		AddOtherActivity other = next(add, AddOtherActivity.class);
		settle();
		return other;
	}

	/** Picks the second brand of the first type in the type and brand picker. */
	private static void pickType(AddOtherActivity other) {
		click(other, R.id.ll_add_fenlei);
		View picker = dialog();
		((NumberPicker) ((ViewGroup) picker.findViewById(R.id.citypicker)).getChildAt(1)).setValue(1);
		picker.findViewById(R.id.tv_sure).performClick();
	}

	/** Chooses the picture for a gallery through the album, as PhotoAlbumActivity hands it back. */
	private static void pickPicture(AddOtherActivity other, int gallery) throws Exception {
		// An 8 by 8 PNG is written to a temporary file, so the album result names a real, readable
		// picture.
		File file = File.createTempFile("pic", ".png");
		file.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Gallery pictures = (Gallery) other.findViewById(gallery);
		// Tapping the first gallery cell opens a popup whose pick-photo button starts the album;
		// the album's result is then delivered by hand with one Item.
		pictures.performItemClick(pictures.getChildAt(0), 0, 0);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_pick_photo).performClick();
		ArrayList<Item> picked = new ArrayList<Item>(asList(new Item(0, file.getPath())));
		shadowOf(other).receiveResult(shadowOf(other).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putParcelableArrayListExtra("fileNames", picked));
		// Two adapter items after one picture shows the picked picture was added.
		assertEquals(2, pictures.getAdapter().getCount());
	}

	private static void fillIn(AddOtherActivity other) throws Exception {
		type(other, R.id.tv_product_title, "贝初有机奶粉3段");
		type(other, R.id.et_price, "199.00");
		type(other, R.id.et_remark, "适合1-3岁");
		pickPicture(other, R.id.allPic);
		pickPicture(other, R.id.allPic2);
	}

	/** Chooses the spec option for a spec row shown in the list and types its value. */
	private static void spec(AddOtherActivity other, int row, String option, String value) {
		ListView specs = (ListView) other.findViewById(R.id.listView1);
		// ListView children are only the laid-out rows, so the adapter position is offset by the
		// first visible position.
		specs.getChildAt(row - specs.getFirstVisiblePosition()).findViewById(R.id.tv_spec_title).performClick();
		clickText(dialog().findViewById(R.id.listView), option);
		// Idling lets the chosen option rebind the row before its value field is looked up again.
		idle();
		((TextView) specs.getChildAt(row - specs.getFirstVisiblePosition()).findViewById(R.id.et_spec_price)).setText(value);
	}

	/** Fills the product in with one spec and sends it, once its type is chosen. */
	private void send(AddOtherActivity other) throws Exception {
		fillIn(other);
		spec(other, 0, "净含量", "900");
		click(other, R.id.next);
		settle();
		// The test waits until the screen finishes, which happens only after a successful save.
		await(other::isFinishing);
	}

	@Test
	public void aNewProductIsStoredWithItsTypeSpecAndPictures() throws Exception {
		AddOtherActivity other = addOther();
		pickType(other);
		assertEquals("已选择：婴幼儿奶粉-贝初", text(other, R.id.tv_choose_type));
		send(other);

		// The new product gets id 13; the first gallery's picture was uploaded as 1.png and is the
		// list image, the second as 2.png and is the figure image.
		String listed = get("index&a=products_show&area_id=15&brand_id=2");
		assertTrue(listed, listed.contains("\"products_id\":\"13\",\"price\":\"199.00\""));
		assertTrue(listed, listed.contains("\"productsname\":\"贝初有机奶粉3段\",\"img\":\"/uploads/1.png\""));
		String detail = get("index&a=products_info&shop_id=1&products_id=13");
		assertTrue(detail, detail.contains("\"remark\":\"适合1-3岁\""));
		assertTrue(detail, detail.contains("\"figure_img\":[\"/uploads/2.png\"]"));
		// The unit g was not typed; it comes with the chosen 净含量 option.
		assertTrue(detail, detail.contains("\"option_title\":\"净含量\",\"option_value\":\"900\",\"option_unit\":\"g\""));
	}

	@Test
	public void theBrandChosenOnItsScreenIsWhatTheNewProductIsStoredWith() throws Exception {
		AddOtherActivity other = addOther();
		click(other, R.id.ll_add_pinpai);
		Intent request = shadowOf(other).getNextStartedActivity();
		// The brand screen starts from the intent AddOtherActivity sent, so its result can be
		// replied against that request.
		ChooseAddGoodsActivity choose = start(ChooseAddGoodsActivity.class, request);
		settle();
		((View) withText(choose.findViewById(R.id.listview_classes), "纸尿裤").getParent()).performClick();
		settle();
		View groups = choose.findViewById(R.id.my_listview);
		assertEquals(asList("纸尿裤", "云柔", "小飞象", "拉拉裤", "乐动"), texts(groups));
		((View) withText(groups, "小飞象").getParent()).performClick();
		assertTrue(choose.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
		// brand 5 and type 2 go back to AddOtherActivity, and the product is stored under brand 5
		// even though its title names another brand.
		assertEquals("5", shadowOf(choose).getResultIntent().getStringExtra("brand_id"));
		assertEquals("2", shadowOf(choose).getResultIntent().getStringExtra("type_id"));

		reply(other, request, choose);
		assertEquals("已选择：纸尿裤-小飞象", text(other, R.id.tv_choose_type));
		send(other);
		String listed = get("index&a=products_show&area_id=15&brand_id=5");
		assertTrue(listed, listed.contains("\"productsname\":\"贝初有机奶粉3段\""));
	}

	@Test
	public void anIncompleteProductIsNotSentAndANetworkFailureKeepsTheScreen() throws Exception {
		AddOtherActivity other = addOther();
		// The type is checked first, then the other fields.
		click(other, R.id.next);
		assertEquals("请选择或输入类型", toast());
		pickType(other);
		click(other, R.id.next);
		assertEquals("资料未填写完成，请检查", toast());

		// Title, price, remark and pictures alone are not enough without a spec value, and the
		// keyword query shows nothing reached the server.
		fillIn(other);
		ShadowToast.reset();
		click(other, R.id.next);
		settle();
		assertEquals("资料未填写完成，请检查", toast());
		assertFalse(other.isFinishing());
		assertTrue(get("index&a=products_show&keyword=" + java.net.URLEncoder.encode("贝初有机", "UTF-8")).contains("\"code\":0"));

		spec(other, 0, "净含量", "900");
		server.stop();
		click(other, R.id.next);
		settle();
		assertEquals("网络异常，请检查网络后重试", toast());
		assertFalse(other.isFinishing());
	}

	@Test
	public void specRowsScrolledOutOfTheListAreStoredToo() throws Exception {
		AddOtherActivity other = addOther();
		pickType(other);
		fillIn(other);
		ListView specs = (ListView) other.findViewById(R.id.listView1);
		// Each pass scrolls to the last row, which holds the add button, and taps it, adding six
		// spec rows.
		for (int i = 0; i < 6; i++) {
			specs.setSelection(specs.getCount() - 1);
			idle();
			withText(specs, "+ 添加规格").performClick();
			idle();
		}
		// Row 7 is filled and then scrolled out of view before saving, so its value must still be
		// sent though its view is no longer laid out.
		specs.setSelection(7);
		idle();
		spec(other, 7, "尺码", "L");
		specs.setSelection(0);
		idle();
		assertTrue(specs.getLastVisiblePosition() < 7);
		click(other, R.id.next);
		settle();
		await(other::isFinishing);
		String detail = get("index&a=products_info&shop_id=1&products_id=13");
		assertTrue(detail, detail.contains("\"option_title\":\"尺码\",\"option_value\":\"L\""));
	}

	@Test
	public void theTabsAndTheFilterShowTheShopsGoodsByTypeAndSale() {
		ManagerShop2Activity shop = start(ManagerShop2Activity.class, new Intent());
		settle();
		ViewGroup tabs = (ViewGroup) shop.findViewById(R.id.mRadioGroup_content);
		ListView list = (ListView) shop.findViewById(R.id.listView);
		// The tabs list the types the shop has goods in; the first tab is selected and its goods
		// are shown.
		assertEquals(asList("婴幼儿奶粉", "孕产妇奶粉", "纸尿裤", "米粉", "沐浴露", "果泥"), texts(tabs));
		assertTrue(tabs.getChildAt(0).isSelected());
		assertEquals(asList("牧原婴幼儿配方奶粉1段", "牧原较大婴儿配方奶粉2段", "贝初婴儿配方奶粉1段"), titles(list));

		clickText(tabs, "果泥");
		settle();
		assertTrue(tabs.getChildAt(5).isSelected() && !tabs.getChildAt(0).isSelected());
		assertEquals(asList("果果园苹果泥"), titles(list));
		assertTrue(offSale(row(list, "果果园苹果泥")));
		// tv_title opens the sale filter: 上架商品 shows goods on sale, hiding the off-sale puree, and
		// 下架商品 shows it again.
		click(shop, R.id.tv_title);
		clickText(dialog(), "上架商品");
		settle();
		assertEquals(asList(), titles(list));
		click(shop, R.id.tv_title);
		clickText(dialog(), "下架商品");
		settle();
		assertEquals(asList("果果园苹果泥"), titles(list));
	}

	/** Checks the rows, runs the batch action and pulls the list to refresh it. */
	private void batch(ManagerShop2Activity shop, String action, String... goods) {
		// Rows are checked, rl_more opens the batch dialog, and the refresh reloads the list from
		// the server so it shows the stored state.
		ListView list = (ListView) shop.findViewById(R.id.listView);
		for (String name : goods) {
			row(list, name).findViewById(R.id.checkBox).performClick();
		}
		click(shop, R.id.rl_more);
		clickText(dialog(), action);
		settle();
		shop.onRefresh();
		settle();
	}

	@Test
	public void checkedGoodsAreTakenOffSalePutOnSaleAndDeleted() throws Exception {
		ManagerShop2Activity shop = start(ManagerShop2Activity.class, new Intent());
		settle();
		ListView list = (ListView) shop.findViewById(R.id.listView);
		batch(shop, "全部下架", "牧原婴幼儿配方奶粉1段", "贝初婴儿配方奶粉1段");
		assertTrue(offSale(row(list, "牧原婴幼儿配方奶粉1段")) && offSale(row(list, "贝初婴儿配方奶粉1段")));
		assertFalse(offSale(row(list, "牧原较大婴儿配方奶粉2段")));
		// The public listing for type 11 leaves out the goods taken off sale, 1 and 3, and keeps
		// 2.
		String sold = get("index&a=products_show&area_id=15&type_id=11");
		assertFalse(sold.contains("\"shop_id\":\"1\",\"products_id\":\"1\""));
		assertFalse(sold.contains("\"shop_id\":\"1\",\"products_id\":\"3\""));
		assertTrue(sold.contains("\"shop_id\":\"1\",\"products_id\":\"2\""));

		click(shop, R.id.tv_title);
		clickText(dialog(), "下架商品");
		settle();
		// Under the off-sale filter, goods put back on sale leave this filtered list.
		assertEquals(asList("牧原婴幼儿配方奶粉1段", "贝初婴儿配方奶粉1段"), titles(list));
		batch(shop, "全部上架", "牧原婴幼儿配方奶粉1段");
		assertEquals(asList("贝初婴儿配方奶粉1段"), titles(list));
		assertTrue(get("index&a=products_show&area_id=15&type_id=11").contains("\"shop_id\":\"1\",\"products_id\":\"1\""));
		batch(shop, "批量删除", "贝初婴儿配方奶粉1段");
		assertEquals(asList(), titles(list));
		// Deleted goods are gone from the shop's own listing on the server as well.
		assertFalse(get("index&a=type_manage_shop&shop_id=1&type_id=11").contains("贝初婴儿配方奶粉1段"));
	}

	@Test
	public void theOlderManagerScreenListsTheSameGoods() {
		ManagerShopActivity shop = start(ManagerShopActivity.class, new Intent());
		settle();
		assertEquals(asList("婴幼儿奶粉", "孕产妇奶粉", "纸尿裤", "米粉", "沐浴露", "果泥"), texts(shop.findViewById(R.id.tabs)));
		View page = ((android.support.v4.view.ViewPager) shop.findViewById(R.id.pager)).getChildAt(0);
		List<String> titles = titles((ListView) page.findViewById(R.id.listView));
		assertEquals(3, titles.size());
		// This screen's titles carry text before the goods name, so only their endings are
		// compared.
		assertTrue(titles.get(0).endsWith("牧原婴幼儿配方奶粉1段") && titles.get(2).endsWith("贝初婴儿配方奶粉1段"));

		click(shop, R.id.tv_title);
		clickText(dialog(), "下架商品");
		settle();
		// Under the off-sale filter, only the type that has off-sale goods keeps a tab.
		assertEquals(asList("果泥"), texts(shop.findViewById(R.id.tabs)));
		page = ((android.support.v4.view.ViewPager) shop.findViewById(R.id.pager)).getChildAt(0);
		assertEquals(asList("32果果园苹果泥"), titles((ListView) page.findViewById(R.id.listView)));
	}
}
