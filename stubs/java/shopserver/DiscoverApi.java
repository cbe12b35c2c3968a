package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Discover calls of the stand-in shop server: short videos and live rooms, news and interviews,
 * anchors (the catalogue's and every user who publishes), follows, likes, paid videos, gifts, and
 * the signatures the video SDKs ask for.
 */
final class DiscoverApi {

    private DiscoverApi() {
    }

    static void register(ShopServer s) {
        s.route("/find/getVideoList.yz", r -> pages(r, videos(s, 0)));
        s.route("/find/getLiveList.yz", r -> {
            int type = r.integer("type", 0);
            List<JsonObject> list = new ArrayList<>();
            for (Store.Room room : s.store.rooms.values()) {
                if (room.type == type && room.status == 0) {
                    list.add(room(s, room));
                }
            }
            return pages(r, list);
        });
        s.route("/find/getArticleList.yz", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject a : s.cat.list("articles")) {
                list.add(Json.obj("title", Json.str(a, "title"), "intro", Json.str(a, "intro"),
                        "imageUrl", s.img(Json.str(a, "image")), "htmlUrl", html(s, "article", a)));
            }
            return pages(r, list);
        });
        s.route("/find/getInterviewList.yz", r -> pages(r, interviews(s, false)));
        s.route("/find/getHotInterviewList.yz", r -> {
            List<JsonObject> list = interviews(s, true);
            return Json.obj("list", Json.arr(list), "total", list.size());
        });
        s.route("/find/getAnchorList.yz", r -> {
            int anchorId = r.needInt("anchorId", "主播不存在");
            anchor(s, anchorId);
            List<JsonObject> list = new ArrayList<>();
            for (Store.Room room : s.store.rooms.values()) {
                if (room.userId == anchorId && room.status == 0) {
                    list.add(room(s, room));
                }
            }
            list.addAll(videos(s, anchorId));
            return r.page(list, "list", 20);
        });
        s.route("/find/getAnchorInfo.yz", r -> {
            int id = r.needInt("anchorId", "主播不存在");
            JsonObject a = anchor(s, id);
            Store.User u = r.optUser();
            Store.User asUser = s.store.users.get(id);
            return Json.obj("id", id, "name", Json.str(a, "name"), "userPhoto", s.img(Json.str(a, "photo")),
                    "isFollow", u != null && u.follows.contains(id) ? 1 : 0, "fansCount", fans(s, id),
                    "followCount", asUser != null ? asUser.follows.size() : Json.num(a, "follows"), "likeCount", likes(s, id));
        });
        s.route("/find/followUser.yz", r -> {
            Store.User u = r.user();
            int to = r.needInt("toUser", "主播不存在");
            anchor(s, to);
            if (to == u.id) {
                throw Req.fail("不能关注自己");
            }
            // The screens send the state they show: 1 while followed (so this unfollows), 0 otherwise.
            if (r.integer("type", 0) == 1) {
                u.follows.remove(to);
            } else {
                u.follows.add(to);
            }
            return null;
        });
        s.route("/find/getCustomInfo.yz", r -> {
            Store.User u = r.optUser();
            Store.Video v = video(s, r.needInt("contId", "视频不存在"));
            boolean paid = v.price.signum() == 0 || u != null && (u.boughtVideos.contains(v.id) || u.id == v.userId);
            return Json.obj("isFollow", u != null && u.follows.contains(v.userId) ? 1 : 0,
                    "isAssist", u != null && v.likedBy.contains(u.id) ? 1 : 0, "isPay", paid ? 1 : 0, "detail", video(s, v));
        });
        s.route("/find/assistVideo.yz", r -> {
            Store.User u = r.user();
            Store.Video v = video(s, r.needInt("contId", "视频不存在"));
            // As with follows: 1 while liked (so this takes the like back), 0 otherwise.
            if (r.integer("type", 0) == 1) {
                v.likedBy.remove(u.id);
            } else {
                v.likedBy.add(u.id);
            }
            return null;
        });
        s.route("/find/buyVideo.yz", r -> buyVideo(s, r));
        s.route("/find/getGiftList.yz", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject g : s.cat.list("gifts")) {
                list.add(gift(s, g));
            }
            return r.page(list, "list", 100);
        });
        s.route("/find/getMyGiftList.yz", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (Map.Entry<Integer, Integer> e : r.user().gifts.entrySet()) {
                if (e.getValue() > 0) {
                    list.add(gift(s, s.cat.find("gifts", e.getKey())));
                }
            }
            return r.page(list, "list", 100);
        });
        s.route("/find/buyGift.yz", r -> buyGift(s, r));
        s.route("/find/giveGift.yz", r -> {
            Store.User u = r.user();
            int to = r.needInt("toUser", "主播不存在");
            anchor(s, to);
            int giftId = r.needInt("contId", "请选择您要送的礼物");
            if (u.gifts.getOrDefault(giftId, 0) <= 0) {
                throw Req.fail("您还没有该礼物");
            }
            u.gifts.merge(giftId, -1, Integer::sum);
            s.store.giftsGiven.add(new int[]{u.id, to, giftId});
            return null;
        });
        s.route("/user/getUserSign.yz", r -> {
            Store.User u = r.user();
            JsonObject live = s.cat.section("live");
            long expire = System.currentTimeMillis() / 1000 + 7 * 24 * 3600;
            String sig = Base64.getEncoder().encodeToString(hmac("HmacSHA256", Json.str(live, "secretKey"),
                    u.id + ":" + Json.str(live, "sdkAppId") + ":" + expire));
            return Json.obj("userSig", sig, "sdkAppID", live.get("sdkAppId").getAsLong(), "accType", Json.num(live, "accType"),
                    "userId", u.id, "keyTime", expire);
        });
        s.route("/user/getCosSign.yz", r -> {
            r.user();
            long now = System.currentTimeMillis() / 1000;
            String keyTime = now + ";" + (now + 3600);
            return Json.obj("signKey", hex(hmac("HmacSHA1", Json.str(s.cat.section("live"), "secretKey"), keyTime)),
                    "keyTime", keyTime);
        });
        s.route("/user/getVodSign.yz", r -> {
            r.user();
            JsonObject live = s.cat.section("live");
            long now = System.currentTimeMillis() / 1000;
            String original = "secretId=" + Json.str(live, "secretId") + "&currentTimeStamp=" + now
                    + "&expireTime=" + (now + 86400) + "&random=" + s.random.nextInt(Integer.MAX_VALUE);
            byte[] sig = hmac("HmacSHA1", Json.str(live, "secretKey"), original);
            byte[] text = original.getBytes(StandardCharsets.UTF_8);
            byte[] all = new byte[sig.length + text.length];
            System.arraycopy(sig, 0, all, 0, sig.length);
            System.arraycopy(text, 0, all, sig.length, text.length);
            return Json.obj("signature", Base64.getEncoder().encodeToString(all));
        });
        s.route("/find/uploadVideo.yz", r -> {
            Store.User u = r.user();
            Store.Video v = new Store.Video();
            v.fileId = r.need("fileId", "视频不存在");
            v.playUrl = r.need("playUrl", "视频不存在");
            v.title = r.need("title", "请输入标题");
            v.image = r.str("frontCover");
            v.location = r.str("location");
            v.id = s.store.newId();
            v.userId = u.id;
            v.createdAt = System.currentTimeMillis();
            s.store.videos.put(v.id, v);
            return null;
        });
        s.route("/find/uploadRoom.yz", r -> {
            Store.User u = r.user();
            Store.Room room = new Store.Room();
            room.groupId = r.need("groupId", "房间不存在");
            room.title = r.need("title", "请输入标题");
            room.image = r.str("frontCover");
            room.location = r.str("location");
            room.type = r.integer("type", 0);
            room.id = s.store.newId();
            room.userId = u.id;
            room.playUrl = "rtmp://127.0.0.1/live/" + room.groupId;
            s.store.rooms.put(room.id, room);
            return Json.obj("roomId", room.id);
        });
        s.route("/find/closeLive.yz", r -> {
            Store.User u = r.user();
            // The app knows its room by the live room's id, recorded as groupId by uploadRoom.
            String groupId = r.need("roomId", "房间不存在");
            for (Store.Room room : s.store.rooms.values()) {
                if (room.userId == u.id && room.groupId.equals(groupId)) {
                    room.status = 1;
                    return null;
                }
            }
            throw Req.fail("房间不存在");
        });
    }

    /**
     * One page of a discover list. These lists' total is the number of pages: the app asks for more
     * while total is above the page it has.
     */
    private static JsonObject pages(Req r, List<JsonObject> all) {
        JsonObject page = r.page(all, "list", 20);
        int count = Math.max(1, r.integer("count", 20));
        page.addProperty("total", (all.size() + count - 1) / count);
        return page;
    }

    /** A catalogue anchor, or a user seen as an anchor: name, photo, follows. */
    private static JsonObject anchor(ShopServer s, int id) {
        JsonObject a = s.cat.find("anchors", id);
        Store.User u = s.store.users.get(id);
        if (a == null && u == null) {
            throw Req.fail("主播不存在");
        }
        return a != null ? a : Json.obj("id", id, "name", u.nickname != null ? u.nickname : "会员" + u.mobile.substring(7),
                "photo", u.userPhoto);
    }

    static int fans(ShopServer s, int id) {
        JsonObject a = s.cat.find("anchors", id);
        int n = a == null ? 0 : Json.num(a, "fans");
        for (Store.User u : s.store.users.values()) {
            n += u.follows.contains(id) ? 1 : 0;
        }
        return n;
    }

    static int likes(ShopServer s, int id) {
        int n = 0;
        for (Store.Video v : s.store.videos.values()) {
            n += v.userId == id ? v.baseLikes + v.likedBy.size() : 0;
        }
        return n;
    }

    private static Store.Video video(ShopServer s, int id) {
        Store.Video v = s.store.videos.get(id);
        if (v == null) {
            throw Req.fail("视频不存在");
        }
        return v;
    }

    private static JsonObject video(ShopServer s, Store.Video v) {
        JsonObject a = anchor(s, v.userId);
        return Json.obj("id", v.id, "userId", v.userId, "avatar", s.img(Json.str(a, "photo")), "nickname", Json.str(a, "name"),
                "title", v.title, "memo", v.memo, "imageUrl", s.img(v.image), "fileId", v.fileId, "playUrl", s.img(v.playUrl),
                "location", v.location, "price", Json.yuan(v.price), "charge", v.price.signum() > 0 ? 1 : 0, "type", 2,
                "status", 1, "viewerCount", v.views, "likeCount", v.baseLikes + v.likedBy.size());
    }

    /** Every video, or one anchor's, newest first. */
    private static List<JsonObject> videos(ShopServer s, int anchorId) {
        List<Store.Video> all = new ArrayList<>(s.store.videos.values());
        all.sort((a, b) -> Long.compare(b.createdAt, a.createdAt));
        List<JsonObject> list = new ArrayList<>();
        for (Store.Video v : all) {
            if (anchorId == 0 || v.userId == anchorId) {
                list.add(video(s, v));
            }
        }
        return list;
    }

    private static JsonObject room(ShopServer s, Store.Room room) {
        JsonObject a = anchor(s, room.userId);
        List<JsonObject> works = videos(s, room.userId);
        return Json.obj("id", room.id, "userId", room.userId, "avatar", s.img(Json.str(a, "photo")),
                "nickname", Json.str(a, "name"), "title", room.title, "memo", room.memo, "imageUrl", s.img(room.image),
                "groupId", room.groupId, "playUrl", room.playUrl, "location", room.location, "type", room.type,
                "status", room.status, "viewerCount", room.viewers, "likeCount", likes(s, room.userId), "price", "0.00",
                "videoList", Json.arr(works.subList(0, Math.min(4, works.size()))), "totalVideo", works.size());
    }

    private static String html(ShopServer s, String type, JsonObject item) {
        return s.baseUrl() + "/api/system/getHtml.yz?type=" + type + "&id=" + Json.num(item, "id");
    }

    private static List<JsonObject> interviews(ShopServer s, boolean hotOnly) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject i : s.cat.list("interviews")) {
            if (!hotOnly || Json.flag(i, "hot")) {
                list.add(Json.obj("title", Json.str(i, "title"), "intro", Json.str(i, "intro"), "nickname", Json.str(i, "nickname"),
                        "avatar", s.img(Json.str(i, "avatar")), "htmlUrl", html(s, "interview", i)));
            }
        }
        return list;
    }

    private static JsonObject gift(ShopServer s, JsonObject g) {
        return Json.obj("id", Json.num(g, "id"), "name", Json.str(g, "name"), "point", Json.num(g, "point"),
                "imageUrl", s.img(Json.str(g, "image")));
    }

    /**
     * Pays a price in yuan by points (at the catalogue's rate), balance, or the payment SDKs; true
     * when paid here, false when the SDK parameters were added to the result instead.
     */
    private static boolean pay(ShopServer s, Store.User u, JsonObject method, BigDecimal yuan, String what,
                               String tradeNo, JsonObject result) {
        int type = Json.num(method, "type");
        if (type == 0) {
            int points = yuan.multiply(BigDecimal.valueOf(Json.num(s.cat.root, "pointsPerYuan")))
                    .setScale(0, RoundingMode.CEILING).intValue();
            if (u.points < points) {
                throw Req.fail("积分不足");
            }
            s.points(u, -points, what, what);
            result.addProperty("payAmount", String.valueOf(points));
            return true;
        }
        result.addProperty("payAmount", Json.yuan(yuan));
        if (type == 1) {
            if (u.balance.compareTo(yuan) < 0) {
                throw Req.fail("余额不足");
            }
            s.balance(u, yuan.negate(), what, what);
            return true;
        }
        for (Map.Entry<String, JsonElement> e : WalletApi.payParams(s, method, tradeNo, yuan, what).entrySet()) {
            result.add(e.getKey(), e.getValue());
        }
        return false;
    }

    private static JsonElement buyVideo(ShopServer s, Req r) {
        Store.User u = r.user();
        Store.Video v = video(s, r.needInt("contId", "视频不存在"));
        JsonObject method = WalletApi.method(s, r.needInt("payId", "请选择支付方式"));
        if (v.price.signum() == 0 || v.userId == u.id) {
            throw Req.fail("该视频无需购买");
        }
        if (u.boughtVideos.contains(v.id)) {
            throw Req.fail("您已购买过该视频");
        }
        JsonObject result = Json.obj("orderId", "V" + v.id);
        if (pay(s, u, method, v.price, "购买视频", "V" + v.id + "-" + u.id, result)) {
            u.boughtVideos.add(v.id);
        }
        return result;
    }

    private static JsonElement buyGift(ShopServer s, Req r) {
        Store.User u = r.user();
        JsonObject g = s.cat.find("gifts", r.needInt("contId", "请选择您要送的礼物"));
        if (g == null) {
            throw Req.fail("礼物不存在");
        }
        JsonObject method = WalletApi.method(s, r.needInt("payId", "请选择支付方式"));
        BigDecimal yuan = BigDecimal.valueOf(Json.num(g, "point"))
                .divide(BigDecimal.valueOf(Json.num(s.cat.root, "pointsPerYuan")), 2, RoundingMode.HALF_UP);
        JsonObject result = Json.obj("orderId", "G" + Json.num(g, "id"));
        if (pay(s, u, method, yuan, "购买礼物", "G" + Json.num(g, "id") + "-" + u.id + "-" + s.store.newId(), result)) {
            u.gifts.merge(Json.num(g, "id"), 1, Integer::sum);
        }
        return result;
    }

    private static byte[] hmac(String algorithm, String key, String text) {
        try {
            Mac mac = Mac.getInstance(algorithm);
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), algorithm));
            return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
