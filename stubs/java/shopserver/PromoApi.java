package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Promotion calls of the stand-in shop server: the coupon centre, my coupons, the new-user gift
 * and the monthly sign-in.
 */
final class PromoApi {

    private static final long DAY = 24L * 3600 * 1000;

    private PromoApi() {
    }

    static void register(ShopServer s) {
        s.route("/coupon/getHCouponList.yz", r -> r.page(centre(s, r.optUser()), "couponList", 20));
        s.route("/coupon/useCoupon.yz", r -> {
            Store.User u = r.user();
            JsonObject c = s.cat.find("coupons", r.needInt("couponId", "优惠券不存在"));
            if (c == null || Json.flag(c, "newUser")) {
                throw Req.fail("优惠券不存在");
            }
            if (u.coupons.containsKey(Json.num(c, "id"))) {
                throw Req.fail("您已领取过该优惠券");
            }
            claim(u, c);
            return null;
        });
        s.route("/user/getMyCoupons.yz", r -> mine(s, r));
        s.route("/home/getNewUserImageUrl.yz", r -> {
            Store.User u = r.optUser();
            boolean taken = u != null && u.newUserGiftTaken;
            return Json.obj("isShowNewUser", taken ? "0" : "1", "notNewUser", taken ? "1" : "0",
                    "xinUserCouponImageUrl", s.img(Json.str(s.cat.section("newUser"), "image")));
        });
        s.route("/coupon/useNewUserCoupon.yz", r -> {
            Store.User u = r.user();
            if (u.newUserGiftTaken) {
                throw Req.fail("您已领取过新人优惠券");
            }
            for (JsonObject c : s.cat.list("coupons")) {
                if (Json.flag(c, "newUser")) {
                    claim(u, c);
                }
            }
            u.newUserGiftTaken = true;
            return Json.obj("imageUrl", s.img(Json.str(s.cat.section("newUser"), "takenImage")));
        });
        s.route("/home/getSignList.yz", r -> signList(r.user()));
        s.route("/home/toSign.yz", r -> {
            Store.User u = r.user();
            if (!u.signDays.add(Json.day(System.currentTimeMillis()))) {
                throw Req.fail("今天已经签到过了");
            }
            s.points(u, Json.num(s.cat.root, "signPoints"), "每日签到", "签到奖励积分");
            return null;
        });
    }

    private static void claim(Store.User u, JsonObject c) {
        Store.UserCoupon uc = new Store.UserCoupon();
        uc.couponId = Json.num(c, "id");
        uc.claimedAt = System.currentTimeMillis();
        uc.expiresAt = uc.claimedAt + Json.num(c, "validDays") * DAY;
        u.coupons.put(uc.couponId, uc);
    }

    /** "0" usable, "1" used, "2" expired. */
    private static String status(Store.UserCoupon uc) {
        return uc.used ? "1" : System.currentTimeMillis() > uc.expiresAt ? "2" : "0";
    }

    static JsonObject coupon(JsonObject c, Store.UserCoupon uc) {
        BigDecimal min = Json.dec(c, "minAmount");
        return Json.obj("id", Json.num(c, "id"), "name", Json.str(c, "name"), "minimumPrice", Json.str(c, "value"),
                "amount", Json.yuan(min), "depict", min.signum() > 0 ? "满" + min.stripTrailingZeros().toPlainString() + "元可用" : "无门槛使用",
                "caption", Json.str(c, "caption"), "typeStr", Json.str(c, "typeStr"),
                "validity", uc == null ? "领取后" + Json.num(c, "validDays") + "天内有效"
                        : Json.day(uc.claimedAt) + "至" + Json.day(uc.expiresAt),
                "codeStatus", uc == null ? null : status(uc), "isUse", uc != null);
    }

    /** The coupons anyone may claim; isUse tells whether this user has claimed each. */
    static List<JsonObject> centre(ShopServer s, Store.User u) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : s.cat.list("coupons")) {
            if (!Json.flag(c, "newUser")) {
                list.add(coupon(c, u == null ? null : u.coupons.get(Json.num(c, "id"))));
            }
        }
        return list;
    }

    /** The user's coupons that an order of that amount may use now. */
    static List<JsonObject> usable(ShopServer s, Store.User u, BigDecimal amount) {
        List<JsonObject> list = new ArrayList<>();
        for (Store.UserCoupon uc : u.coupons.values()) {
            JsonObject c = s.cat.find("coupons", uc.couponId);
            if ("0".equals(status(uc)) && Json.dec(c, "minAmount").compareTo(amount) <= 0) {
                list.add(coupon(c, uc));
            }
        }
        return list;
    }

    /** The discount of the user's coupon on an order of that amount, refused when it may not be used. */
    static BigDecimal discount(ShopServer s, Store.User u, int couponId, BigDecimal amount) {
        Store.UserCoupon uc = u.coupons.get(couponId);
        JsonObject c = s.cat.find("coupons", couponId);
        if (uc == null || !"0".equals(status(uc))) {
            throw Req.fail("优惠券不可用");
        }
        if (Json.dec(c, "minAmount").compareTo(amount) > 0) {
            throw Req.fail("未达到优惠券使用门槛");
        }
        return Json.dec(c, "value").min(amount);
    }

    private static JsonElement mine(ShopServer s, Req r) {
        Store.User u = r.user();
        String filter = String.valueOf(r.integer("filter", 0));
        int[] counts = new int[3];
        List<JsonObject> list = new ArrayList<>();
        for (Store.UserCoupon uc : u.coupons.values()) {
            String status = status(uc);
            counts[Integer.parseInt(status)]++;
            if (status.equals(filter)) {
                list.add(coupon(s.cat.find("coupons", uc.couponId), uc));
            }
        }
        JsonObject page = r.page(list, "list", 20);
        page.addProperty("isUse", String.valueOf(counts[0]));
        page.addProperty("isUsed", String.valueOf(counts[1]));
        page.addProperty("dated", String.valueOf(counts[2]));
        return page;
    }

    /** Every day of this month, "01".."31", with status 1 when the user signed in that day. */
    private static JsonElement signList(Store.User u) {
        Calendar cal = Calendar.getInstance();
        String month = Json.day(cal.getTimeInMillis()).substring(0, 8);
        List<JsonObject> list = new ArrayList<>();
        int total = 0;
        for (int d = 1; d <= cal.getActualMaximum(Calendar.DAY_OF_MONTH); d++) {
            String day = String.format("%02d", d);
            boolean signed = u.signDays.contains(month + day);
            total += signed ? 1 : 0;
            list.add(Json.obj("day", day, "status", signed ? 1 : 0));
        }
        return Json.obj("list", Json.arr(list), "total", list.size(), "totalSign", String.valueOf(total));
    }
}
