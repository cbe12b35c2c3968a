package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Cart and checkout calls of the stand-in shop server: the cart itself, the order confirmation
 * (from the cart or "buy now", points goods too), placing an order and paying for it.
 */
final class CartApi {

    private CartApi() {
    }

    /** One goods line to check out: from a cart line (itemId = cart id) or bought at once (itemId = goods id). */
    static final class Pick {
        JsonObject goods;
        JsonObject spec;
        int quantity;
        int itemId;
        Store.CartLine line;

        BigDecimal total() {
            return Json.dec(spec, "price").multiply(BigDecimal.valueOf(quantity));
        }
    }

    static void register(ShopServer s) {
        s.route("/goods/toCart.yz", r -> toCart(s, r));
        s.route("/cart/getCartList.yz", r -> cart(s, r.user()));
        s.route("/cart/getQuantity.yz", r -> {
            int quantity = 0;
            for (Store.CartLine l : r.user().cart) {
                quantity += l.quantity;
            }
            return Json.obj("quantity", quantity);
        });
        s.route("/cart/checkIdByJson.yz", r -> {
            Store.User u = r.user();
            JsonArray datas = JsonParser.parseString(r.need("cartIds", "请选择商品")).getAsJsonObject().getAsJsonArray("datas");
            for (JsonElement e : datas) {
                line(u, Json.num(e.getAsJsonObject(), "id")).checked = Json.flag(e.getAsJsonObject(), "checked");
            }
            return null;
        });
        s.route("/cart/toDelete.yz", r -> {
            Store.User u = r.user();
            List<Integer> ids = ids(r.need("cartIds", "请选择要删除的商品"));
            u.cart.removeIf(l -> ids.contains(l.id));
            return null;
        });
        s.route("/cart/updateQuantity.yz", r -> {
            Store.User u = r.user();
            Store.CartLine l = line(u, r.needInt("cartId", "购物车商品不存在"));
            int quantity = r.needInt("quantity", "请输入商品数量");
            if (quantity < 1) {
                throw Req.fail("商品数量不能小于1");
            }
            if (quantity > s.store.stock.get(l.specId)) {
                throw Req.fail("库存不足");
            }
            l.quantity = quantity;
            BigDecimal amount = checkedAmount(s, u);
            return Json.obj("amount", amount, "freight", Json.yuan(freight(s, amount)));
        });
        s.route("/cart/toOrder.yz", r -> {
            Store.User u = r.user();
            return confirmInfo(s, u, cartPicks(s, u, r), false, r.integer("receiverId", 0));
        });
        s.route("/goods/toBuy.yz", r -> {
            Store.User u = r.user();
            return confirmInfo(s, u, buyPick(s, r, false), false, r.integer("receiverId", 0));
        });
        s.route("/goods/getPSInfo.yz", r -> {
            Store.User u = r.user();
            return confirmInfo(s, u, buyPick(s, r, true), true, r.integer("receiverId", 0));
        });
        s.route("/order/confirmByCart.yz", r -> {
            Store.User u = r.user();
            return place(s, u, cartPicks(s, u, r), false, r);
        });
        s.route("/order/confirmByGoods.yz", r -> {
            Store.User u = r.user();
            return place(s, u, buyPick(s, r, false), false, r);
        });
        s.route("/order/changePoint.yz", r -> {
            Store.User u = r.user();
            return place(s, u, buyPick(s, r, true), true, r);
        });
        s.route("/order/orderPay.yz", r -> {
            Store.User u = r.user();
            Store.Order o = OrderApi.order(s, u, r.needInt("orderId", "订单不存在"));
            if (o.status != 0) {
                throw Req.fail("订单已支付或已取消");
            }
            return pay(s, u, o, WalletApi.method(s, r.needInt("payId", "请选择支付方式")));
        });
    }

    /** "1,2,3," into its ids. */
    static List<Integer> ids(String csv) {
        List<Integer> ids = new ArrayList<>();
        for (String part : csv.split(",")) {
            if (!part.trim().isEmpty()) {
                ids.add(Integer.parseInt(part.trim()));
            }
        }
        return ids;
    }

    private static Store.CartLine line(Store.User u, int id) {
        for (Store.CartLine l : u.cart) {
            if (l.id == id) {
                return l;
            }
        }
        throw Req.fail("购物车商品不存在");
    }

    static BigDecimal freight(ShopServer s, BigDecimal amount) {
        JsonObject f = s.cat.section("freight");
        return amount.signum() == 0 || amount.compareTo(Json.dec(f, "freeOver")) >= 0 ? BigDecimal.ZERO : Json.dec(f, "fee");
    }

    private static BigDecimal checkedAmount(ShopServer s, Store.User u) {
        BigDecimal amount = BigDecimal.ZERO;
        for (Store.CartLine l : u.cart) {
            if (l.checked) {
                amount = amount.add(Json.dec(s.cat.specs.get(l.specId), "price").multiply(BigDecimal.valueOf(l.quantity)));
            }
        }
        return amount;
    }

