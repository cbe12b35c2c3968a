package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Order calls of the stand-in shop server, after an order is placed: lists and details, cancel,
 * delete, confirm receipt, tracking, reviews, and returns. Statuses are the app's: 0 unpaid,
 * 1 paid and waiting for shipment, 2 shipped, 3 received and waiting for a review, 4 cancelled,
 * 5 done, 12 refunded. A return (and its item's returnStatus) is 0 requested, 1 agreed (send the
 * goods back), 2 refunded, 3 refused, 4 withdrawn, 5 goods sent back.
 */
final class OrderApi {

    private static final long MINUTE = 60_000L;

    private OrderApi() {
    }

    static void register(ShopServer s) {
        s.route("/order/getOrderList.yz", r -> {
            Store.User u = r.user();
            expire(s, u);
            int status = r.integer("status", -1);
            List<JsonObject> list = new ArrayList<>();
            for (Store.Order o : s.store.orders.values()) {
                if (o.userId == u.id && !o.deleted && (status == -1 || o.status == status)) {
                    list.add(0, json(s, o));
                }
            }
            return r.page(list, "list", 20);
        });
        s.route("/order/getDetails.yz", r -> json(s, order(s, r.user(), r.needInt("orderId", "没有找到订单ID"))));
        s.route("/order/toCancel.yz", r -> {
            Store.Order o = order(s, r.user(), r.needInt("orderId", "没有找到订单ID"));
            if (o.status != 0) {
                throw Req.fail("该订单不能取消");
            }
            cancel(s, o);
            return null;
        });
        s.route("/order/toDelete.yz", r -> {
            Store.Order o = order(s, r.user(), r.needInt("orderId", "没有找到订单ID"));
            if (o.status < 3) {
                throw Req.fail("该订单不能删除");
            }
            o.deleted = true;
            return null;
        });
        s.route("/order/toDelivery.yz", r -> {
            Store.User u = r.user();
            Store.Order o = order(s, u, r.needInt("orderId", "没有找到订单ID"));
            if (o.status != 2) {
                throw Req.fail("该订单不能确认收货");
            }
            o.status = 3;
            o.trace.add(0, new String[]{Json.time(System.currentTimeMillis()), "您已确认收货，感谢您的购买"});
            s.message(u, 0, "订单已签收", "您的订单已确认收货，快去评价吧", o.orderNo, o.items.get(0).image);
            return null;
        });
        s.route("/order/getLogistics.yz", r -> {
            Store.Order o = order(s, r.user(), r.needInt("orderId", "没有找到订单ID"));
            if (o.trackingNo == null) {
                throw Req.fail("订单尚未发货");
            }
            List<JsonObject> list = new ArrayList<>();
            for (String[] t : o.trace) {
                list.add(Json.obj("time", t[0], "content", t[1]));
            }
            return Json.obj("deliveryCorp", o.corp, "trackingNo", o.trackingNo, "phone", o.corpPhone,
                    "imageUrl", s.img(o.items.get(0).image), "quantity", String.valueOf(quantity(o)), "status", o.status,
                    "list", Json.arr(list));
        });
        s.route("/goods/toReview.yz", r -> toReview(s, r));
        s.route("/order/getReasonList.yz", r -> named(s, "refundReasons"));
        s.route("/order/getLogisticsList.yz", r -> named(s, "logisticsCompanies"));
        s.route("/order/twoOrderReturns.yz", r -> orderReturns(s, r));
        s.route("/order/getReturnDetails.yz", r -> {
            Store.User u = r.user();
            Store.Item it = item(s, u, r.needInt("orderItemId", "暂无退款信息"));
            if (it.returnId == 0) {
                throw Req.fail("暂无退款信息");
            }
            return returnJson(s, s.store.returns.get(it.returnId));
        });
        s.route("/order/cancelReturn.yz", r -> {
            Store.Return ret = ret(s, r.user(), r.needInt("returnId", "退款不存在"));
            if (ret.status == 2 || ret.status == 4 || ret.status == 5) {
                throw Req.fail("该退款不能撤销");
            }
            setStatus(s, ret, 4);
            return null;
        });
        s.route("/order/submitLogistics.yz", r -> {
            Store.Return ret = ret(s, r.user(), r.needInt("returnId", "退款不存在"));
            if (ret.status != 1) {
                throw Req.fail("当前状态不能填写物流信息");
            }
            ret.trackingNo = r.need("trackingNo", "请填写物流单号");
            ret.logisticsName = r.need("logisticsName", "请选择物流公司");
            setStatus(s, ret, 5);
            r.message = "提交成功";
            return null;
        });
    }

