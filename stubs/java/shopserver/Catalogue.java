package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The shop's fixed data (goods, categories, banners, coupons, videos...), read from the classpath
 * resource /shopserver/catalogue.json, with indexes by id. It holds nothing that changes: stock,
 * sales and everything users do live in {@link Store}.
 */
final class Catalogue {

    final JsonObject root;
    final Map<Integer, JsonObject> goods = new LinkedHashMap<>();
    final Map<Integer, JsonObject> specs = new HashMap<>();
    final Map<Integer, Integer> specGoods = new HashMap<>();
    final Map<Integer, JsonObject> categories = new HashMap<>();
    final Map<Integer, Integer> parent = new HashMap<>();
    final Set<String> images = new HashSet<>();

    Catalogue() {
        try (InputStream in = Catalogue.class.getResourceAsStream("/shopserver/catalogue.json")) {
            if (in == null) {
                throw new IllegalStateException("/shopserver/catalogue.json is not on the classpath");
            }
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                root = JsonParser.parseReader(reader).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (JsonObject g : list("goods")) {
            goods.put(Json.num(g, "id"), g);
            for (JsonElement e : g.getAsJsonArray("specs")) {
                JsonObject sp = e.getAsJsonObject();
                specs.put(Json.num(sp, "id"), sp);
                specGoods.put(Json.num(sp, "id"), Json.num(g, "id"));
            }
        }
        indexCategories(root.getAsJsonArray("categories"), 0);
        collectImages(root);
    }

    private void indexCategories(JsonArray list, int parentId) {
        for (JsonElement e : list) {
            JsonObject c = e.getAsJsonObject();
            categories.put(Json.num(c, "id"), c);
            parent.put(Json.num(c, "id"), parentId);
            if (c.has("children")) {
                indexCategories(c.getAsJsonArray("children"), Json.num(c, "id"));
            }
        }
    }

    private void collectImages(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                collectImages(en.getValue());
            }
        } else if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                collectImages(x);
            }
        } else if (e.isJsonPrimitive() && e.getAsString().endsWith(".png")) {
            images.add(e.getAsString());
        }
    }

    /** The objects of a top-level array. */
    List<JsonObject> list(String key) {
        List<JsonObject> out = new ArrayList<>();
        if (root.has(key)) {
            for (JsonElement e : root.getAsJsonArray(key)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    JsonObject section(String key) {
        return root.getAsJsonObject(key);
    }

    /** The item of a top-level array with that id, or null. */
    JsonObject find(String key, int id) {
        for (JsonObject o : list(key)) {
            if (Json.num(o, "id") == id) {
                return o;
            }
        }
        return null;
    }

    JsonObject goods(int id) {
        JsonObject g = goods.get(id);
        if (g == null) {
            throw Req.fail("商品不存在");
        }
        return g;
    }

    /** The specification of that goods, refused when it belongs to other goods. */
    JsonObject spec(int goodsId, int specId) {
        Integer owner = specGoods.get(specId);
        if (owner == null || owner != goodsId) {
            throw Req.fail("请选择商品规格");
        }
        return specs.get(specId);
    }

    boolean isPoints(JsonObject g) {
        return Json.flag(g, "points");
    }

    /** The lowest price of the goods' specifications. */
    BigDecimal price(JsonObject g) {
        BigDecimal min = null;
        for (JsonElement e : g.getAsJsonArray("specs")) {
            BigDecimal p = Json.dec(e.getAsJsonObject(), "price");
            min = min == null || p.compareTo(min) < 0 ? p : min;
        }
        return min;
    }

    BigDecimal marketPrice(JsonObject g) {
        return Json.dec(g.getAsJsonArray("specs").get(0).getAsJsonObject(), "marketPrice");
    }

    /** True when the goods' category is that category or lies below it. */
    boolean inCategory(JsonObject g, int categoryId) {
        for (Integer c = Json.num(g, "categoryId"); c != null && c != 0; c = parent.get(c)) {
            if (c == categoryId) {
                return true;
            }
        }
        return false;
    }

    int topCategory(JsonObject g) {
        int c = Json.num(g, "categoryId");
        while (parent.get(c) != null && parent.get(c) != 0) {
            c = parent.get(c);
        }
        return c;
    }

    /** Puts the catalogue's starting stock, videos and rooms into a new store. */
    void seed(Store st) {
        for (Map.Entry<Integer, JsonObject> e : specs.entrySet()) {
            st.stock.put(e.getKey(), Json.num(e.getValue(), "stock"));
        }
        for (JsonObject v : list("videos")) {
            Store.Video video = new Store.Video();
            video.id = Json.num(v, "id");
            video.userId = Json.num(v, "anchorId");
            video.title = Json.str(v, "title");
            video.memo = Json.str(v, "memo");
            video.image = Json.str(v, "image");
            video.fileId = Json.str(v, "fileId");
            video.playUrl = Json.str(v, "playUrl");
            video.price = Json.dec(v, "price");
            video.baseLikes = Json.num(v, "likes");
            video.views = Json.num(v, "views");
            video.createdAt = Json.parseTime(Json.str(v, "date"));
            st.videos.put(video.id, video);
        }
        for (JsonObject r : list("rooms")) {
            Store.Room room = new Store.Room();
            room.id = Json.num(r, "id");
            room.userId = Json.num(r, "anchorId");
            room.type = Json.num(r, "type");
            room.title = Json.str(r, "title");
            room.memo = Json.str(r, "memo");
            room.image = Json.str(r, "image");
            room.groupId = Json.str(r, "groupId");
            room.playUrl = Json.str(r, "playUrl");
            room.status = Json.num(r, "status");
            room.viewers = Json.num(r, "viewers");
            st.rooms.put(room.id, room);
        }
    }
}
