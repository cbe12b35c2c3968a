/*
 * Registers the wallet routes and provides helpers that other routes call. members and income find
 * an agent's store members and their paid money orders, and share and revenue turn those orders
 * into the agent's cut at the catalogue's incomeRate. makeAgent stores an invitation QR image, and
 * payParams builds the SDK parameters for WeChat or Alipay. A withdrawal debits the balance
 * through the server's balance call as soon as it is submitted.
 */
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Wallet calls of the stand-in shop server: balance and points with their histories, income and
 * store members, bank cards, withdrawals, pay methods and recharge; also the parameters handed to
 * the WeChat and Alipay SDKs.
 */
final class WalletApi {

    private WalletApi() {
    }

    static void register(ShopServer s) {
        s.route("/wallet/getBalance.yz", r -> {
            Store.User u = r.user();
            return Json.obj("balance", Json.yuan(u.balance), "point", u.points);
        });
        s.route("/user/getBalanceList.yz", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (Store.Entry e : r.user().balanceLog) {
                list.add(Json.obj("id", e.id, "amount", e.amount, "type", e.income ? "0" : "1", "sourceName", e.source,
                        "memo", e.memo, "dateTime", Json.time(e.time)));
            }
            return r.page(list, "list", 20);
        });
        s.route("/user/getPointList.yz", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (Store.Entry e : r.user().pointLog) {
                list.add(Json.obj("pointValue", e.amount, "status", e.income ? "0" : "1", "sourceName", e.source,
                        "memo", e.memo, "dateTime", Json.time(e.time)));
            }
            return r.page(list, "list", 20);
        });
        s.route("/user/getProfitList.yz", r -> {
            Store.User u = r.user();
            List<JsonObject> list = new ArrayList<>();
            for (Store.Order o : income(s, u)) {
                Store.User m = s.store.users.get(o.userId);
                list.add(Json.obj("storeName", m.shopName, "address", storeAddress(m), "amount", Json.yuan(share(s, o)),
                        "dateTime", Json.time(o.paidAt)));
            }
            JsonObject page = r.page(list, "list", 20);
            page.addProperty("totalRevenue", Json.yuan(revenue(s, u, null)));
            page.addProperty("dayRevenue", Json.yuan(revenue(s, u, Json.day(System.currentTimeMillis()))));
            page.addProperty("storeCount", String.valueOf(members(s, u).size()));
            return page;
        });
        s.route("/user/getStoreList.yz", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (Store.User m : members(s, r.user())) {
                list.add(Json.obj("id", m.id, "mobile", m.mobile, "userPhoto", s.img(m.userPhoto), "nickname", m.nickname,
                        "shopName", m.shopName, "address", storeAddress(m), "dateTime", Json.time(m.joinedAt)));
            }
            return r.page(list, "list", 20);
        });
        s.route("/wallet/getBankList.yz", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject b : s.cat.list("banks")) {
                list.add(Json.obj("id", Json.num(b, "id"), "name", Json.str(b, "name")));
            }
            return Json.obj("list", Json.arr(list), "total", list.size());
        });
        s.route("/wallet/getCardList.yz", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (Store.Card c : r.user().cards) {
                list.add(card(c));
            }
            return r.page(list, "list", 20);
        });
        s.route("/wallet/toAddCard.yz", r -> addCard(s, r));
        s.route("/wallet/getCardInfo.yz", r -> {
            Store.User u = r.user();
            JsonObject info = u.cards.isEmpty() ? new JsonObject() : card(u.cards.get(0));
            info.addProperty("balance", Json.yuan(u.balance));
            info.addProperty("notice", Json.str(s.cat.section("service"), "cashNotice"));
            return info;
        });
        s.route("/wallet/submitCash.yz", r -> submitCash(s, r));
        s.route("/wallet/getCashList.yz", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (Store.Cash c : r.user().cashes) {
                list.add(Json.obj("id", c.id, "amount", Json.yuan(c.amount), "dateTime", Json.time(c.time),
                        "memo", c.memo, "status", c.status));
            }
            return r.page(list, "list", 20);
        });
        s.route("/system/getPayments.yz", r -> {
            Store.User u = r.user();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject m : s.cat.list("payMethods")) {
                int type = Json.num(m, "type");
                list.add(Json.obj("id", Json.num(m, "id"), "type", type,
                        "balance", type == 0 ? String.valueOf(u.points) : type == 1 ? Json.yuan(u.balance) : null,
                        "memo", type == 0 ? "可用积分" + u.points : type == 1 ? "可用余额¥" + Json.yuan(u.balance) : Json.str(m, "name")));
            }
            return Json.obj("list", Json.arr(list), "total", list.size(), "hasPayPwd", u.payPassword != null ? "1" : "0");
        });
        s.route("/wallet/submitRecharge.yz", r -> {
            r.user();
            int payType = r.needInt("payType", "请选择支付方式");
            JsonObject method = null;
            for (JsonObject m : s.cat.list("payMethods")) {
                method = Json.num(m, "type") == payType ? m : method;
            }
            BigDecimal amount = Json.money(r.need("amount", "请输入充值金额"));
            if (method == null || payType < 2 || amount.signum() <= 0) {
                throw Req.fail(amount.signum() <= 0 ? "请输入充值金额" : "请选择微信或支付宝充值");
            }
            JsonObject params = payParams(s, method, "R" + s.store.newId(), amount, "余额充值");
            params.addProperty("payAmount", Json.yuan(amount));
            return params;
        });
    }

    /** The agent's store members, the latest to join first. */
    static List<Store.User> members(ShopServer s, Store.User agent) {
        List<Store.User> list = new ArrayList<>();
        for (Store.User m : s.store.users.values()) {
            if (m.agentId == agent.id) {
                list.add(m);
            }
        }
        list.sort(Comparator.comparingLong((Store.User m) -> m.joinedAt).reversed());
        return list;
    }

    /** A store's address: its owner's default delivery address, or null. */
    private static String storeAddress(Store.User m) {
        Store.Address a = AccountApi.receiver(m, 0);
        return a == null ? null : a.areaName + a.address;
    }

    /** The paid money orders of the agent's store members, newest first: each gives the agent a share of its goods. */
    static List<Store.Order> income(ShopServer s, Store.User agent) {
        List<Store.Order> list = new ArrayList<>();
        for (Store.Order o : s.store.orders.values()) {
            boolean member = s.store.users.get(o.userId).agentId == agent.id;
            if (member && o.paidAt > 0 && o.status != 12 && "0".equals(o.goodsType)) {
                list.add(0, o);
            }
        }
        return list;
    }

    static BigDecimal share(ShopServer s, Store.Order o) {
        return o.price.subtract(o.discount).multiply(Json.dec(s.cat.root, "incomeRate")).setScale(2, RoundingMode.HALF_UP);
    }

    /** The agent's income: all of it, or that of the day given. */
    static BigDecimal revenue(ShopServer s, Store.User agent, String day) {
        BigDecimal sum = BigDecimal.ZERO.setScale(2);
        for (Store.Order o : income(s, agent)) {
            if (day == null || day.equals(Json.day(o.paidAt))) {
                sum = sum.add(share(s, o));
            }
        }
        return sum;
    }

    /** Makes the user an agent and draws the QR code of its invitation, served as its codeUrl. */
    static void makeAgent(ShopServer s, Store.User u, int type) {
        u.type = type;
        Store.Upload qr = new Store.Upload();
        qr.contentType = "image/png";
        qr.data = qrPng("invite:" + u.id);
        s.store.files.put("qr-" + u.id + ".png", qr);
    }

    private static byte[] qrPng(String text) {
        try {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < m.getHeight(); y++) {
                for (int x = 0; x < m.getWidth(); x++) {
                    img.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (WriterException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject card(Store.Card c) {
        return Json.obj("id", c.id, "username", c.username, "bankName", c.bankName, "cardNo", c.cardNo,
                "cardNoStr", "**** **** **** " + c.cardNo.substring(c.cardNo.length() - 4), "branch", c.branch);
    }

    private static JsonElement addCard(ShopServer s, Req r) {
        Store.User u = r.user();
        Store.Card c = new Store.Card();
        c.username = r.need("username", "请填写姓名");
        c.cardNo = r.need("cardNo", "请填写银行卡号").replace(" ", "");
        if (!c.cardNo.matches("\\d{12,19}")) {
            throw Req.fail("银行卡号格式不对");
        }
        JsonObject bank = s.cat.find("banks", r.needInt("bankId", "请选择银行"));
        if (bank == null) {
            throw Req.fail("请选择银行");
        }
        c.branch = r.need("branch", "请填写支行名称");
        for (Store.Card other : u.cards) {
            if (other.cardNo.equals(c.cardNo)) {
                throw Req.fail("该银行卡已绑定");
            }
        }
        c.id = s.store.newId();
        c.bankId = Json.num(bank, "id");
        c.bankName = Json.str(bank, "name");
        u.cards.add(0, c);
        r.message = "绑定成功";
        return null;
    }

    /**
     * Takes the amount from the balance at once; the withdrawal then waits for the shop (status
     * 0). The result is the text the app shows.
     */
    private static JsonElement submitCash(ShopServer s, Req r) {
        Store.User u = r.user();
        String cardNo = r.need("cardNo", "请选择提现银行卡");
        Store.Card card = null;
        for (Store.Card c : u.cards) {
            card = c.cardNo.equals(cardNo) ? c : card;
        }
        if (card == null) {
            throw Req.fail("请选择提现银行卡");
        }
        BigDecimal amount = Json.money(r.need("amount", "请输入提现金额"));
        if (amount.signum() <= 0) {
            throw Req.fail("请输入提现金额");
        }
        if (amount.compareTo(u.balance) > 0) {
            throw Req.fail("提现金额不能大于可提现余额");
        }
        Store.Cash cash = new Store.Cash();
        cash.id = s.store.newId();
        cash.amount = amount;
        cash.memo = "提现到" + card.bankName + "(尾号" + card.cardNo.substring(card.cardNo.length() - 4) + ")";
        cash.time = System.currentTimeMillis();
        u.cashes.add(0, cash);
        s.balance(u, amount.negate(), "提现", cash.memo);
        return new JsonPrimitive("提现申请已提交");
    }

    static JsonObject method(ShopServer s, int payId) {
        JsonObject m = s.cat.find("payMethods", payId);
        if (m == null) {
            throw Req.fail("请选择支付方式");
        }
        return m;
    }

    /**
     * What the app hands to the payment SDK for WeChat (type 2: prepay id, nonce, timestamp and
     * the request signature) or Alipay (type 3: the signed order string, in "sign"). Both are
     * signed with the pay method's key from the catalogue.
     */
    static JsonObject payParams(ShopServer s, JsonObject method, String tradeNo, BigDecimal amount, String subject) {
        String key = Json.str(method, "key");
        String appId = Json.str(method, "appId");
        String nonce = UUID.randomUUID().toString().replace("-", "");
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        if (Json.num(method, "type") == 2) {
            String partnerId = Json.str(method, "partnerId");
            // The prepay id is made here from the current time and the trade number, whereas
            // WeChat Pay's real app flow gets it from its unified order call.
            String prepayId = "wx" + timestamp + tradeNo;
            String sign = Json.md5("appid=" + appId + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + partnerId
                    + "&prepayid=" + prepayId + "&timestamp=" + timestamp + "&key=" + key).toUpperCase();
            return Json.obj("appId", appId, "partnerId", partnerId, "prepayId", prepayId, "nonceStr", nonce,
                    "timestamp", timestamp, "sign", sign);
        }
        String biz = Json.obj("out_trade_no", tradeNo, "total_amount", Json.yuan(amount), "subject", subject,
                "product_code", "QUICK_MSECURITY_PAY").toString();
        String content = "app_id=" + appId + "&biz_content=" + biz + "&charset=utf-8&method=alipay.trade.app.pay"
                + "&sign_type=RSA2&timestamp=" + Json.time(System.currentTimeMillis()) + "&version=1.0";
        StringBuilder order = new StringBuilder();
        for (String pair : content.split("&")) {
            int eq = pair.indexOf('=');
            order.append(pair, 0, eq + 1).append(enc(pair.substring(eq + 1))).append('&');
        }
        // The Alipay sign is a Base64 SHA-256 digest of the content followed by the method's key,
        // whereas Alipay's RSA2 sign type is an RSA signature over SHA-256 made with the
        // merchant's private key.
        order.append("sign=").append(enc(Base64.getEncoder().encodeToString(sha256(content + key))));
        return Json.obj("appId", appId, "nonceStr", nonce, "timestamp", timestamp, "sign", order.toString());
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] sha256(String s) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
