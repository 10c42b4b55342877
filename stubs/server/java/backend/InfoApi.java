/* Replacement of the shop's back end, for tests and for running the app locally: exposure board, parenting
 * articles, partner agencies, agent search, and the HTML detail pages their url fields point at. */
package backend;

import static backend.ShopServer.obj;
import static backend.Store.s;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class InfoApi {

	private final Store st;

	InfoApi(Store st) {
		this.st = st;
	}

	void register(Map<String, ShopServer.Action> routes) {
		routes.put("interface/index/exposure", this::exposure);
		routes.put("interface/index/information_list", this::information);
		routes.put("interface/index/agency_type", this::agencyTypes);
		routes.put("interface/index/agency_list", this::agencies);
		routes.put("interface/index/search_agent", this::searchAgent);
		routes.put("interface/index/exposure_info", r -> HomeApi.article(st.d.exposures, r.get("id")));
		routes.put("interface/index/information_show", r -> HomeApi.article(st.d.information, r.get("id")));
		routes.put("interface/index/agency_info", r -> HomeApi.article(st.d.agencies, r.get("id")));
	}

	static String url(String action, String id) {
		return "/index.php?g=interface&m=index&a=" + action + "&id=" + id;
	}

	/** Newest first: the higher id is the later item. */
	static List<Store.Article> newestFirst(List<Store.Article> list) {
		List<Store.Article> sorted = new ArrayList<>(list);
		sorted.sort(Comparator.comparingDouble((Store.Article a) -> Store.number(a.id)).reversed());
		return sorted;
	}

	/** Exposure items of one board (is_black_red 0 黑榜, 1 红榜), newest first, paged. */
	private Object exposure(ShopServer.Request r) {
		List<Object> rows = new ArrayList<>();
		String board = r.get("is_black_red").isEmpty() ? "0" : r.get("is_black_red");
		for (Store.Article a : newestFirst(st.d.exposures)) {
			if (!board.equals(a.is_black_red)) continue;
			rows.add(obj("id", a.id, "title", a.title, "content", s(a.content), "img", s(a.img),
					"is_black_red", a.is_black_red, "url", url("exposure_info", a.id)));
		}
		return GoodsApi.list("data", rows, r.page(), "暂无曝光信息");
	}

	/** Parenting articles, newest first, paged. */
	private Object information(ShopServer.Request r) {
		List<Object> rows = new ArrayList<>();
		for (Store.Article a : newestFirst(st.d.information)) {
			rows.add(obj("id", a.id, "title", a.title, "content", s(a.content), "img", s(a.img), "c_time", s(a.c_time),
					"url", url("information_show", a.id)));
		}
		return GoodsApi.list("data", rows, r.page(), "暂无育儿百科");
	}

	private Object agencyTypes(ShopServer.Request r) {
		List<Object> list = new ArrayList<>();
		for (Store.AgencyType t : st.d.agency_types) list.add(obj("id", t.id, "title", t.title));
		return obj("code", 1, "data", list);
	}

	/** Agencies of one type in the city area_id ("" = every city), paged. */
	private Object agencies(ShopServer.Request r) {
		List<Object> rows = new ArrayList<>();
		for (Store.Article a : st.d.agencies) {
			if (!a.type_id.equals(r.get("type_id"))) continue;
			if (!r.get("area_id").isEmpty() && !st.areaUnder(a.area_id, r.get("area_id"))) continue;
			rows.add(obj("id", a.id, "title", a.title, "remark", s(a.remark), "img", s(a.img), "url", url("agency_info", a.id)));
		}
		return GoodsApi.list("data", rows, r.page(), "暂无合作机构");
	}

	/** Agents whose name or area contains the keyword. */
	private Object searchAgent(ShopServer.Request r) {
		String keyword = r.get("keyword");
		List<Object> rows = new ArrayList<>();
		for (Store.Agent a : st.d.agents) {
			if (!keyword.isEmpty() && (a.name.contains(keyword) || a.area.contains(keyword))) {
				rows.add(obj("id", a.id, "name", a.name, "area", a.area, "phone", a.phone));
			}
		}
		if (rows.isEmpty()) return obj("code", 0, "msg", "没有找到相关代理商", "data", rows);
		return obj("code", 1, "data", rows);
	}
}