    static JsonObject cartInfo(ShopServer s, JsonObject g, JsonObject sp, int quantity, int id, boolean checked) {
        return Json.obj("id", id, "checked", checked, "goodsId", String.valueOf(Json.num(g, "id")),
                "name", Json.str(g, "name"), "imageUrl", s.img(Json.str(g, "image")), "tag", Json.str(g, "label"),
                "specName", Json.str(sp, "name"), "price", Json.dec(sp, "price"), "marketPrice", Json.dec(sp, "marketPrice"),
                "quantity", quantity, "returnStatus", -1, "isOrder", false);
    }

    private static JsonElement toCart(ShopServer s, Req r) {
        Store.User u = r.user();
        Pick p = buyPick(s, r, false).get(0);
        int specId = Json.num(p.spec, "id");
        Store.CartLine line = null;
        for (Store.CartLine l : u.cart) {
            line = l.specId == specId ? l : line;
        }
        if (line != null && line.quantity + p.quantity > s.store.stock.get(specId)) {
            throw Req.fail("库存不足");
        }
        if (line == null) {
            line = new Store.CartLine();
            line.id = s.store.newId();
            line.goodsId = Json.num(p.goods, "id");
            line.specId = specId;
            u.cart.add(0, line);
        }
        line.quantity += p.quantity;
        return null;
    }

    private static JsonElement cart(ShopServer s, Store.User u) {
        List<JsonObject> items = new ArrayList<>();
        for (Store.CartLine l : u.cart) {
            items.add(cartInfo(s, s.cat.goods(l.goodsId), s.cat.specs.get(l.specId), l.quantity, l.id, l.checked));
        }
        List<JsonObject> shops = new ArrayList<>();
        if (!items.isEmpty()) {
            shops.add(Json.obj("name", Json.str(s.cat.section("service"), "shopName"),
                    "promotionLabel", "满" + Json.str(s.cat.section("freight"), "freeOver") + "元包邮", "cartItems", Json.arr(items)));
        }
        BigDecimal amount = checkedAmount(s, u);
        return Json.obj("amount", amount, "freight", Json.yuan(freight(s, amount)), "list", Json.arr(shops), "total", items.size());
    }

    private static List<Pick> cartPicks(ShopServer s, Store.User u, Req r) {
        List<Pick> picks = new ArrayList<>();
        for (int id : ids(r.need("cartIds", "请选择要购买的商品"))) {
            Store.CartLine l = line(u, id);
            Pick p = new Pick();
            p.goods = s.cat.goods(l.goodsId);
            p.spec = s.cat.specs.get(l.specId);
            p.quantity = l.quantity;
            p.itemId = l.id;
            p.line = l;
            picks.add(checkStock(s, p));
        }
        if (picks.isEmpty()) {
            throw Req.fail("请选择要购买的商品");
        }
        return picks;
    }

    private static List<Pick> buyPick(ShopServer s, Req r, boolean points) {
        Pick p = new Pick();
        p.goods = s.cat.goods(r.needInt("goodsId", "请选择商品"));
        if (s.cat.isPoints(p.goods) != points) {
            throw Req.fail(points ? "该商品不是积分商品" : "积分商品请使用积分兑换");
        }
        p.spec = s.cat.spec(Json.num(p.goods, "id"), r.needInt("specificationId", "请选择商品规格"));
        p.quantity = r.integer("quantity", 1);
        if (p.quantity < 1) {
            throw Req.fail("请购买至少一个商品");
        }
        p.itemId = Json.num(p.goods, "id");
        List<Pick> picks = new ArrayList<>();
        picks.add(checkStock(s, p));
        return picks;
    }

    private static Pick checkStock(ShopServer s, Pick p) {
        if (p.quantity > s.store.stock.get(Json.num(p.spec, "id"))) {
            throw Req.fail("您购买的商品库存不足");
        }
        return p;
    }

    private static BigDecimal amount(List<Pick> picks) {
        BigDecimal amount = BigDecimal.ZERO;
        for (Pick p : picks) {
            amount = amount.add(p.total());
        }
        return amount;
    }

    /** The order confirmation (PayConfirmInfo) for those goods. */
    private static JsonElement confirmInfo(ShopServer s, Store.User u, List<Pick> picks, boolean points, int receiverId) {
        BigDecimal amount = amount(picks);
        BigDecimal freight = points ? BigDecimal.ZERO : freight(s, amount);
        List<JsonObject> items = new ArrayList<>();
        int quantity = 0;
        for (Pick p : picks) {
            items.add(cartInfo(s, p.goods, p.spec, p.quantity, p.itemId, true));
            quantity += p.quantity;
        }
        JsonObject g = picks.get(0).goods;
        JsonObject shop = Json.obj("id", 1, "name", Json.str(s.cat.section("service"), "shopName"),
                "freight", Json.yuan(freight), "amount", GoodsApi.shown(s, g, amount), "quantity", String.valueOf(quantity),
                "goodsItems", Json.arr(items));
        List<JsonObject> shops = new ArrayList<>();
        shops.add(shop);
        Store.Address receiver = AccountApi.receiver(u, receiverId);
        return Json.obj("receiver", receiver == null ? null : AccountApi.addressJson(receiver), "list", Json.arr(shops),
                "payAmount", GoodsApi.shown(s, g, amount.add(freight)), "totalFreight", Json.yuan(freight),
                "discountPrice", "0.00", "coupons", Json.arr(points ? new ArrayList<>() : PromoApi.usable(s, u, amount)));
    }

