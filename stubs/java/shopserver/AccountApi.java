/*
 * Routes the account and address paths of a ShopServer to handlers that read fields through Req
 * and answer with JSON or null, throwing Req.fail with a message to refuse. State lives in
 * s.store: SMS codes by mobile, tokens mapped to user ids, users and their addresses. getSmsCode
 * refuses a known mobile for types 0 and 4 and an unknown one for type 2; checkCode removes a code
 * only when it matches, so a wrong guess leaves it usable. Register and login each open a new
 * token and answer with the same userInfo object.
 */
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Account calls of the stand-in shop server: SMS codes, register, log in and out, the user's
 * profile, pay password, live-streaming application and the delivery addresses.
 */
final class AccountApi {

    private AccountApi() {
    }

    static void register(ShopServer s) {
        s.route("/user/getSmsCode.yz", r -> smsCode(s, r));
        s.route("/user/regUser.yz", r -> regUser(s, r));
        s.route("/user/login.yz", r -> login(s, r));
        s.route("/user/forgetPass.yz", r -> forgetPass(s, r));
        s.route("/user/getUserInfo.yz", r -> userInfo(s, r.user(), r.str("token")));
        s.route("/user/logout.yz", r -> {
            r.user();
            s.store.tokens.remove(r.str("token"));
            return null;
        });
        s.route("/user/updateNickname.yz", r -> {
            r.user().nickname = r.need("nickname", "请输入昵称");
            return null;
        });
        s.route("/user/updateMobile.yz", r -> updateMobile(s, r));
        s.route("/user/setPayPassword.yz", r -> setPayPassword(s, r));
        s.route("/user/updatePayPassword.yz", r -> updatePayPassword(s, r));
        s.route("/user/checkPayPassword.yz", r -> {
            Store.User u = r.user();
            boolean ok = u.payPassword != null && u.payPassword.equals(r.str("password"));
            return Json.obj("status", ok ? "1" : "0");
        });
        s.route("/user/applyLive.yz", r -> applyLive(r));
        s.route("/receiver/getReceiverList.yz", r -> addresses(r.user()));
        s.route("/receiver/toAdd.yz", r -> saveAddress(s, r, new Store.Address()));
        s.route("/receiver/toUpdate.yz", r -> saveAddress(s, r, address(r.user(), r.needInt("receiverId", "地址不存在"))));
        s.route("/receiver/toDelete.yz", r -> deleteAddress(r));
    }

    private static String mobile(Req r) {
        String mobile = r.need("mobile", "手机号不能为空");
        if (!mobile.matches("1\\d{10}")) {
            throw Req.fail("手机号格式不对");
        }
        return mobile;
    }

    private static JsonElement smsCode(ShopServer s, Req r) {
        String mobile = mobile(r);
        int type = r.integer("type", 0);
        boolean known = s.store.byMobile(mobile) != null;
        if ((type == 0 || type == 4) && known) {
            throw Req.fail("该手机号已注册");
        }
        if (type == 2 && !known) {
            throw Req.fail("用户不存在");
        }
        String code = String.format("%06d", s.random.nextInt(1000000));
        s.store.smsCodes.put(mobile, code);
        return null;
    }

    /** Refuses unless the code is the one last made for that mobile; a code serves once. */
    static void checkCode(ShopServer s, String mobile, String code) {
        if (code == null) {
            throw Req.fail("验证码不能为空");
        }
        if (!code.equals(s.store.smsCodes.get(mobile))) {
            throw Req.fail("验证码错误");
        }
        s.store.smsCodes.remove(mobile);
    }

    private static String password(Req r) {
        String password = r.need("password", "密码不能为空");
        if (password.length() < 6) {
            throw Req.fail("密码长度不能少于6位");
        }
        return password;
    }

