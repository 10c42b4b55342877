/* Replacement of the shop's back end, for tests and for running the app locally: the shop owner's side
 * (catalogue, putting goods on sale, new products with specs and pictures, managing the shop's goods). */
package backend;

import static backend.ShopServer.fail;
import static backend.ShopServer.obj;
import static backend.ShopServer.ok;
import static backend.Store.first;
import static backend.Store.s;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class OwnerApi {

	private final Store st;

	OwnerApi(Store st) {
		this.st = st;
	}

	void register(Map<String, ShopServer.Action> routes) {
		routes.put("interface/index/add_products", this::addProducts);
		routes.put("interface/index/add_products_sale", this::catalogue);
		routes.put("interface/index/pro_sale", this::proSale);
		routes.put("interface/index/manage_shop", this::manageShop);
		routes.put("interface/index/type_manage_shop", this::typeManageShop);
		routes.put("interface/index/operate_products", this::operate);
		routes.put("interface/addProducts/show_option", this::showOption);
		routes.put("interface/addProducts/android_show_type_brand", this::typeBrand);
		routes.put("interface/addProducts/android_addOtherProducts", this::addOther);
		routes.put("interface/addProducts/addSpec", this::addSpec);
		routes.put("interface/addProducts/addImg", this::addImg);
	}

	private List<Object> brandsUnder(String typeId) {
		List<Object> list = new ArrayList<>();
		for (Store.Brand b : st.d.brands) if (st.typeUnder(b.type_id, typeId)) list.add(HomeApi.brand(b));
		return list;
	}

	/** Without type_id: the top-level types and the brands of the first one; with type_id: that type's brands. */
	private Object addProducts(ShopServer.Request r) {
		if (!r.get("type_id").isEmpty()) {
			if (st.type(r.get("type_id")) == null) return obj("code", 0, "msg", "分类不存在", "brand_list", new ArrayList<>());
			return obj("code", 1, "brand_list", brandsUnder(r.get("type_id")));
		}
		List<Object> types = new ArrayList<>();
		List<Store.Type> top = st.typesUnder("0");
		for (Store.Type t : top) types.add(obj("id", t.id, "title", t.title));
		return obj("code", 1, "type_list", types, "brand_list", top.isEmpty() ? new ArrayList<>() : brandsUnder(top.get(0).id));
	}

	/** The catalogue (every product) by brand and/or keyword (name or brand), paged, with its reference price. */
	private Object catalogue(ShopServer.Request r) {
		String keyword = r.get("keyword").toLowerCase();
		List<Object> rows = new ArrayList<>();
		for (Store.Product p : st.d.products) {
			if (!r.get("brand_id").isEmpty() && !r.get("brand_id").equals(p.brand_id)) continue;
			Store.Brand b = st.brand(p.brand_id);
			if (!keyword.isEmpty() && !p.name.toLowerCase().contains(keyword)
					&& (b == null || !b.title.toLowerCase().contains(keyword))) continue;
			rows.add(obj("productsname", p.name, "price", s(p.price), "img", first(p.head_img), "products_id", p.id));
		}
		return GoodsApi.list("products_list", rows, r.page(), "没有找到相关商品");
	}

	private static boolean isPrice(String v) {
		double d = Store.number(v);
		return !Double.isNaN(d) && d >= 0;
	}

	/** Puts a catalogue product on sale in the shop at the given price (its reference price when none). */
	private Object proSale(ShopServer.Request r) {
		Store.Product p = st.product(r.get("products_id"));
		if (st.shop(r.get("shop_id")) == null) return fail("店铺不存在");
		if (p == null) return fail("商品不存在");
		String price = r.get("price").isEmpty() ? s(p.price) : r.get("price");
		if (!isPrice(price)) return fail("价格格式错误");
		Store.Offer o = st.offer(r.get("shop_id"), p.id);
		if (o == null) {
			o = new Store.Offer();
			o.shop_id = r.get("shop_id");
			o.products_id = p.id;
			st.d.offers.add(o);
		}
		o.price = price;
		o.on_sale = "1";
		return ok("上架成功");
	}

	/** The types of the shop's goods (on_sale "" all, "1" on sale, "0" off sale); type_list even on failure. */
	private Object manageShop(ShopServer.Request r) {
		if (st.shop(r.get("shop_id")) == null) return obj("code", 0, "msg", "店铺不存在", "type_list", new ArrayList<>());
		return obj("code", 1, "type_list", GoodsApi.shopTypes(st, r.get("shop_id"), r.get("on_sale")));
	}

	/** The shop's goods of one type (with sub-types), by on_sale, paged. */
	private Object typeManageShop(ShopServer.Request r) {
		List<Object> rows = new ArrayList<>();
		for (Store.Offer o : st.d.offers) {
			Store.Product p = st.product(o.products_id);
			if (p == null || !o.shop_id.equals(r.get("shop_id"))) continue;
			if (!r.get("on_sale").isEmpty() && !r.get("on_sale").equals(o.on_sale)) continue;
			if (!r.get("type_id").isEmpty() && !st.typeUnder(p.type_id, r.get("type_id"))) continue;
			Store.Type t = st.type(p.type_id);
			rows.add(obj("img", first(p.head_img), "productsname", p.name, "price", o.price, "products_id", p.id,
					"on_sale", o.on_sale, "type_id", s(p.type_id), "typename", t == null ? "" : t.title));
		}
		return GoodsApi.list("products_list", rows, r.page(), "暂无商品");
	}

	/** flag 0 deletes the offer, 1 puts it on sale (at price when given), 2 takes it off sale. */
	private Object operate(ShopServer.Request r) {
		Store.Offer o = st.offer(r.get("shop_id"), r.get("products_id"));
		if (o == null) return fail("商品不存在");
		switch (r.get("flag")) {
		case "0":
			st.d.offers.remove(o);
			return ok("删除成功");
		case "1":
			if (isPrice(r.get("price"))) o.price = r.get("price");
			o.on_sale = "1";
			return ok("上架成功");
		case "2":
			o.on_sale = "0";
			return ok("下架成功");
		default:
			return fail("操作类型错误");
		}
	}

	private Object showOption(ShopServer.Request r) {
		List<Object> list = new ArrayList<>();
		for (Store.Option o : st.d.options) list.add(obj("id", o.id, "title", o.title));
		return obj("code", 1, "data", list);
	}

	/** Every sub-type (a type under a top-level one) with its brands, for the type and brand picker. */
	private Object typeBrand(ShopServer.Request r) {
		List<Object> list = new ArrayList<>();
		for (Store.Type t : st.d.types) {
			if ("0".equals(t.pid)) continue;
			List<Object> brands = new ArrayList<>();
			for (Store.Brand b : st.d.brands) if (t.id.equals(b.type_id)) brands.add(obj("id", b.id, "title", b.title));
			list.add(obj("id", t.id, "title", t.title, "brands", brands));
		}
		return obj("code", 1, "data", list);
	}

	private static Object addFailed(String msg) {
		return obj("msg", msg, "products_id", "", "code", 0);
	}

	/**
	 * Creates a product and puts it on sale in the shop at its price. type_brand is "<type title>-<brand title>"
	 * from the picker (a type alone takes other_brand as its brand); with type_brand "" the product goes to the
	 * catch-all type (other_type) unless other_brand names a known brand, whose type it then takes. A brand
	 * title that is not known yet becomes a new brand of the product's type.
	 */
	private Object addOther(ShopServer.Request r) {
		Store.Shop shop = st.shop(r.get("shop_id"));
		if (shop == null) return addFailed("店铺不存在");
		if (r.get("products_name").isEmpty()) return addFailed("请填写商品名称");
		if (!isPrice(r.get("price"))) return addFailed("价格格式错误");
		String typeBrand = r.get("type_brand"), brandTitle;
		Store.Type type = null;
		if (typeBrand.isEmpty()) {
			brandTitle = r.get("other_brand");
			if (brandTitle.isEmpty()) return addFailed("请选择分类或填写品牌");
		} else {
			int dash = typeBrand.indexOf('-');
			String typeTitle = (dash < 0 ? typeBrand : typeBrand.substring(0, dash)).trim();
			brandTitle = dash < 0 ? "" : typeBrand.substring(dash + 1).trim();
			if (brandTitle.isEmpty()) brandTitle = r.get("other_brand");
			for (Store.Type t : st.d.types) if (t.title.equals(typeTitle) && (type == null || "0".equals(type.pid))) type = t;
			if (type == null) return addFailed("分类不存在");
		}
		Store.Brand brand = null;
		for (Store.Brand b : st.d.brands) if (!brandTitle.isEmpty() && b.title.equals(brandTitle)) brand = b;
		if (type == null) type = brand != null ? st.type(brand.type_id) : st.type(s(st.d.other_type));
		if (type == null) return addFailed("分类不存在");
		if (brand == null && !brandTitle.isEmpty()) {
			List<String> ids = new ArrayList<>();
			for (Store.Brand b : st.d.brands) ids.add(b.id);
			brand = new Store.Brand();
			brand.id = st.nextId(ids);
			brand.title = brandTitle;
			brand.img = "/img/brand.png";
			brand.type_id = type.id;
			st.d.brands.add(brand);
		}
		List<String> ids = new ArrayList<>();
		for (Store.Product p : st.d.products) ids.add(p.id);
		Store.Product p = new Store.Product();
		p.id = st.nextId(ids);
		p.name = r.get("products_name");
		p.brand_id = brand == null ? "" : brand.id;
		p.type_id = type.id;
		p.price = r.get("price");
		p.remark = r.get("remark");
		st.d.products.add(p);
		Store.Offer o = new Store.Offer();
		o.shop_id = shop.id;
		o.products_id = p.id;
		o.price = p.price;
		o.on_sale = "1";
		st.d.offers.add(o);
		return obj("msg", "添加成功", "products_id", p.id, "code", 1);
	}

	/** Adds a spec row: spec_id names a spec option (or is the option's own title), spec_title is its value. */
	private Object addSpec(ShopServer.Request r) {
		Store.Product p = st.product(r.get("products_id"));
		if (p == null || st.offer(r.get("shop_id"), p.id) == null) return fail("商品不存在");
		if (r.get("spec_id").isEmpty() || r.get("spec_title").isEmpty()) return fail("规格不完整");
		Store.Spec spec = new Store.Spec();
		spec.option_title = r.get("spec_id");
		spec.option_unit = "";
		for (Store.Option o : st.d.options) {
			if (o.id.equals(r.get("spec_id"))) {
				spec.option_title = o.title;
				spec.option_unit = s(o.unit);
			}
		}
		spec.option_value = r.get("spec_title");
		p.specs.add(spec);
		return ok("规格添加成功");
	}

	/** Stores a Base64 picture and appends its path to the product's head_img or figure_img. */
	private Object addImg(ShopServer.Request r) {
		Store.Product p = st.product(r.get("products_id"));
		if (p == null) return fail("商品不存在");
		List<String> target = "head_img".equals(r.get("field_name")) ? p.head_img
				: "figure_img".equals(r.get("field_name")) ? p.figure_img : null;
		if (target == null) return fail("图片类型错误");
		if (r.raw("img").trim().isEmpty()) return fail("请上传图片");
		try {
			String path = st.upload(r.raw("img"));
			if (path == null) return fail("请上传图片");
			target.add(path);
			return ok("图片上传成功");
		} catch (IllegalArgumentException e) {
			return fail("图片数据无效");
		}
	}
}