    /** Places the order for those goods and pays it by the chosen method (see {@link #pay}). */
    private static JsonElement place(ShopServer s, Store.User u, List<Pick> picks, boolean points, Req r) {
        Store.Address receiver = AccountApi.receiver(u, r.integer("receiverId", 0));
        if (receiver == null) {
            throw Req.fail("请选择收货地址");
        }
        JsonObject method = WalletApi.method(s, r.needInt("payId", "请选择支付方式"));
        Store.Order o = new Store.Order();
        o.goodsType = points ? "1" : "0";
        o.price = amount(picks);
        o.freight = points ? BigDecimal.ZERO : freight(s, o.price);
        o.couponId = points ? 0 : r.integer("couponIds", 0);
        if (o.couponId > 0) {
            o.discount = PromoApi.discount(s, u, o.couponId, o.price);
        }
        o.amount = o.price.add(o.freight).subtract(o.discount);
        checkFunds(u, o, Json.num(method, "type"));
        o.id = s.store.newId();
        o.userId = u.id;
        o.orderNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + o.id;
        o.consignee = receiver.consignee;
        o.phone = receiver.phone;
        o.address = receiver.areaName + receiver.address;
        o.memo = r.str("messages");
        o.createdAt = System.currentTimeMillis();
        for (Pick p : picks) {
            Store.Item it = new Store.Item();
            it.id = s.store.newId();
            it.goodsId = Json.num(p.goods, "id");
            it.specId = Json.num(p.spec, "id");
            it.name = Json.str(p.goods, "name");
            it.specName = Json.str(p.spec, "name");
            it.image = Json.str(p.goods, "image");
            it.price = Json.dec(p.spec, "price");
            it.marketPrice = Json.dec(p.spec, "marketPrice");
            it.quantity = p.quantity;
            o.items.add(it);
            s.store.stock.merge(it.specId, -it.quantity, Integer::sum);
            u.cart.remove(p.line);
        }
        if (o.couponId > 0) {
            u.coupons.get(o.couponId).used = true;
        }
        s.store.orders.put(o.id, o);
        return pay(s, u, o, method);
    }

    /** Refuses a payment the method cannot make: points pay points goods only, and both need enough. */
    private static void checkFunds(Store.User u, Store.Order o, int type) {
        boolean points = "1".equals(o.goodsType);
        if (points != (type == 0)) {
            throw Req.fail(points ? "积分商品请使用积分兑换" : "该订单不能使用积分支付");
        }
        if (type == 0 && u.points < o.amount.intValue()) {
            throw Req.fail("积分不足");
        }
        if (type == 1 && u.balance.compareTo(o.amount) < 0) {
            throw Req.fail("余额不足");
        }
    }

    /**
     * Pays an unpaid order: points (type 0) and balance (type 1) are taken at once and the order
     * is paid; WeChat (2) and Alipay (3) get the parameters for the payment SDK and the order
     * stays unpaid, as no payment service exists here. The result is the app's RechargeParams.
     */
    static JsonElement pay(ShopServer s, Store.User u, Store.Order o, JsonObject method) {
        int type = Json.num(method, "type");
        checkFunds(u, o, type);
        JsonObject params;
        if (type == 0 || type == 1) {
            if (type == 0) {
                s.points(u, -o.amount.intValue(), "积分兑换", "订单" + o.orderNo);
            } else {
                s.balance(u, o.amount.negate(), "购物消费", "订单" + o.orderNo);
            }
            o.status = 1;
            o.payType = type;
            o.paidAt = System.currentTimeMillis();
            for (Store.Item it : o.items) {
                s.store.sold.merge(it.goodsId, it.quantity, Integer::sum);
            }
            s.message(u, 0, "订单支付成功", "您的订单已支付成功，我们将尽快为您发货", o.orderNo, o.items.get(0).image);
            params = new JsonObject();
        } else {
            o.payType = type;
            params = WalletApi.payParams(s, method, o.orderNo, o.amount, o.items.get(0).name);
        }
        params.addProperty("orderId", String.valueOf(o.id));
        params.addProperty("payAmount", "1".equals(o.goodsType) ? String.valueOf(o.amount.intValue()) : Json.yuan(o.amount));
        return params;
    }
}
