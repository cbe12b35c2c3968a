/*
 * Registers the system routes on the server; each handler reads the request, consults the
 * catalogue sections and the store, and returns JSON, except getHtml, which returns a page string.
 * Uploaded images go into the store's file map under a name built from a fresh id and the file's
 * extension. The message list merges the user's own messages, agent income for type 1 and the
 * catalogue's shared messages, then pages them 20 at a time.
 */
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * System calls of the stand-in shop server: feature switch, version check, static pages, image
 * uploads, feedback and the message centre.
 */
final class SystemApi {

    private SystemApi() {
    }

    static void register(ShopServer s) {
        s.route("/user/checkLive.yz", r -> Json.obj("isOpen", Json.num(s.cat.section("live"), "isOpen")));
        s.route("/system/checkUpdate.yz", r -> {
            JsonObject v = s.cat.section("version");
            String url = s.img(Json.str(v, "apk"));
            return Json.obj("id", 1, "verCode", Json.str(v, "verCode"), "url", url, "packUrl", url,
                    "message", Json.str(v, "message"));
        });
        s.page("/system/getHtml.yz", r -> html(s, r));
        s.route("/system/uploadImage.yz", r -> {
            Store.User u = r.user();
            if (r.files.isEmpty()) {
                throw Req.fail("请选择图片");
            }
            String name = store(s, r.files.get(0));
            if (r.integer("type", 0) == 0) {
                u.userPhoto = name;
            }
            return Json.obj("imageUrl", s.img(name));
        });
        s.route("/system/uploadImages.yz", r -> {
            r.user();
            if (r.files.isEmpty()) {
                throw Req.fail("请选择图片");
            }
            List<JsonObject> list = new ArrayList<>();
            for (Req.Part part : r.files) {
                list.add(Json.obj("imageUrl", s.img(store(s, part))));
            }
            return Json.obj("list", Json.arr(list), "total", list.size());
        });
        s.route("/system/saveFeedback.yz", r -> {
            Store.User u = r.optUser();
            String content = r.need("content", "请输入您的意见");
            s.store.feedback.add(new String[]{u == null ? "" : String.valueOf(u.id), r.str("account"), content});
            return null;
        });
        s.route("/system/getMessageList.yz", r -> messages(s, r));
    }

    private static String store(ShopServer s, Req.Part part) {
        String ext = part.fileName.contains(".") ? part.fileName.substring(part.fileName.lastIndexOf('.')).toLowerCase() : ".jpg";
        Store.Upload up = new Store.Upload();
        up.data = part.data;
        up.contentType = part.contentType != null && part.contentType.startsWith("image/") ? part.contentType
                : ".png".equals(ext) ? "image/png" : "image/jpeg";
        String name = "up-" + s.store.newId() + ext;
        s.store.files.put(name, up);
        return name;
    }

    /** A static page: types 0..4 from the catalogue's pages, or an article or interview by id. */
    private static String html(ShopServer s, Req r) {
        String type = r.str("type") == null ? "0" : r.str("type");
        JsonObject page;
        if ("article".equals(type) || "interview".equals(type)) {
            page = s.cat.find(type + "s", r.integer("id", 0));
        } else {
            JsonObject pages = s.cat.section("pages");
            page = pages.has(type) ? pages.getAsJsonObject(type) : null;
        }
        String title = page == null ? "页面不存在" : Json.str(page, "title");
        String body = page == null ? "" : Json.str(page, "body");
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }

    /** Type 0 trade and logistics, 1 profit (the income from store members), 2 platform, 3 recommendations. */
    private static JsonElement messages(ShopServer s, Req r) {
        Store.User u = r.user();
        int type = r.integer("type", 0);
        List<JsonObject> list = new ArrayList<>();
        for (Store.Msg m : u.messages) {
            if (m.type == type) {
                list.add(Json.obj("title", m.title, "content", m.content, "dateTime", Json.time(m.time),
                        "imageUrl", s.img(m.imageUrl), "memo", m.memo, "amount", m.amount));
            }
        }
        if (type == 1) {
            for (Store.Order o : WalletApi.income(s, u)) {
                Store.User m = s.store.users.get(o.userId);
                list.add(Json.obj("userPhoto", s.img(m.userPhoto), "nickname", m.shopName, "dateTime", Json.time(o.paidAt),
                        "title", "门店会员消费" + Json.yuan(o.amount) + "元", "amount", Json.yuan(WalletApi.share(s, o))));
            }
        }
        JsonObject shared = s.cat.section("messages");
        if (shared.has(String.valueOf(type))) {
            for (JsonElement e : shared.getAsJsonArray(String.valueOf(type))) {
                JsonObject m = e.getAsJsonObject();
                list.add(Json.obj("title", Json.str(m, "title"), "content", Json.str(m, "content"),
                        "dateTime", Json.str(m, "date"), "imageUrl", s.img(Json.str(m, "image"))));
            }
        }
        return r.page(list, "list", 20);
    }
}
