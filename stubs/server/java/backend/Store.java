/* Replacement of the shop's back end, for tests and for running the app locally: the data it serves.
 * Loaded from stubs/server/data.json (gson); every change is kept in memory and never written back. */
package backend;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Store {

	static final int PAGE_SIZE = 10;

	static class Area { String id, pid, name, letter; boolean site; }
	static class Account { String phone_id, phone, password, type, name, personal_id, shop_id, area_id, address, img; }
	static class Shop {
		String id, shopname, area_id, address, phone, longitude, latitude, img, remark, dispatching,
				dispatching_price, licence, chain;
		List<String> shop_img = new ArrayList<>();
	}
	static class Type { String id, pid, title, img; }
	static class Brand { String id, title, img, type_id; }
	static class Option { String id, title, unit; }
	static class Spec { String option_title, option_value, option_unit; }
	static class Product {
		String id, name, brand_id, type_id, price, remark;
		List<String> head_img = new ArrayList<>();
		List<String> figure_img = new ArrayList<>();
		List<Spec> specs = new ArrayList<>();
	}
	static class Offer { String shop_id, products_id, price, on_sale; }
	static class Ad { String id, title, img, tag_type, type_id, uri; }
	static class Floor { String title, ad; List<String> brands = new ArrayList<>(); }
	static class Home { String area_id; List<String> top_title, top_img; List<Floor> floors; }
	/** An about page, exposure item, parenting article or agency: the fields each kind uses. */
	static class Article { String id, title, content, img, c_time, is_black_red, type_id, area_id, remark; }
	static class AgencyType { String id, title; }
	static class Promotion { String shop_id, products_id, price; }
	static class Agent { String id, name, area, phone; }
	/** A favourite of a personal account: a shop (products_id "") or a shop's offer. */
	static class Favourite { String personal_id, shop_id, products_id; }

	/** The file's content, as gson reads it. */
	static class Seed {
		List<Area> areas;
		List<Account> accounts;
		List<Shop> shops;
		List<Type> types;
		List<Brand> brands;
		List<Option> options;
		List<Product> products;
		List<Offer> offers;
		List<Ad> ads;
		List<Home> home;
		List<Article> about, exposures, information, agencies;
		List<AgencyType> agency_types;
		String other_type, kill_end;
		List<Promotion> kill;
		List<Agent> agents;
	}

	final Seed d;
	final List<Favourite> favourites = new ArrayList<>();
	/** Uploaded pictures by site path. */
	final Map<String, byte[]> uploads = new HashMap<>();
	private int uploadCount;

	private Store(Seed d) {
		this.d = d;
	}

	static Store load(Path file) throws IOException {
		try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
			return new Store(new Gson().fromJson(in, Seed.class));
		}
	}

	// ---- lookups (null when absent) ----

	Area area(String id) {
		for (Area a : d.areas) if (a.id.equals(id)) return a;
		return null;
	}

	Account accountByPhone(String phone) {
		for (Account a : d.accounts) if (a.phone.equals(phone)) return a;
		return null;
	}

	Account accountByPhoneId(String phoneId) {
		for (Account a : d.accounts) if (a.phone_id.equals(phoneId)) return a;
		return null;
	}

	Account personal(String personalId) {
		if (personalId.isEmpty()) return null;
		for (Account a : d.accounts) if ("0".equals(a.type) && personalId.equals(a.personal_id)) return a;
		return null;
	}

	Account owner(Shop shop) {
		for (Account a : d.accounts) if (shop.id.equals(a.shop_id)) return a;
		return null;
	}

	Shop shop(String id) {
		for (Shop s : d.shops) if (s.id.equals(id)) return s;
		return null;
	}

	Type type(String id) {
		for (Type t : d.types) if (t.id.equals(id)) return t;
		return null;
	}

	Brand brand(String id) {
		for (Brand b : d.brands) if (b.id.equals(id)) return b;
		return null;
	}

	Product product(String id) {
		for (Product p : d.products) if (p.id.equals(id)) return p;
		return null;
	}

	Offer offer(String shopId, String productsId) {
		for (Offer o : d.offers) if (o.shop_id.equals(shopId) && o.products_id.equals(productsId)) return o;
		return null;
	}

	Favourite favourite(String personalId, String shopId, String productsId) {
		for (Favourite f : favourites) {
			if (f.personal_id.equals(personalId) && f.shop_id.equals(shopId) && f.products_id.equals(productsId)) return f;
		}
		return null;
	}

	// ---- trees ----

	/** True when area {@code id} is {@code ancestor} or lies under it. */
	boolean areaUnder(String id, String ancestor) {
		for (Area a = area(id); a != null; a = area(a.pid)) if (a.id.equals(ancestor)) return true;
		return false;
	}

	/** True when type {@code id} is {@code ancestor} or one of its sub-types. */
	boolean typeUnder(String id, String ancestor) {
		for (Type t = type(id); t != null; t = type(t.pid)) if (t.id.equals(ancestor)) return true;
		return false;
	}

	List<Area> areasUnder(String pid) {
		List<Area> list = new ArrayList<>();
		for (Area a : d.areas) if (a.pid.equals(pid)) list.add(a);
		return list;
	}

	List<Type> typesUnder(String pid) {
		List<Type> list = new ArrayList<>();
		for (Type t : d.types) if (t.pid.equals(pid)) list.add(t);
		return list;
	}

	/** Cities are the areas whose parent is a province (an area of pid "0"). */
	boolean isCity(Area a) {
		Area parent = area(a.pid);
		return parent != null && "0".equals(parent.pid);
	}

	/** City and district names of an area, e.g. "厦门市思明区"; "" when unknown. */
	String areaName(String id) {
		String name = "";
		for (Area a = area(id); a != null && !"0".equals(a.pid); a = area(a.pid)) name = a.name + name;
		return name;
	}

	// ---- helpers ----

	static String s(String v) {
		return v == null ? "" : v;
	}

	static String first(List<String> list) {
		return list == null || list.isEmpty() ? "" : list.get(0);
	}

	String nextId(List<String> ids) {
		int max = 0;
		for (String id : ids) {
			try {
				max = Math.max(max, Integer.parseInt(id));
			} catch (NumberFormatException e) {
				// not a number: not counted
			}
		}
		return String.valueOf(max + 1);
	}

	static double number(String v) {
		try {
			return Double.parseDouble(v.trim());
		} catch (RuntimeException e) {
			return Double.NaN;
		}
	}

	/** Distance in metres from the request's position to the shop; 0 when either position is unknown. */
	static int range(String lat, String lng, Shop shop) {
		double lat1 = number(s(lat)), lng1 = number(s(lng));
		double lat2 = number(s(shop.latitude)), lng2 = number(s(shop.longitude));
		if (Double.isNaN(lat1) || Double.isNaN(lng1) || Double.isNaN(lat2) || Double.isNaN(lng2)) return 0;
		if ((lat1 == 0 && lng1 == 0) || (lat2 == 0 && lng2 == 0)) return 0;
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return (int) Math.round(2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h))));
	}

	/** Page {@code page} (0-based) of {@code all}; empty past the end. */
	static <T> List<T> page(List<T> all, int page) {
		int from = page * PAGE_SIZE;
		if (page < 0 || from >= all.size()) return new ArrayList<>();
		return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
	}

	/**
	 * Decodes a Base64 picture (newlines allowed) and keeps it under a new site path, which it returns.
	 * Returns null for an empty value; throws IllegalArgumentException when it is not Base64.
	 */
	String upload(String base64) {
		// '+' reaches us as a space when a client leaves it unescaped; Base64 holds no spaces.
		byte[] bytes = Base64.getMimeDecoder().decode(base64.replace(' ', '+'));
		if (bytes.length == 0) return null;
		boolean jpeg = bytes.length > 2 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8;
		String path = "/uploads/" + (++uploadCount) + (jpeg ? ".jpg" : ".png");
		uploads.put(path, bytes);
		return path;
	}
}