    static Store.Order order(ShopServer s, Store.User u, int id) {
        expire(s, u);
        Store.Order o = s.store.orders.get(id);
        if (o == null || o.userId != u.id || o.deleted) {
            throw Req.fail("订单不存在");
        }
        return o;
    }

    /** Cancels the user's unpaid orders whose time to pay has run out. */
    static void expire(ShopServer s, Store.User u) {
        long limit = System.currentTimeMillis() - Json.num(s.cat.root, "payMinutes") * MINUTE;
        for (Store.Order o : s.store.orders.values()) {
            if (o.userId == u.id && o.status == 0 && o.createdAt < limit) {
                cancel(s, o);
            }
        }
    }

    private static void cancel(ShopServer s, Store.Order o) {
        o.status = 4;
        for (Store.Item it : o.items) {
            s.store.stock.merge(it.specId, it.quantity, Integer::sum);
        }
        if (o.couponId > 0) {
            s.store.users.get(o.userId).coupons.get(o.couponId).used = false;
        }
    }

    static int count(ShopServer s, Store.User u, int status) {
        int n = 0;
        for (Store.Order o : s.store.orders.values()) {
            n += o.userId == u.id && !o.deleted && o.status == status ? 1 : 0;
        }
        return n;
    }

    private static int quantity(Store.Order o) {
        int n = 0;
        for (Store.Item it : o.items) {
            n += it.quantity;
        }
        return n;
    }

    /** The app's OrderDetail. */
    static JsonObject json(ShopServer s, Store.Order o) {
        List<JsonObject> items = new ArrayList<>();
        for (Store.Item it : o.items) {
            items.add(Json.obj("id", it.id, "checked", false, "goodsId", String.valueOf(it.goodsId), "name", it.name,
                    "imageUrl", s.img(it.image), "specName", it.specName, "price", shown(o, it.price), "marketPrice", it.marketPrice,
                    "quantity", it.quantity, "returnStatus", it.returnStatus, "isOrder", true));
        }
        JsonObject service = s.cat.section("service");
        long left = o.createdAt + Json.num(s.cat.root, "payMinutes") * MINUTE - System.currentTimeMillis();
        return Json.obj("id", o.id, "orderNo", o.orderNo, "quantity", String.valueOf(quantity(o)),
                "orderDate", Json.time(o.createdAt), "freight", Json.yuan(o.freight), "shopName", Json.str(service, "shopName"),
                "shopPhone", Json.str(service, "phone"), "paymentMethodType", o.paidAt > 0 ? o.payType : null,
                "paymentDate", o.paidAt > 0 ? Json.time(o.paidAt) : null,
                "consignDate", o.shippedAt > 0 ? Json.time(o.shippedAt) : null, "couponDiscount", Json.yuan(o.discount),
                "status", o.status, "price", shown(o, o.price), "amount", shown(o, o.amount), "consignee", o.consignee, "phone", o.phone,
                "address", o.address, "memo", o.memo, "goodsType", o.goodsType,
                "surplusPayTime", o.status == 0 ? String.valueOf(Math.max(0, left)) : null, "orderItems", Json.arr(items));
    }

    /** A points order's sums are whole points; money is shown in yuan. */
    private static String shown(Store.Order o, BigDecimal v) {
        return "1".equals(o.goodsType) ? String.valueOf(v.intValue()) : Json.yuan(v);
    }

