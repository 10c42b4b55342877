/* Replacement of the shop's back end, for tests and for running the app locally: goods lists, goods detail,
 * price comparison, flash sale, shop pages and favourites. */
package backend;

import static backend.ShopServer.fail;
import static backend.ShopServer.obj;
import static backend.ShopServer.ok;
import static backend.Store.first;
import static backend.Store.s;

import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class GoodsApi {

	static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");

	private final Store st;

	GoodsApi(Store st) {
		this.st = st;
	}

	void register(Map<String, ShopServer.Action> routes) {
		routes.put("interface/index/products_show", this::productsShow);
		routes.put("interface/index/products_info", this::productsInfo);
		routes.put("interface/index/comparise_price", this::compare);
		routes.put("interface/index/kill_show", this::killShow);
		routes.put("interface/index/shop_remark", this::shopRemark);
		routes.put("interface/index/shop_index", this::shopIndex);
		routes.put("interface/index/shop_index_type", this::shopIndexType);
		routes.put("interface/index/collect_haddle", this::collect);
		routes.put("interface/index/collect_products_index", this::collectedGoods);
		routes.put("interface/index/cancel_college_products", this::uncollectGoods);
		routes.put("interface/index/collect_shop_index", this::collectedShops);
		routes.put("interface/index/cancel_college_shop", this::uncollectShop);
	}

	static double price(String v) {
		double d = Store.number(s(v));
		return Double.isNaN(d) ? 0 : d;
	}

	/** True when the offer is on sale and its shop is in the city/district area_id ("" = anywhere). */
	private boolean onSaleIn(Store.Offer o, String areaId) {
		Store.Shop shop = st.shop(o.shop_id);
		return "1".equals(o.on_sale) && shop != null && (areaId.isEmpty() || st.areaUnder(shop.area_id, areaId));
	}

	/** Goods list: on-sale offers filtered by type (with sub-types), brand, keyword and city; sorted; paged. */
	private Object productsShow(ShopServer.Request r) {
		String typeId = r.get("type_id"), brandId = r.get("brand_id"), keyword = r.get("keyword").toLowerCase();
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Store.Offer o : st.d.offers) {
			Store.Product p = st.product(o.products_id);
			if (p == null || !onSaleIn(o, r.get("area_id"))) continue;
			if (!typeId.isEmpty() && !st.typeUnder(p.type_id, typeId)) continue;
			if (!brandId.isEmpty() && !brandId.equals(p.brand_id)) continue;
			Store.Brand b = st.brand(p.brand_id);
			if (!keyword.isEmpty() && !p.name.toLowerCase().contains(keyword)
					&& (b == null || !b.title.toLowerCase().contains(keyword))) continue;
			Store.Shop shop = st.shop(o.shop_id);
			rows.add(obj("shop_id", o.shop_id, "products_id", p.id, "price", o.price, "oldPrice", s(p.price), "psort", "0",
					"productsname", p.name, "img", first(p.head_img), "longitude", s(shop.longitude),
					"latitude", s(shop.latitude), "shopname", shop.shopname,
					"range", Store.range(r.get("latitude"), r.get("longitude"), shop)));
		}
		if ("1".equals(r.get("sort"))) rows.sort(Comparator.comparingDouble(m -> price((String) m.get("price"))));
		if ("2".equals(r.get("sort"))) rows.sort(Comparator.comparingInt(m -> (Integer) m.get("range")));
		if (rows.isEmpty()) return obj("code", 0, "msg", "没有找到相关商品", "products_list", rows, "products", rows);
		List<Map<String, Object>> page = Store.page(rows, r.page());
		return obj("code", 1, "products_list", page, "products", page);
	}

	/** Goods detail of one offer (on sale or not), with the viewer's favourite flag. */
	private Object productsInfo(ShopServer.Request r) {
		Store.Offer o = st.offer(r.get("shop_id"), r.get("products_id"));
		Store.Product p = st.product(r.get("products_id"));
		Store.Shop shop = st.shop(r.get("shop_id"));
		if (o == null || p == null || shop == null) return fail("商品不存在");
		Store.Spec spec = spec(p);
		Map<String, Object> data = obj("products_id", p.id, "productsname", p.name, "price", o.price, "oldPrice", s(p.price),
				"remark", s(p.remark), "shop_id", shop.id, "shopname", shop.shopname, "phone", s(shop.phone),
				"address", s(shop.address), "range", Store.range(r.get("latitude"), r.get("longitude"), shop),
				"figure_img", new ArrayList<>(p.figure_img), "option_title", s(spec.option_title),
				"option_value", s(spec.option_value), "option_unit", s(spec.option_unit),
				"is_collect", st.favourite(r.get("personal_id"), shop.id, p.id) == null ? 0 : 1);
		return obj("code", 1, "data", data);
	}

	static Store.Spec spec(Store.Product p) {
		return p.specs == null || p.specs.isEmpty() ? new Store.Spec() : p.specs.get(0);
	}

	/**
	 * Price comparison: the product's header (price in the given shop, else its reference price) and the other
	 * shops of the city selling it, cheapest first. Code 1 with shops, 2 when no other shop sells it.
	 */
	private Object compare(ShopServer.Request r) {
		Store.Product p = st.product(r.get("products_id"));
		if (p == null) return fail("商品不存在");
		Store.Offer own = st.offer(r.get("shop_id"), p.id);
		Store.Spec spec = spec(p);
		Map<String, Object> header = obj("figure_img", new ArrayList<>(p.figure_img), "productsname", p.name,
				"option_title", s(spec.option_title), "option_value", s(spec.option_value),
				"option_unit", s(spec.option_unit), "price", own != null ? own.price : s(p.price));
		List<Map<String, Object>> shops = new ArrayList<>();
		for (Store.Offer o : st.d.offers) {
			if (!o.products_id.equals(p.id) || o.shop_id.equals(r.get("shop_id")) || !onSaleIn(o, r.get("area_id"))) continue;
			Store.Shop shop = st.shop(o.shop_id);
			shops.add(obj("shopname", shop.shopname, "shop_id", shop.id, "longitude", s(shop.longitude),
					"latitude", s(shop.latitude), "price", o.price, "dispatching", s(shop.dispatching),
					"dispatching_price", s(shop.dispatching_price),
					"range", Store.range(r.get("latitude"), r.get("longitude"), shop)));
		}
		shops.sort(Comparator.comparingDouble(m -> price((String) m.get("price"))));
		if (shops.isEmpty()) return obj("code", 2, "msg", "暂无其他商家销售此商品", "compare_products", header, "shop_list", shops);
		return obj("code", 1, "compare_products", header, "shop_list", shops);
	}

	/** Flash sale of the city (area_id; "" = every city): the on-sale offers on promotion and the seconds left. */
	private Object killShow(ShopServer.Request r) {
		List<Object> list = new ArrayList<>();
		for (Store.Promotion k : st.d.kill) {
			Store.Offer o = st.offer(k.shop_id, k.products_id);
			Store.Product p = st.product(k.products_id);
			if (o == null || p == null || !onSaleIn(o, r.get("area_id"))) continue;
			list.add(obj("products_id", p.id, "shop_id", o.shop_id, "productsname", p.name, "price", k.price,
					"oldPrice", o.price, "img", first(p.head_img)));
		}
		if (list.isEmpty()) return obj("code", 0, "msg", "暂无秒杀商品", "remain", 0, "data", list);
		return obj("code", 1, "remain", remain(), "data", list);
	}

	/** Seconds until the sale's daily end time (kill_end, Beijing time) comes round next. */
	private int remain() {
		ZonedDateTime now = ZonedDateTime.now(ZONE);
		ZonedDateTime end = now.with(LocalTime.parse(st.d.kill_end));
		if (!end.isAfter(now)) end = end.plusDays(1);
		return (int) (end.toEpochSecond() - now.toEpochSecond());
	}

	/** Shop card. */
	private Object shopRemark(ShopServer.Request r) {
		Store.Shop shop = st.shop(r.get("shop_id"));
		if (shop == null) return fail("店铺不存在");
		List<String> pictures = new ArrayList<>(shop.shop_img);
		if (pictures.isEmpty()) pictures.add("");
		return obj("code", 1, "data", obj("shop_img", pictures, "phone", s(shop.phone), "shopname", shop.shopname,
				"areaname", st.areaName(shop.area_id), "remark", s(shop.remark), "dispatching", s(shop.dispatching),
				"img", s(shop.img), "dispatching_price", s(shop.dispatching_price), "longitude", s(shop.longitude),
				"latitude", s(shop.latitude), "address", s(shop.address),
				"range", Store.range(r.get("latitude"), r.get("longitude"), shop)));
	}

	/** The types of a shop's offers, in order of first appearance ({@code onSale} "" = on sale or not). */
	static List<Object> shopTypes(Store st, String shopId, String onSale) {
		Map<String, Object> types = new LinkedHashMap<>();
		for (Store.Offer o : st.d.offers) {
			if (!o.shop_id.equals(shopId) || (!onSale.isEmpty() && !onSale.equals(o.on_sale))) continue;
			Store.Product p = st.product(o.products_id);
			Store.Type t = p == null ? null : st.type(p.type_id);
			if (t != null && !types.containsKey(t.id)) types.put(t.id, obj("typename", t.title, "type_id", t.id));
		}
		return new ArrayList<>(types.values());
	}

	/** Shop home header and the types of its goods on sale (type_list is there even on failure). */
	private Object shopIndex(ShopServer.Request r) {
		Store.Shop shop = st.shop(r.get("shop_id"));
		if (shop == null) return obj("code", 0, "msg", "店铺不存在", "type_list", new ArrayList<>());
		return obj("code", 1, "shop_info", obj("shop_img", first(shop.shop_img), "longitude", s(shop.longitude),
				"latitude", s(shop.latitude), "img", s(shop.img), "dispatching", s(shop.dispatching),
				"dispatching_price", s(shop.dispatching_price), "shopname", shop.shopname,
				"range", Store.range(r.get("latitude"), r.get("longitude"), shop)),
				"type_list", shopTypes(st, shop.id, "1"));
	}

	/** A shop's goods on sale in one type (with sub-types), paged, with the viewer's favourite flag. */
	private Object shopIndexType(ShopServer.Request r) {
		List<Object> rows = new ArrayList<>();
		for (Store.Offer o : st.d.offers) {
			Store.Product p = st.product(o.products_id);
			if (p == null || !o.shop_id.equals(r.get("shop_id")) || !"1".equals(o.on_sale)) continue;
			if (!r.get("type_id").isEmpty() && !st.typeUnder(p.type_id, r.get("type_id"))) continue;
			rows.add(obj("img", first(p.head_img), "productsname", p.name, "price", o.price,
					"is_collect", st.favourite(r.get("personal_id"), o.shop_id, p.id) == null ? 0 : 1, "products_id", p.id));
		}
		return list("list", rows, r.page(), "该分类暂无商品");
	}

	/** code 1 and the page of rows; code 0 and msg when there are no rows at all. */
	static Object list(String key, List<?> rows, int page, String emptyMsg) {
		if (rows.isEmpty()) return obj("code", 0, "msg", emptyMsg, key, rows);
		return obj("code", 1, key, Store.page(rows, page));
	}

	/** Adds a favourite: type "1" the shop, type "0" the goods offer (shop_id + products_id). */
	private Object collect(ShopServer.Request r) {
		Store.Account user = st.personal(r.get("personal_id"));
		if (user == null) return fail("请先登录个人账号");
		String shopId = r.get("shop_id"), productsId;
		if ("1".equals(r.get("type"))) {
			if (st.shop(shopId) == null) return fail("店铺不存在");
			productsId = "";
		} else if ("0".equals(r.get("type"))) {
			productsId = r.get("products_id");
			if (st.offer(shopId, productsId) == null) return fail("商品不存在");
		} else {
			return fail("收藏类型错误");
		}
		if (st.favourite(user.personal_id, shopId, productsId) != null) return fail("已收藏");
		Store.Favourite f = new Store.Favourite();
		f.personal_id = user.personal_id;
		f.shop_id = shopId;
		f.products_id = productsId;
		st.favourites.add(f);
		return ok("收藏成功");
	}

	/** The goods favourites whose offer still exists, newest first. */
	private Object collectedGoods(ShopServer.Request r) {
		List<Object> rows = new ArrayList<>();
		List<Store.Favourite> favs = new ArrayList<>(st.favourites);
		Collections.reverse(favs);
		for (Store.Favourite f : favs) {
			if (!f.personal_id.equals(r.get("personal_id")) || f.products_id.isEmpty()) continue;
			Store.Offer o = st.offer(f.shop_id, f.products_id);
			Store.Product p = st.product(f.products_id);
			Store.Shop shop = st.shop(f.shop_id);
			if (o == null || p == null || shop == null) continue;
			rows.add(obj("products_img", first(p.head_img), "productsname", p.name, "shop_id", shop.id, "products_id", p.id,
					"shopname", shop.shopname, "longitude", s(shop.longitude), "latitude", s(shop.latitude), "price", o.price,
					"range", Store.range(r.get("latitude"), r.get("longitude"), shop)));
		}
		return list("data", rows, r.page(), "暂无收藏的商品");
	}

	/** The shop favourites, newest first. */
	private Object collectedShops(ShopServer.Request r) {
		List<Object> rows = new ArrayList<>();
		List<Store.Favourite> favs = new ArrayList<>(st.favourites);
		Collections.reverse(favs);
		for (Store.Favourite f : favs) {
			Store.Shop shop = st.shop(f.shop_id);
			if (!f.personal_id.equals(r.get("personal_id")) || !f.products_id.isEmpty() || shop == null) continue;
			rows.add(obj("shop_id", shop.id, "img", s(shop.img), "shopname", shop.shopname));
		}
		return list("data", rows, r.page(), "暂无收藏的店铺");
	}

	private Object uncollectGoods(ShopServer.Request r) {
		if (r.get("products_id").isEmpty()) return fail("未收藏");
		return uncollect(r.get("personal_id"), r.get("shop_id"), r.get("products_id"));
	}

	private Object uncollectShop(ShopServer.Request r) {
		return uncollect(r.get("personal_id"), r.get("shop_id"), "");
	}

	private Object uncollect(String personalId, String shopId, String productsId) {
		Store.Favourite f = personalId.isEmpty() ? null : st.favourite(personalId, shopId, productsId);
		if (f == null) return fail("未收藏");
		st.favourites.remove(f);
		return ok("已取消收藏");
	}
}