    private static JsonElement regUser(ShopServer s, Req r) {
        String mobile = mobile(r);
        if (s.store.byMobile(mobile) != null) {
            throw Req.fail("该手机号已注册");
        }
        String password = password(r);
        checkCode(s, mobile, r.str("smsCode"));
        Store.User u = new Store.User();
        u.id = s.store.newId();
        u.mobile = mobile;
        u.password = password;
        u.createdAt = System.currentTimeMillis();
        s.store.users.put(u.id, u);
        JsonObject gift = s.cat.section("newUser");
        s.balance(u, Json.dec(gift, "balance"), "注册赠送", "新用户注册赠送余额");
        s.points(u, Json.num(gift, "points"), "注册赠送", "新用户注册赠送积分");
        return userInfo(s, u, session(s, u));
    }

    private static String session(ShopServer s, Store.User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        s.store.tokens.put(token, u.id);
        return token;
    }

    private static JsonElement login(ShopServer s, Req r) {
        Store.User u = s.store.byMobile(r.need("account", "手机号不能为空"));
        String password = r.need("password", "密码不能为空");
        if (u == null) {
            throw Req.fail("用户不存在");
        }
        if (!u.password.equals(password)) {
            throw Req.fail("密码错误");
        }
        return userInfo(s, u, session(s, u));
    }

    private static JsonElement forgetPass(ShopServer s, Req r) {
        String mobile = mobile(r);
        Store.User u = s.store.byMobile(mobile);
        if (u == null) {
            throw Req.fail("用户不存在");
        }
        String password = password(r);
        checkCode(s, mobile, r.str("smsCode"));
        u.password = password;
        return null;
    }

    static JsonObject userInfo(ShopServer s, Store.User u, String token) {
        OrderApi.expire(s, u);
        return Json.obj("id", u.id, "token", token, "account", u.mobile, "mobile", u.mobile,
                "nickname", u.nickname, "name", u.realName, "userPhoto", s.img(u.userPhoto), "type", u.type, "sex", 0,
                "dateTime", Json.time(u.createdAt), "havePayPassword", u.payPassword != null ? "1" : "0",
                "payPassword", u.payPassword == null ? "" : u.payPassword, "balance", u.balance,
                "userPoint", String.valueOf(u.points), "totalRevenue", WalletApi.revenue(s, u, null),
                "storeCount", WalletApi.members(s, u).size(), "codeUrl", u.type == 0 ? null : s.img("qr-" + u.id + ".png"),
                "waitPaidCount", OrderApi.count(s, u, 0), "waitDeliverCount", OrderApi.count(s, u, 1),
                "waitReceiveCount", OrderApi.count(s, u, 2), "waitEvaluateCount", OrderApi.count(s, u, 3),
                "favoriteCount", String.valueOf(u.favourites.size()), "historyCount", String.valueOf(u.history.size()),
                "applyLive", 1, "liveStatus", u.liveStatus, "liveType", u.liveType,
                "servicePhone", Json.str(s.cat.section("service"), "phone"),
                "follwCount", u.follows.size(), "fansCount", DiscoverApi.fans(s, u.id),
                "likeCount", DiscoverApi.likes(s, u.id), "cardNo", u.cards.isEmpty() ? null : u.cards.get(0).cardNo);
    }

    private static JsonElement updateMobile(ShopServer s, Req r) {
        Store.User u = r.user();
        String mobile = mobile(r);
        if (s.store.byMobile(mobile) != null) {
            throw Req.fail("该手机号已注册");
        }
        checkCode(s, mobile, r.str("smsCode"));
        u.mobile = mobile;
        return null;
    }

    private static String payPassword(Req r) {
        return r.need("password", "请输入支付密码");
    }

    private static JsonElement setPayPassword(ShopServer s, Req r) {
        Store.User u = r.user();
        String password = payPassword(r);
        checkCode(s, ownMobile(u, r), r.str("smsCode"));
        u.payPassword = password;
        return null;
    }

    private static String ownMobile(Store.User u, Req r) {
        String mobile = mobile(r);
        if (!mobile.equals(u.mobile)) {
            throw Req.fail("请使用注册手机号");
        }
        return mobile;
    }