    private static JsonElement named(ShopServer s, String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : s.cat.list(key)) {
            list.add(Json.obj("id", Json.num(o, "id"), "name", Json.str(o, "name")));
        }
        return Json.obj("list", Json.arr(list), "total", list.size());
    }

    private static Store.Item item(ShopServer s, Store.User u, int itemId) {
        for (Store.Order o : s.store.orders.values()) {
            for (Store.Item it : o.items) {
                if (it.id == itemId && o.userId == u.id) {
                    return it;
                }
            }
        }
        throw Req.fail("订单商品不存在");
    }

    private static Store.Order orderOf(ShopServer s, int itemId) {
        for (Store.Order o : s.store.orders.values()) {
            for (Store.Item it : o.items) {
                if (it.id == itemId) {
                    return o;
                }
            }
        }
        return null;
    }

    /** The image URLs of a commonImages field: URL-encoded {"images":[{"imageUrl":..}]}, or {} without images. */
    private static List<String> images(Req r) {
        List<String> urls = new ArrayList<>();
        String text = r.str("commonImages");
        if (text != null) {
            try {
                JsonObject o = JsonParser.parseString(URLDecoder.decode(text, "UTF-8")).getAsJsonObject();
                for (JsonElement e : o.has("images") ? o.getAsJsonArray("images") : new JsonArray()) {
                    urls.add(Json.str(e.getAsJsonObject(), "imageUrl"));
                }
            } catch (UnsupportedEncodingException | RuntimeException e) {
                throw Req.fail("图片参数错误");
            }
        }
        return urls;
    }

    /** One review for every item of a received order (orderItemId "a,b,"); the order is then done. */
    private static JsonElement toReview(ShopServer s, Req r) {
        Store.User u = r.user();
        List<Integer> ids = CartApi.ids(r.need("orderItemId", "订单商品不存在"));
        String content = r.need("content", "请输入评价内容");
        if (ids.isEmpty()) {
            throw Req.fail("订单商品不存在");
        }
        Store.Order o = orderOf(s, item(s, u, ids.get(0)).id);
        if (o.status != 3) {
            throw Req.fail("该订单不能评价");
        }
        int star = r.integer("star", 0) > 0 ? r.integer("star", 0) : r.integer("coherent", 5);
        List<String> images = images(r);
        for (int id : ids) {
            Store.Item it = item(s, u, id);
            if (orderOf(s, id) != o) {
                throw Req.fail("该订单不能评价");
            }
            Store.Review v = new Store.Review();
            v.goodsId = it.goodsId;
            v.username = u.nickname != null ? u.nickname : u.mobile.substring(0, 3) + "****" + u.mobile.substring(7);
            v.userPhoto = u.userPhoto;
            v.specName = it.specName;
            v.star = Math.max(1, Math.min(5, star));
            v.content = content;
            v.images = images;
            v.time = System.currentTimeMillis();
            s.store.reviews.add(v);
        }
        o.status = 5;
        return null;
    }

    private static JsonElement orderReturns(ShopServer s, Req r) {
        Store.User u = r.user();
        Store.Item it = item(s, u, r.needInt("orderItemId", "订单商品不存在"));
        Store.Order o = orderOf(s, it.id);
        if (o.status < 1 || o.status > 3 || "1".equals(o.goodsType)) {
            throw Req.fail("该订单不能申请退款");
        }
        if (it.returnStatus == 0 || it.returnStatus == 1 || it.returnStatus == 5 || it.returnStatus == 2) {
            throw Req.fail(it.returnStatus == 2 ? "该商品已退款" : "该商品正在退款中");
        }
        Store.Return ret = new Store.Return();
        ret.type = r.needInt("type", "请选择退款类型");
        ret.reason = r.need("reason", "请选择退款原因");
        BigDecimal total = it.price.multiply(BigDecimal.valueOf(it.quantity));
        ret.price = r.str("price") == null ? total : Json.money(r.str("price"));
        if (ret.price.signum() <= 0 || ret.price.compareTo(total) > 0) {
            throw Req.fail("退款金额不能超过" + Json.yuan(total) + "元");
        }
        images(r);
        ret.id = s.store.newId();
        ret.userId = u.id;
        ret.orderId = o.id;
        ret.itemId = it.id;
        ret.memo = r.str("returnMemo");
        ret.phone = r.str("phone");
        ret.createdAt = System.currentTimeMillis();
        s.store.returns.put(ret.id, ret);
        it.returnId = ret.id;
        setStatus(s, ret, 0);
        r.message = "提交成功";
        return null;
    }

    private static Store.Return ret(ShopServer s, Store.User u, int id) {
        Store.Return ret = s.store.returns.get(id);
        if (ret == null || ret.userId != u.id) {
            throw Req.fail("退款不存在");
        }
        return ret;
    }

    private static void setStatus(ShopServer s, Store.Return ret, int status) {
        ret.status = status;
        item(s, s.store.users.get(ret.userId), ret.itemId).returnStatus = status;
    }

    /** The app's RefundDetailEntity. */
    private static JsonObject returnJson(ShopServer s, Store.Return ret) {
        Store.Order o = s.store.orders.get(ret.orderId);
        JsonObject service = s.cat.section("service");
        JsonObject back = service.getAsJsonObject("returnAddress");
        long left = ret.approvedAt + 7 * 24 * 60 * MINUTE - System.currentTimeMillis();
        return Json.obj("id", ret.id, "status", ret.status, "type", ret.type, "orderNo", o.orderNo,
                "goodsName", item(s, s.store.users.get(ret.userId), ret.itemId).name, "price", Json.yuan(ret.price),
                "createDate", Json.time(ret.createdAt), "returnReason", ret.reason, "returnMemo", ret.memo,
                "refuseReason", ret.refuseReason, "consignee", Json.str(back, "consignee"), "phone", Json.str(back, "phone"),
                "address", Json.str(back, "address"), "serviceIM", Json.str(service, "im"),
                "surplusPayTime", ret.status == 1 ? String.valueOf(Math.max(0, left)) : null);
    }

    /** Back office: ships a paid order with the next courier and a new tracking number. */
    static void ship(ShopServer s, int orderId) {
        Store.Order o = s.store.orders.get(orderId);
        if (o == null || o.status != 1) {
            throw new IllegalStateException("order " + orderId + " is not waiting for shipment");
        }
        List<JsonObject> corps = s.cat.list("logisticsCompanies");
        JsonObject corp = corps.get(o.id % corps.size());
        long now = System.currentTimeMillis();
        o.status = 2;
        o.shippedAt = now;
        o.corp = Json.str(corp, "name");
        o.corpPhone = Json.str(corp, "phone");
        o.trackingNo = Json.str(corp, "prefix") + String.format("%012d", o.id * 7919L + now % 100000);
        o.trace.add(0, new String[]{Json.time(now), "商家已发货，" + o.corp + "已揽收，运单号" + o.trackingNo});
        o.trace.add(0, new String[]{Json.time(now), "快件已发往" + o.address});
        s.message(s.store.users.get(o.userId), 0, "订单已发货", "您的订单已由" + o.corp + "发出，运单号" + o.trackingNo,
                o.orderNo, o.items.get(0).image);
    }

    /** Back office: agrees to or refuses a return (see {@link ShopServer#reviewReturn}). */
    static void review(ShopServer s, int returnId, boolean agree, String refuseReason) {
        Store.Return ret = s.store.returns.get(returnId);
        if (ret == null || ret.status != 0 && ret.status != 5) {
            throw new IllegalStateException("return " + returnId + " is not waiting for the shop");
        }
        if (!agree) {
            ret.refuseReason = refuseReason;
            setStatus(s, ret, 3);
        } else if (ret.status == 0 && ret.type != 1) {
            ret.approvedAt = System.currentTimeMillis();
            setStatus(s, ret, 1);
        } else {
            Store.User u = s.store.users.get(ret.userId);
            Store.Order o = s.store.orders.get(ret.orderId);
            s.balance(u, ret.price, "退款", "订单" + o.orderNo + "退款");
            setStatus(s, ret, 2);
            boolean all = true;
            for (Store.Item it : o.items) {
                all &= it.returnStatus == 2;
            }
            if (all) {
                o.status = 12;
            }
            s.message(u, 0, "退款成功", "您的退款" + Json.yuan(ret.price) + "元已退回余额", o.orderNo, o.items.get(0).image);
        }
    }
}
