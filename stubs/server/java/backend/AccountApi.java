/* Replacement of the shop's back end, for tests and for running the app locally: accounts (login, phone
 * check, password reset, registration of persons and shops, name and address changes). Passwords arrive and
 * are stored as lowercase hex MD5. */
package backend;

import static backend.ShopServer.fail;
import static backend.ShopServer.obj;
import static backend.ShopServer.ok;
import static backend.Store.first;
import static backend.Store.s;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class AccountApi {

	private final Store st;

	AccountApi(Store st) {
		this.st = st;
	}

	void register(Map<String, ShopServer.Action> routes) {
		routes.put("interface/index/login", this::login);
		routes.put("interface/register/checkPhone", this::checkPhone);
		routes.put("interface/index/reset_password", this::resetPassword);
		routes.put("interface/register/add", this::add);
		routes.put("interface/register/addshop", this::addShop);
		routes.put("interface/index/alert_name", this::alertName);
		routes.put("interface/index/reset_area", this::resetArea);
	}

	/** The logged-in identity, as register/addshop and login answer it. */
	private Map<String, Object> identity(Store.Account a, String msg) {
		Map<String, Object> m = obj("code", 1, "msg", msg, "type", a.type);
		Store.Shop shop = "1".equals(a.type) ? st.shop(s(a.shop_id)) : null;
		if (shop != null) {
			m.put("shop_id", shop.id);
			m.putAll(obj("phone_id", a.phone_id, "img", s(shop.img), "name", shop.shopname,
					"areaname", st.areaName(shop.area_id), "area_id", s(shop.area_id), "address", s(shop.address),
					"shop_img", first(shop.shop_img)));
		} else {
			m.put("personal_id", s(a.personal_id));
			m.putAll(obj("phone_id", a.phone_id, "img", s(a.img), "name", s(a.name), "areaname", st.areaName(s(a.area_id)),
					"area_id", s(a.area_id), "address", s(a.address), "shop_img", ""));
		}
		return m;
	}

	private Object login(ShopServer.Request r) {
		if (r.get("phone").isEmpty() || r.get("password").isEmpty()) return fail("请输入手机号和密码");
		Store.Account a = st.accountByPhone(r.get("phone"));
		if (a == null) return fail("该手机号未注册");
		if (!a.password.equalsIgnoreCase(r.get("password"))) return fail("密码错误");
		if ("1".equals(a.type) && st.shop(s(a.shop_id)) == null) return fail("店铺资料未填写，请先完成商家注册");
		return identity(a, "登录成功");
	}

	private Object checkPhone(ShopServer.Request r) {
		if (r.get("phone").isEmpty()) return fail("请输入手机号");
		if (st.accountByPhone(r.get("phone")) != null) return fail("该手机号已注册");
		return ok("该手机号可以注册");
	}

	private Object resetPassword(ShopServer.Request r) {
		Store.Account a = st.accountByPhone(r.get("phone"));
		if (a == null) return fail("该手机号未注册");
		if (!a.type.equals(r.get("type"))) return fail("1".equals(a.type) ? "该手机号是商家账号" : "该手机号是个人账号");
		if (r.get("password").isEmpty()) return fail("请输入新密码");
		a.password = r.get("password").toLowerCase();
		return ok("密码重置成功");
	}

	/** Registers an account: type "0" person (gets a personal_id) or "1" shop (gets its shop from addshop). */
	private Object add(ShopServer.Request r) {
		String phone = r.get("phone"), password = r.get("password");
		if (phone.isEmpty() || password.isEmpty() || r.get("nikename").isEmpty()) return fail("请填写完整的注册信息");
		if (!r.get("respass").isEmpty() && !r.get("respass").equalsIgnoreCase(password)) return fail("两次输入的密码不一致");
		if (!"0".equals(r.get("type")) && !"1".equals(r.get("type"))) return fail("账号类型错误");
		if (st.accountByPhone(phone) != null) return fail("该手机号已注册");
		Store.Account a = newAccount(phone, r.get("type"), r.get("nikename"), password, r.get("area_id"));
		return obj("code", 1, "msg", "注册成功", "phone_id", a.phone_id, "type", a.type);
	}

	private Store.Account newAccount(String phone, String type, String name, String password, String areaId) {
		Store.Account a = new Store.Account();
		List<String> phoneIds = new ArrayList<>(), personalIds = new ArrayList<>();
		for (Store.Account x : st.d.accounts) {
			phoneIds.add(x.phone_id);
			if (x.personal_id != null) personalIds.add(x.personal_id);
		}
		a.phone_id = st.nextId(phoneIds);
		a.phone = phone;
		a.type = type;
		a.name = name;
		a.password = password.toLowerCase();
		a.area_id = areaId;
		a.address = "";
		a.img = "";
		if ("0".equals(type)) a.personal_id = st.nextId(personalIds);
		st.d.accounts.add(a);
		return a;
	}

	/** Stores (or updates) the shop of the shop account of {@code phone} and answers the logged-in shop. */
	private Object addShop(ShopServer.Request r) {
		String phone = r.get("phone");
		if (phone.isEmpty()) return fail("缺少手机号");
		Store.Account a = st.accountByPhone(phone);
		if (a != null && !"1".equals(a.type)) return fail("该手机号已注册为个人账号");
		if (a != null && !r.get("password").isEmpty() && !a.password.equalsIgnoreCase(r.get("password"))) return fail("密码错误");
		if (a == null && (r.get("password").isEmpty() || r.get("nikename").isEmpty())) return fail("请先注册");
		List<String> pictures = new ArrayList<>();
		String licence;
		try {
			for (String field : new String[] {"shop_img01", "shop_img02", "shop_img03"}) {
				String path = r.raw(field).trim().isEmpty() ? null : st.upload(r.raw(field));
				if (path != null) pictures.add(path);
			}
			licence = r.raw("licence").trim().isEmpty() ? null : st.upload(r.raw("licence"));
		} catch (IllegalArgumentException e) {
			return fail("图片数据无效");
		}
		if (a == null) a = newAccount(phone, "1", r.get("nikename"), r.get("password"), r.get("area_id"));
		Store.Shop shop = st.shop(s(a.shop_id));
		if (shop == null) {
			List<String> ids = new ArrayList<>();
			for (Store.Shop x : st.d.shops) ids.add(x.id);
			shop = new Store.Shop();
			shop.id = st.nextId(ids);
			shop.img = "";
			shop.licence = "";
			st.d.shops.add(shop);
			a.shop_id = shop.id;
		}
		shop.shopname = r.get("nikename").isEmpty() ? s(a.name) : r.get("nikename");
		shop.area_id = r.get("area_id").isEmpty() ? s(a.area_id) : r.get("area_id");
		shop.address = r.get("address");
		shop.phone = !r.get("landline_phone").isEmpty() ? r.get("landline_phone")
				: !r.get("spare_phone").isEmpty() ? r.get("spare_phone") : phone;
		shop.remark = r.get("remark");
		shop.dispatching = "1".equals(r.get("dispatching")) ? "1" : "0";
		shop.dispatching_price = "1".equals(shop.dispatching) && !r.get("dispatching_price").isEmpty() ? r.get("dispatching_price") : "0";
		shop.chain = "1".equals(r.get("type")) ? "1" : "0";
		shop.longitude = r.get("longitude");
		shop.latitude = r.get("latitude");
		if (!pictures.isEmpty()) {
			shop.shop_img = pictures;
			shop.img = pictures.get(0);
		}
		if (licence != null) shop.licence = licence;
		a.name = shop.shopname;
		a.area_id = shop.area_id;
		a.address = shop.address;
		a.img = shop.img;
		return identity(a, "店铺注册成功");
	}

	/** Changes the display name of the account phone_id (and its shop's name). */
	private Object alertName(ShopServer.Request r) {
		if (r.get("nikename").isEmpty()) return fail("名称不能为空");
		Store.Account a = st.accountByPhoneId(r.get("phone_id"));
		if (a == null) return fail("用户不存在，请重新登录");
		a.name = r.get("nikename");
		Store.Shop shop = "1".equals(a.type) ? st.shop(s(a.shop_id)) : null;
		if (shop != null) shop.shopname = a.name;
		return ok("修改成功");
	}

	/** Changes the address of the account phone_id (and its shop's address). */
	private Object resetArea(ShopServer.Request r) {
		if (r.get("address").isEmpty()) return fail("地址不能为空");
		Store.Account a = st.accountByPhoneId(r.get("phone_id"));
		if (a == null) return fail("用户不存在，请重新登录");
		a.address = r.get("address");
		Store.Shop shop = "1".equals(a.type) ? st.shop(s(a.shop_id)) : null;
		if (shop != null) shop.address = a.address;
		return ok("修改成功");
	}
}