    /** Changes the pay password, proven either by an SMS code or by the old pay password. */
    private static JsonElement updatePayPassword(ShopServer s, Req r) {
        Store.User u = r.user();
        String password = payPassword(r);
        if (r.str("smsCode") != null) {
            checkCode(s, ownMobile(u, r), r.str("smsCode"));
        } else if (u.payPassword != null && !u.payPassword.equals(r.str("oldPassword"))) {
            throw Req.fail("原支付密码错误");
        }
        u.payPassword = password;
        return null;
    }

    private static JsonElement applyLive(Req r) {
        Store.User u = r.user();
        if (u.liveStatus == 1 || u.liveStatus == 2) {
            throw Req.fail(u.liveStatus == 1 ? "正在审核中！" : "您已经审核通过啦！");
        }
        u.realName = r.need("username", "请输入您的真实姓名");
        r.need("mobile", "请输入您的手机号");
        u.idCardNo = r.need("cardNo", "请输入您的身份证号");
        u.idCardFace = r.need("cardIdFace", "请上传您的身份证");
        u.idCardSide = r.need("cardIdSide", "请上传您的身份证");
        u.liveType = r.integer("type", 0);
        u.liveStatus = 1;
        return null;
    }

    static JsonObject addressJson(Store.Address a) {
        return Json.obj("id", a.id, "consignee", a.consignee, "phone", a.phone, "areaName", a.areaName,
                "address", a.address, "type", a.type, "isDefault", a.isDefault);
    }

    private static JsonElement addresses(Store.User u) {
        List<JsonObject> list = new ArrayList<>();
        for (Store.Address a : u.addresses) {
            if (a.isDefault) {
                list.add(0, addressJson(a));
            } else {
                list.add(addressJson(a));
            }
        }
        return Json.obj("list", Json.arr(list), "total", list.size());
    }

    static Store.Address address(Store.User u, int id) {
        for (Store.Address a : u.addresses) {
            if (a.id == id) {
                return a;
            }
        }
        throw Req.fail("地址不存在");
    }

    /** The address with that id, or the default one when id is 0; null when the user has none. */
    static Store.Address receiver(Store.User u, int id) {
        if (id > 0) {
            return address(u, id);
        }
        for (Store.Address a : u.addresses) {
            if (a.isDefault) {
                return a;
            }
        }
        return u.addresses.isEmpty() ? null : u.addresses.get(0);
    }

    private static JsonElement saveAddress(ShopServer s, Req r, Store.Address a) {
        Store.User u = r.user();
        String consignee = r.need("consignee", "收件人不能为空");
        String phone = r.need("phone", "联系电话不能为空");
        if (phone.length() != 11) {
            throw Req.fail("手机号格式不对");
        }
        a.areaName = r.need("areaName", "地区不能为空");
        a.address = r.need("address", "详细地址不能为空");
        a.consignee = consignee;
        a.phone = phone;
        a.type = r.integer("type", 0);
        boolean makeDefault = "1".equals(r.str("isDefault")) || "true".equals(r.str("isDefault"));
        if (a.id == 0) {
            a.id = s.store.newId();
            u.addresses.add(a);
            makeDefault |= u.addresses.size() == 1;
        }
        if (makeDefault) {
            for (Store.Address other : u.addresses) {
                other.isDefault = other == a;
            }
        } else if (a.isDefault && u.addresses.size() > 1) {
            a.isDefault = false;
            u.addresses.get(u.addresses.get(0) == a ? 1 : 0).isDefault = true;
        }
        return null;
    }

    private static JsonElement deleteAddress(Req r) {
        Store.User u = r.user();
        Store.Address a = address(u, r.needInt("receiverId", "地址不存在"));
        u.addresses.remove(a);
        if (a.isDefault && !u.addresses.isEmpty()) {
            u.addresses.get(0).isDefault = true;
        }
        return null;
    }
}
