/* Replacement of the shop's back end, for tests and for running the app locally: home page, cities and
 * areas, categories (search, ex_search) and the about pages. */
package backend;

import static backend.ShopServer.obj;
import static backend.Store.s;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class HomeApi {

	/** The city whose home page answers when the request names none or one without a home page (厦门). */
	static final String DEFAULT_CITY = "15";

	private final Store st;

	HomeApi(Store st) {
		this.st = st;
	}

	void register(Map<String, ShopServer.Action> routes) {
		routes.put("interface/index/index", this::index);
		routes.put("interface/area/position", this::position);
		routes.put("interface/area/index", this::cities);
		routes.put("interface/area/show_omit", r -> areaList(st.areasUnder("0")));
		routes.put("interface/area/show_city", r -> areaList(r.get("omit_id").isEmpty() ? new ArrayList<>() : st.areasUnder(r.get("omit_id"))));
		routes.put("interface/area/show_proper", r -> areaList(r.get("city_id").isEmpty() ? new ArrayList<>() : st.areasUnder(r.get("city_id"))));
		routes.put("interface/index/about_show", this::aboutList);
		routes.put("phone/about/show", r -> article(st.d.about, r.get("id")));
		routes.put("interface/index/search", this::search);
		routes.put("interface/index/ex_search", this::exSearch);
	}

	/** Home page of a city: top-level categories, three brand floors with their ads, notices and banners. */
	private Object index(ShopServer.Request r) {
		Store.Home home = null;
		for (Store.Home h : st.d.home) if (h.area_id.equals(r.get("area_id"))) home = h;
		if (home == null) for (Store.Home h : st.d.home) if (h.area_id.equals(DEFAULT_CITY)) home = h;
		List<Object> cates = new ArrayList<>();
		for (Store.Type t : st.typesUnder("0")) cates.add(obj("id", t.id, "title", t.title, "pid", t.pid, "img", s(t.img)));
		List<Object> floors = new ArrayList<>();
		for (Store.Floor f : home.floors) {
			List<Object> brands = new ArrayList<>();
			for (String id : f.brands) {
				Store.Brand b = st.brand(id);
				if (b != null) brands.add(brand(b));
			}
			floors.add(obj("title", f.title, "brand_list", brands, "ad_list", ad(f.ad, 1)));
		}
		return obj("code", 1, "cate_list", cates, "brand_list", floors,
				"ad_list", obj("top_title", ads(home.top_title), "top_img", ads(home.top_img)));
	}

	private List<Object> ads(List<String> ids) {
		List<Object> list = new ArrayList<>();
		for (int i = 0; i < ids.size(); i++) list.add(ad(ids.get(i), i + 1));
		return list;
	}

	/** One ad with the eight fields the home page reads; ad_index is its place in its list, flag "1". */
	private Map<String, Object> ad(String id, int index) {
		Store.Ad a = null;
		for (Store.Ad x : st.d.ads) if (x.id.equals(id)) a = x;
		if (a == null) a = new Store.Ad();
		return obj("id", s(a.id), "title", s(a.title), "img", s(a.img), "ad_index", String.valueOf(index), "flag", "1",
				"tag_type", s(a.tag_type), "type_id", s(a.type_id), "uri", s(a.uri));
	}

	static Map<String, Object> brand(Store.Brand b) {
		return obj("id", b.id, "title", b.title, "img", s(b.img));
	}

	/** The cities that have a sub-site, with their full name (厦门市). */
	private Object position(ShopServer.Request r) {
		List<Object> list = new ArrayList<>();
		for (Store.Area a : st.d.areas) if (a.site) list.add(obj("name", a.name, "city_id", a.id));
		return obj("code", 1, "data", list);
	}

	/** Every city of the area table for the city picker: name without 市, initial letter, sorted by letter, name. */
	private Object cities(ShopServer.Request r) {
		List<Store.Area> cities = new ArrayList<>();
		for (Store.Area a : st.d.areas) if (st.isCity(a)) cities.add(a);
		cities.sort(Comparator.comparing((Store.Area a) -> s(a.letter)).thenComparing(a -> a.name));
		List<Object> list = new ArrayList<>();
		for (Store.Area a : cities) {
			String name = a.name.endsWith("市") ? a.name.substring(0, a.name.length() - 1) : a.name;
			list.add(obj("city_id", a.id, "name", name, "letter", s(a.letter).toUpperCase()));
		}
		return obj("code", 1, "data", list);
	}

	private Object areaList(List<Store.Area> areas) {
		List<Object> list = new ArrayList<>();
		for (Store.Area a : areas) list.add(obj("id", a.id, "name", a.name));
		if (list.isEmpty()) return obj("code", 0, "msg", "暂无地区", "list", list);
		return obj("code", 1, "list", list);
	}

	private Object aboutList(ShopServer.Request r) {
		List<Object> list = new ArrayList<>();
		for (Store.Article a : st.d.about) {
			list.add(obj("id", a.id, "title", a.title,
					"url", "http://" + r.host + "/index.php?g=phone&m=about&a=show&id=" + a.id + "&is_app=1"));
		}
		return obj("code", 1, "data", list);
	}

	/** The HTML page of an article (about page, exposure item, parenting article, agency); 404 when unknown. */
	static Object article(List<Store.Article> list, String id) {
		for (Store.Article a : list) if (a.id.equals(id)) return ShopServer.page(a.title, a.content);
		return ShopServer.page(404, "页面不存在", "");
	}

	/** Top-level categories and every brand. */
	private Object search(ShopServer.Request r) {
		List<Object> types = new ArrayList<>();
		for (Store.Type t : st.typesUnder("0")) types.add(obj("id", t.id, "title", t.title));
		List<Object> brands = new ArrayList<>();
		for (Store.Brand b : st.d.brands) brands.add(brand(b));
		return obj("code", 1, "type_list", types, "brand_list", brands);
	}

	/** The sub-categories of type_id, each with its brands (a type without sub-types: itself). */
	private Object exSearch(ShopServer.Request r) {
		Store.Type type = st.type(r.get("type_id"));
		List<Object> groups = new ArrayList<>();
		if (type == null) return obj("code", 0, "msg", "分类不存在", "sub_t_brand", groups);
		List<Store.Type> subs = st.typesUnder(type.id);
		if (subs.isEmpty()) subs.add(type);
		for (Store.Type t : subs) {
			List<Object> brands = new ArrayList<>();
			for (Store.Brand b : st.d.brands) if (t.id.equals(b.type_id)) brands.add(brand(b));
			groups.add(obj("title", t.title, "brands", brands));
		}
		return obj("code", 1, "sub_t_brand", groups);
	}
}
