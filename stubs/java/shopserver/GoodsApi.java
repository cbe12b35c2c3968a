/*
 * Registers route handlers on the server that answer the app's goods calls with Gson objects,
 * drawing goods, categories, banners and settings from s.cat and sales, stock, reviews and user
 * lists from s.store and the request's user. Goods lists are built by select, search or points,
 * sorted and turned into entities by entities, then cut into pages by r.page. Opening goods
 * details records a browsing-history entry for a signed-in user, replacing that day's earlier one.
 * Favourites are kept newest first, and history and favourites are paged and then grouped by day
 * in byDate.
 */
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Goods calls of the stand-in shop server: banners, the home page, categories, every goods list
 * with its filters and sorts, goods details, reviews, favourites and browsing history.
 */
final class GoodsApi {

    private GoodsApi() {
    }

    static void register(ShopServer s) {
        s.route("/ad/getAdList.yz", r -> {
            List<JsonObject> list = banners(s, r.str("position") == null ? "0" : r.str("position"));
            return Json.obj("list", Json.arr(list), "total", list.size());
        });
        s.route("/home/getHomeList.yz", r -> home(s, r));
        s.route("/goods/getGoodsList.yz", r -> r.page(entities(s, search(s, r), r.integer("filter", 0)), "list", 40));
        s.route("/goods/getCategoryList.yz", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : s.cat.root.getAsJsonArray("categories")) {
                if (!Json.flag(e.getAsJsonObject(), "points")) {
                    list.add(category(s, e.getAsJsonObject()));
                }
            }
            return Json.obj("list", Json.arr(list), "total", list.size());
        });
        s.route("/goods/getHotKeyList.yz", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : s.cat.root.getAsJsonArray("hotKeys")) {
                list.add(Json.obj("name", e.getAsString()));
            }
            return Json.obj("list", Json.arr(list), "total", list.size());
        });
        s.route("/goods/getFilterList.yz", r -> filters(s));
        s.route("/home/getHGoodsList.yz", r -> {
            String type = String.valueOf(r.integer("homeCategoryType", 10));
            JsonObject types = s.cat.section("homeCategoryTypes");
            int top = types.has(type) ? types.get(type).getAsInt() : 0;
            return r.page(entities(s, select(s, g -> top == 0 ? Json.flag(g, "hot") : s.cat.inCategory(g, top)),
                    r.integer("filter", 0)), "list", 20);
        });
        s.route("/goods/getPGoodsList.yz", r -> r.page(entities(s, points(s, r), r.integer("filter", 0)), "list", 20));
        s.route("/goods/getRGoodsList.yz", r -> r.page(entities(s, select(s, g -> Json.flag(g, "recommend")
                && matches(s, g, r.str("keyword"))), 0), "list", 40));
        s.route("/home/getHotGoodsList.yz", r -> {
            int categoryId = r.integer("categoryId", 0);
            JsonObject page = r.page(entities(s, select(s, g -> Json.flag(g, "hot")
                    && (categoryId == 0 || s.cat.inCategory(g, categoryId))), 1), "list", 20);
            page.add("categoryList", Json.arr(topCategories(s)));
            return page;
        });
        s.route("/home/getNewGoodsList.yz", r -> {
            List<JsonObject> list = select(s, g -> true);
            list.sort(Comparator.comparing((JsonObject g) -> Json.str(g, "added")).reversed());
            JsonObject page = r.page(entities(s, list, r.integer("filter", 0) == 1 ? 1 : 0), "list", 20);
            page.add("adList", Json.arr(banners(s, "newArrival")));
            return page;
        });
        s.route("/home/getBrandGoodsList.yz", r -> {
            List<JsonElement> list = entities(s, select(s, g -> international(s, g)), 1);
            JsonObject page = r.page(list, "list", 20);
            page.add("three", Json.arr(list.subList(0, Math.min(3, list.size()))));
            return page;
        });
        s.route("/goods/getDetails.yz", r -> details(s, r));
        s.route("/goods/getPDetails.yz", r -> details(s, r));
        s.route("/goods/getReviewList.yz", r -> r.page(reviews(s, s.cat.goods(r.needInt("goodsId", "商品不存在"))), "list", 20));
        s.route("/goods/toFav.yz", r -> toFav(s, r));
        s.route("/user/getFavoriteList.yz", r -> favourites(s, r));
        s.route("/goods/getHistory.yz", r -> {
            Store.User u = r.user();
            return byDate(s, r, u.history, "historyList", g -> true);
        });
        s.route("/goods/delHistory.yz", r -> {
            r.user().history.clear();
            return null;
        });
    }

    static JsonObject banner(ShopServer s, JsonObject b) {
        String to = Json.str(b, "toUrl");
        return Json.obj("imageUrl", s.img(Json.str(b, "image")), "type", Json.num(b, "type"),
                "typeId", Json.num(b, "typeId"), "toUrl", to != null && to.startsWith("/") ? s.baseUrl() + to : to);
    }

    static List<JsonObject> banners(ShopServer s, String position) {
        List<JsonObject> list = new ArrayList<>();
        JsonObject all = s.cat.section("banners");
        if (all.has(position)) {
            for (JsonElement e : all.getAsJsonArray(position)) {
                list.add(banner(s, e.getAsJsonObject()));
            }
        }
        return list;
    }

    static int sales(ShopServer s, JsonObject g) {
        return Json.num(g, "sales") + s.store.sold.getOrDefault(Json.num(g, "id"), 0);
    }

    static int stock(ShopServer s, JsonObject g) {
        int total = 0;
        for (JsonElement e : g.getAsJsonArray("specs")) {
            total += s.store.stock.get(Json.num(e.getAsJsonObject(), "id"));
        }
        return total;
    }

    /** A price as the app shows it: points goods in whole points, other goods in yuan. */
    static String shown(ShopServer s, JsonObject g, BigDecimal price) {
        return s.cat.isPoints(g) ? String.valueOf(price.intValue()) : Json.yuan(price);
    }

    static JsonObject entity(ShopServer s, JsonObject g) {
        return Json.obj("id", Json.num(g, "id"), "name", Json.str(g, "name"), "imageUrl", s.img(Json.str(g, "image")),
                "price", shown(s, g, s.cat.price(g)), "marketPrice", Json.yuan(s.cat.marketPrice(g)),
                "discountTag", Json.str(g, "discountTag"), "label", Json.str(g, "label"),
                "sales", String.valueOf(sales(s, g)), "caption", Json.str(g, "caption"));
    }

    /** The catalogue's goods that pass the test, money goods only. */
    static List<JsonObject> select(ShopServer s, Predicate<JsonObject> keep) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject g : s.cat.goods.values()) {
            if (!s.cat.isPoints(g) && keep.test(g)) {
                list.add(g);
            }
        }
        return list;
    }

    private static List<JsonObject> points(ShopServer s, Req r) {
        int categoryId = r.integer("categoryId", 0);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject g : s.cat.goods.values()) {
            if (s.cat.isPoints(g) && (categoryId == 0 || s.cat.inCategory(g, categoryId))) {
                list.add(g);
            }
        }
        return list;
    }

    /** Sorts (0 as listed, 1 sales down, 2 sales up, 5 price up, 6 price down) into entities. */
    static List<JsonElement> entities(ShopServer s, List<JsonObject> goods, int filter) {
        List<JsonObject> list = new ArrayList<>(goods);
        if (filter == 1 || filter == 2) {
            Comparator<JsonObject> bySales = Comparator.comparingInt(g -> sales(s, g));
            list.sort(filter == 1 ? bySales.reversed() : bySales);
        } else if (filter == 5 || filter == 6) {
            Comparator<JsonObject> byPrice = Comparator.comparing(g -> s.cat.price(g));
            list.sort(filter == 5 ? byPrice : byPrice.reversed());
        }
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject g : list) {
            out.add(entity(s, g));
        }
        return out;
    }

    static boolean matches(ShopServer s, JsonObject g, String keyword) {
        if (keyword == null) {
            return true;
        }
        String k = keyword.toLowerCase();
        JsonObject brand = s.cat.find("brands", Json.num(g, "brandId"));
        JsonObject category = s.cat.categories.get(Json.num(g, "categoryId"));
        return Json.str(g, "name").toLowerCase().contains(k) || String.valueOf(Json.str(g, "caption")).toLowerCase().contains(k)
                || brand != null && Json.str(brand, "name").toLowerCase().contains(k)
                || category != null && Json.str(category, "name").contains(k);
    }

    private static boolean international(ShopServer s, JsonObject g) {
        JsonObject brand = s.cat.find("brands", Json.num(g, "brandId"));
        return brand != null && Json.flag(brand, "international");
    }

    private static List<JsonObject> search(ShopServer s, Req r) {
        int categoryId = r.integer("categoryId", 0);
        int tagId = r.integer("tagId", 0);
        int brandId = r.integer("brandId", 0);
        BigDecimal min = r.str("minPrice") == null ? null : Json.money(r.str("minPrice"));
        BigDecimal max = r.str("maxPrice") == null ? null : Json.money(r.str("maxPrice"));
        String keyword = r.str("keyword");
        return select(s, g -> (categoryId <= 0 || s.cat.inCategory(g, categoryId))
                && (tagId == 0 || g.getAsJsonArray("tags").contains(new JsonPrimitive(tagId)))
                && (brandId == 0 || Json.num(g, "brandId") == brandId)
                && (min == null || s.cat.price(g).compareTo(min) >= 0)
                && (max == null || s.cat.price(g).compareTo(max) <= 0)
                && matches(s, g, keyword));
    }

    static List<JsonObject> topCategories(ShopServer s) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.cat.root.getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject();
            if (!Json.flag(c, "points")) {
                list.add(Json.obj("id", Json.num(c, "id"), "name", Json.str(c, "name")));
            }
        }
        return list;
    }

    private static JsonObject category(ShopServer s, JsonObject c) {
        List<JsonObject> children = new ArrayList<>();
        if (c.has("children")) {
            for (JsonElement e : c.getAsJsonArray("children")) {
                children.add(category(s, e.getAsJsonObject()));
            }
        }
        return Json.obj("id", Json.num(c, "id"), "name", Json.str(c, "name"), "imageUrl", s.img(Json.str(c, "image")),
                "children", Json.arr(children));
    }

    private static JsonElement home(ShopServer s, Req r) {
        Store.User u = r.optUser();
        JsonObject images = s.cat.section("homeImages");
        List<JsonObject> notices = new ArrayList<>();
        for (JsonObject n : s.cat.list("notices")) {
            String to = Json.str(n, "toUrl");
            notices.add(Json.obj("title", Json.str(n, "title"), "subTitle", Json.str(n, "subTitle"),
                    "toUrl", to != null && to.startsWith("/") ? s.baseUrl() + to : to));
        }
        List<JsonElement> hot = entities(s, select(s, g -> Json.flag(g, "hot")), 1);
        return Json.obj("isEntry", "1", "isShowIcon", u == null || !u.newUserGiftTaken ? "1" : "0",
                "categoryList", Json.arr(topCategories(s)), "noticeList", Json.arr(notices),
                "hotList", Json.arr(hot.subList(0, Math.min(6, hot.size()))),
                "xinGoodsImage", s.img(Json.str(images, "xinGoods")), "couponImage", s.img(Json.str(images, "coupon")),
                "brandList", Json.arr(banners(s, "brand")), "bigBagList", Json.arr(banners(s, "bigBag")));
    }

    private static JsonElement filters(ShopServer s) {
        List<JsonObject> tags = new ArrayList<>();
        for (JsonObject t : s.cat.list("tags")) {
            tags.add(Json.obj("id", Json.num(t, "id"), "name", Json.str(t, "name")));
        }
        List<JsonObject> prices = new ArrayList<>();
        for (JsonObject p : s.cat.list("priceRanges")) {
            prices.add(Json.obj("minValue", Json.str(p, "min"), "maxValue", Json.str(p, "max")));
        }
        List<JsonObject> brands = new ArrayList<>();
        for (JsonObject b : s.cat.list("brands")) {
            brands.add(Json.obj("id", Json.num(b, "id"), "name", Json.str(b, "name"), "imageUrl", s.img(Json.str(b, "image"))));
        }
        return Json.obj("tagList", Json.arr(tags), "categoryList", Json.arr(topCategories(s)),
                "priceList", Json.arr(prices), "brandList", Json.arr(brands));
    }

    static JsonObject review(ShopServer s, Store.Review v, int id) {
        List<JsonObject> images = new ArrayList<>();
        for (String url : v.images) {
            images.add(Json.obj("sourceUrl", s.img(url), "thumbnailUrl", s.img(url)));
        }
        return Json.obj("id", id, "content", v.content, "star", v.star, "username", v.username,
                "dateTime", Json.time(v.time), "specName", v.specName, "userPhoto", s.img(v.userPhoto),
                "reviewImages", Json.arr(images));
    }

    /** The goods' reviews, newest first: those written here, then the catalogue's. */
    static List<JsonObject> reviews(ShopServer s, JsonObject g) {
        int goodsId = Json.num(g, "id");
        List<Store.Review> all = new ArrayList<>();
        for (int i = s.store.reviews.size() - 1; i >= 0; i--) {
            if (s.store.reviews.get(i).goodsId == goodsId) {
                all.add(s.store.reviews.get(i));
            }
        }
        for (JsonObject c : s.cat.list("reviews")) {
            if (Json.num(c, "goodsId") == goodsId) {
                Store.Review v = new Store.Review();
                v.username = Json.str(c, "username");
                v.userPhoto = Json.str(c, "userPhoto");
                v.specName = Json.str(c, "specName");
                v.star = Json.num(c, "star");
                v.content = Json.str(c, "content");
                v.time = Json.parseTime(Json.str(c, "date"));
                all.add(v);
            }
        }
        List<JsonObject> list = new ArrayList<>();
        for (int i = 0; i < all.size(); i++) {
            list.add(review(s, all.get(i), all.size() - i));
        }
        return list;
    }

    private static JsonElement details(ShopServer s, Req r) {
        JsonObject g = s.cat.goods(r.needInt("goodsId", "商品不存在"));
        int id = Json.num(g, "id");
        Store.User u = r.optUser();
        if (u != null) {
            String today = Json.day(System.currentTimeMillis());
            u.history.removeIf(h -> h.goodsId == id && Json.day(h.time).equals(today));
            u.history.add(0, fav(id, s.cat.price(g)));
        }
        JsonObject service = s.cat.section("service");
        JsonObject freight = s.cat.section("freight");
        List<JsonObject> reviews = reviews(s, g);
        int good = 0;
        for (JsonObject v : reviews) {
            good += Json.num(v, "star") >= 4 ? 1 : 0;
        }
        boolean points = s.cat.isPoints(g);
        BigDecimal price = s.cat.price(g);
        JsonObject base = Json.obj("id", id, "name", Json.str(g, "name"), "caption", Json.str(g, "caption"),
                "imageUrl", s.img(Json.str(g, "image")), "price", points ? price.intValue() : price, "marketPrice", s.cat.marketPrice(g),
                "showPrice", shown(s, g, price), "showMPrice", Json.yuan(s.cat.marketPrice(g)),
                "type", points ? 0 : 1, "discountTag", Json.str(g, "discountTag"), "proLabels", Json.str(service, "labels"),
                "reviewCount", String.valueOf(reviews.size()),
                "praise", reviews.isEmpty() ? "100%" : (good * 100 / reviews.size()) + "%",
                "serviceIM", Json.str(service, "im"), "servicePhone", Json.str(service, "phone"),
                "totalStock", stock(s, g), "sales", sales(s, g), "monthSales", s.store.sold.getOrDefault(id, 0),
                "freight", points ? "0.00" : Json.str(freight, "fee"),
                "freightTag", points ? "包邮" : "满" + Json.str(freight, "freeOver") + "元包邮",
                "fExplain", Json.str(freight, "explain"), "hDetails", Json.str(g, "details"),
                "shareUrl", s.baseUrl() + "/api/goods/getDetails.yz?goodsId=" + id,
                "firstSpecName", "规格", "isFav", u != null && u.favourites.containsKey(id),
                "isPromotion", Json.str(g, "label") != null,
                "isShipping", points || price.compareTo(Json.dec(freight, "freeOver")) >= 0);
        List<JsonObject> images = new ArrayList<>();
        for (JsonElement e : g.getAsJsonArray("images")) {
            images.add(Json.obj("imageUrl", s.img(e.getAsString())));
        }
        List<JsonObject> specs = new ArrayList<>();
        boolean chosen = false;
        for (JsonElement e : g.getAsJsonArray("specs")) {
            JsonObject sp = e.getAsJsonObject();
            int stock = s.store.stock.get(Json.num(sp, "id"));
            specs.add(Json.obj("id", Json.num(sp, "id"), "sName", Json.str(sp, "name"), "imageUrl", s.img(Json.str(g, "image")),
                    "price", points ? Json.dec(sp, "price").intValue() : Json.dec(sp, "price"), "marketPrice", Json.dec(sp, "marketPrice"), "stock", stock,
                    "isDefault", !chosen && stock > 0, "limiteTag", stock > 0 && stock < 10 ? "仅剩" + stock + "件" : null));
            chosen |= stock > 0;
        }
        JsonObject shop = Json.obj("id", 1, "name", Json.str(service, "shopName"), "intro", Json.str(service, "shopIntro"),
                "shopHour", Json.str(service, "shopHour"), "totalGoods", s.cat.goods.size(), "totalSales", totalSales(s),
                "phone", Json.str(service, "phone"), "imageUrl", s.img(Json.str(service, "shopImage")),
                "address", Json.str(service, "shopAddress"), "isFav", false, "shopImages", Json.arr(new ArrayList<>()));
        return Json.obj("baseInfo", base, "coupons", Json.arr(PromoApi.centre(s, u)),
                "reviews", Json.arr(reviews.subList(0, Math.min(2, reviews.size()))), "shopInfo", shop,
                "goodsImages", Json.arr(images), "multiSpecifications", Json.arr(specs));
    }

    private static int totalSales(ShopServer s) {
        int total = 0;
        for (JsonObject g : s.cat.goods.values()) {
            total += sales(s, g);
        }
        return total;
    }

    private static Store.Fav fav(int goodsId, BigDecimal price) {
        Store.Fav f = new Store.Fav();
        f.goodsId = goodsId;
        f.price = price;
        f.time = System.currentTimeMillis();
        return f;
    }

    /** Type 0 adds the goods to the favourites, type 1 removes it. */
    private static JsonElement toFav(ShopServer s, Req r) {
        Store.User u = r.user();
        JsonObject g = s.cat.goods(r.needInt("goodsId", "商品不存在"));
        int id = Json.num(g, "id");
        if (r.integer("type", 0) == 1) {
            u.favourites.remove(id);
        } else if (!u.favourites.containsKey(id)) {
            Map<Integer, Store.Fav> rest = new LinkedHashMap<>(u.favourites);
            u.favourites.clear();
            u.favourites.put(id, fav(id, s.cat.price(g)));
            u.favourites.putAll(rest);
        }
        return null;
    }

    /** Type 0 every favourite, 1 those now cheaper than when saved, 2 those running low on stock. */
    private static JsonElement favourites(ShopServer s, Req r) {
        Store.User u = r.user();
        int type = r.integer("type", 0);
        int low = Json.num(s.cat.root, "lowStock");
        return byDate(s, r, new ArrayList<>(u.favourites.values()), "list", f -> type == 0
                || type == 1 && s.cat.price(s.cat.goods(f.goodsId)).compareTo(f.price) < 0
                || type == 2 && stock(s, s.cat.goods(f.goodsId)) <= low);
    }

    /** One page of entries, grouped by day as {date, goodsList}; total counts the entries. */
    private static JsonElement byDate(ShopServer s, Req r, List<Store.Fav> entries, String key, Predicate<Store.Fav> keep) {
        List<JsonElement> rows = new ArrayList<>();
        for (Store.Fav f : entries) {
            if (keep.test(f)) {
                JsonObject g = s.cat.goods(f.goodsId);
                JsonObject e = entity(s, g);
                e.addProperty("day", Json.day(f.time));
                rows.add(e);
            }
        }
        JsonObject page = r.page(rows, key, 20);
        Map<String, List<JsonObject>> groups = new LinkedHashMap<>();
        for (JsonElement e : page.getAsJsonArray(key)) {
            JsonObject g = e.getAsJsonObject();
            String day = g.remove("day").getAsString();
            groups.computeIfAbsent(day, d -> new ArrayList<>()).add(g);
        }
        List<JsonObject> list = new ArrayList<>();
        for (Map.Entry<String, List<JsonObject>> e : groups.entrySet()) {
            list.add(Json.obj("date", e.getKey(), "goodsList", Json.arr(e.getValue())));
        }
        page.add(key, Json.arr(list));
        return page;
    }
}
