/*
 * Robolectric tests of the order detail screen, run against a shop server started for each test.
 * Each test places orders through OrderSteps, opens OrderDetailActivity for the returned id and
 * checks the status text, the two bottom buttons and what tapping them does. Status moves are also
 * sent straight through a shared OrderListPresenter, whose callbacks write the shared fail and
 * done fields. refusal clears those fields before each call and waits until one of them changes.
 * review drives a ReleaseEvaluatePresenter that reports through the same two fields, so it is
 * waited on the same way.
 */
package com.lorvovel.yizhou98.cart.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static shoptest.GoodsScreens.text;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.me.order.ReleaseEvaluateActivity;
import com.zenlenix.model.BaseData;
import com.zenlenix.model.entity.CartInfo;
import com.zenlenix.model.entity.OrderDetail;
import com.zenlenix.model.entity.PayType;
import com.zenlenix.model.entity.RechargeParams;
import com.zenlenix.presenter.me.ReleaseEvaluatePresenter;
import com.zenlenix.presenter.order.OrderDetailPresenter;
import com.zenlenix.presenter.order.OrderListPresenter;
import com.zenlenix.utils.GsonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shopserver.ShopServer;
import shoptest.OrderSteps;
import shoptest.Shop;

/** The order detail (OrderDetailActivity): its status, countdown and the buttons each status allows. */
@RunWith(RobolectricTestRunner.class)
public class OrdersDetailTest {
    /**
     * Started in setUp and stopped in tearDown; tests also use it to ship an order before opening
     * or acting on it.
     */
    private ShopServer server;
    /**
     * The last refusal message from a presenter callback; null means no refusal has arrived since
     * refusal cleared it.
     */
    private String fail;
    /**
     * Set by every success callback; together with fail it forms the condition refusal waits for.
     */
    private boolean done;
    /**
     * Every success callback only marks done and onFail keeps the message, so one presenter serves
     * all status moves; the list and refresh callbacks are left empty because no test loads the
     * list through it.
     */
    private final OrderListPresenter orders = new OrderListPresenter(new OrderListPresenter.IOrderListView() {
        @Override
        public void onOrderListSucc(BaseData baseData, int page) {
        }

        @Override
        public void onOrderPaySucc(RechargeParams rechargeParams, PayType payType) {
            done = true;
        }

        @Override
        public void onDeleteSucc() {
            done = true;
        }

        @Override
        public void onCancelSucc() {
            done = true;
        }

        @Override
        public void onDeliverySucc() {
            done = true;
        }

        @Override
        public void stopRefresh() {
        }

        @Override
        public void onFail(String msg) {
            // The message is kept unchanged so tests can compare it with the exact text the server
            // refused with.
            fail = msg;
        }
    });

    @Before
    public void setUp() {
        server = Shop.start();
        // Login and address come first in every test, before any OrderSteps.order call places an
        // order.
        OrderSteps.login(server, "13800000401");
        OrderSteps.address("张三");
    }

    @After
    public void tearDown() {
        Shop.stop(server);
    }

    /** The detail as the order list opens it, once loaded. */
    private static OrderDetailActivity detail(int orderId) {
        // This bare activity only serves as the Context for intentFor.
        Activity context = Robolectric.buildActivity(Activity.class).get();
        // setup drives the activity through its lifecycle to resumed, which starts the detail
        // load.
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, OrderDetailActivity.intentFor(context, orderId)).setup().get();
        // The order number is filled only once the detail has loaded, so waiting for it to be
        // non-empty makes later assertions see loaded data.
        Shop.await(() -> text(detail, R.id.tv_order_no).length() > 0);
        return detail;
    }

    /** The two bottom buttons as shown: "white|yellow", a hidden one as "-". */
    private static String buttons(Activity detail) {
        View white = detail.findViewById(R.id.btn_white);
        View yellow = detail.findViewById(R.id.btn_yellow);
        // Only VISIBLE counts as shown, so INVISIBLE and GONE both become "-"; for example, a
        // visible white 删除订单 with a hidden yellow button gives "删除订单|-".
        return (white.getVisibility() == View.VISIBLE ? text(detail, R.id.btn_white) : "-") + "|"
                + (yellow.getVisibility() == View.VISIBLE ? text(detail, R.id.btn_yellow) : "-");
    }

    /** Runs a presenter call and returns the server's refusal, or null when it succeeded. */
    private String refusal(Runnable call) {
        // Both fields are cleared first, so a result left over from an earlier call cannot end the
        // wait at once.
        fail = null;
        done = false;
        call.run();
        // A success leaves fail null, so the method returns null unless onFail was called.
        Shop.await(() -> fail != null || done);
        return fail;
    }

    @Test
    public void unpaidOrderCountsDownCopiesItsNumberIsCancelledAndDeleted() {
        OrderDetailActivity detail = detail(OrderSteps.order(102, 1021, 1, 0, OrderSteps.WECHAT));
        assertEquals("待付款", text(detail, R.id.tv_status));
        assertEquals("取消订单|去支付", buttons(detail));
        assertEquals("¥168.00", text(detail, R.id.tv_act_amount));
        String left = text(detail, R.id.countdownView);
        // The countdown may be read before or after its first tick, so both 00:30:00 and any
        // 00:29:xx are accepted.
        assertTrue(left, left.startsWith("00:29:") || left.equals("00:30:00"));
        Shop.idle(2000);
        // Two seconds of idled looper time must have moved the countdown on.
        assertNotEquals(left, text(detail, R.id.countdownView));
        // A quick second tap on 去支付 leaves the one pay dialog as it is.
        detail.findViewById(R.id.btn_yellow).performClick();
        detail.findViewById(R.id.btn_yellow).performClick();
        // Running the pending main-thread tasks adds the pay dialog, so it can be found by tag and
        // dismissed before the next taps.
        Shop.idle(0);
        ((DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("支付弹窗")).dismiss();

        detail.findViewById(R.id.btn_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard must hold exactly the order number the screen shows.
        assertEquals(text(detail, R.id.tv_order_no), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Shop.awaitToast("复制成功");

        // The white button is 取消订单 here; after the cancel it is reused as 删除订单, so the same id is
        // tapped again below.
        detail.findViewById(R.id.btn_white).performClick();
        Shop.await(() -> text(detail, R.id.tv_status).equals("已取消"));
        assertEquals("删除订单|-", buttons(detail));
        detail.findViewById(R.id.btn_white).performClick();
        Shop.awaitToast("删除成功");
        // A successful delete closes the detail screen.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void shippedOrderIsReceivedThenReviewed() {
        int id = OrderSteps.order(101, 1011, 2, 0, OrderSteps.BALANCE);
        // The order is shipped before the screen opens, so the first load already shows 待收货.
        server.shipOrder(id);
        OrderDetailActivity detail = detail(id);
        assertEquals("待收货", text(detail, R.id.tv_status));
        assertEquals("查看物流|确认收货", buttons(detail));
        assertEquals("余额", text(detail, R.id.tv_pay_type));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_delivery_time).getVisibility());

        // Yellow is 确认收货 here; once confirmed, the status becomes 待评价 and the same button turns
        // into 评价.
        detail.findViewById(R.id.btn_yellow).performClick();
        Shop.await(() -> text(detail, R.id.tv_status).equals("待评价"));
        assertEquals("查看物流|评价", buttons(detail));
        OrderSteps.tap(detail.findViewById(R.id.btn_yellow));
        Intent review = OrderSteps.started(detail, ReleaseEvaluateActivity.class);
        // The review screen receives the whole OrderDetail as a serializable extra, and its id
        // must be the id of this order.
        assertEquals(id, (int) ((OrderDetail) review.getSerializableExtra("com.qianseit.westore.EXTRA_DATA")).getId());
    }

    @Test
    public void eachStatusAllowsOnlyItsMoves() {
        int unpaid = OrderSteps.order(102, 1021, 1, 0, OrderSteps.WECHAT);
        int paid = OrderSteps.order(101, 1011, 1, 0, OrderSteps.BALANCE);
        // Each move the status forbids is checked against the server's exact message, first on the
        // unpaid order and then on the paid one.
        assertEquals("该订单不能删除", refusal(() -> orders.orderDelete(unpaid)));
        assertEquals("该订单不能确认收货", refusal(() -> orders.orderDelivery(unpaid)));
        assertEquals("该订单不能取消", refusal(() -> orders.orderCancel(paid)));
        assertEquals("该订单不能确认收货", refusal(() -> orders.orderDelivery(paid)));
        assertEquals("订单已支付或已取消", refusal(() -> orders.orderPayOrder(paid, GsonUtil.GsonToBean("{\"id\":2,\"type\":1}", PayType.class))));
        OrderDetailActivity detail = detail(paid);
        assertEquals("待发货", text(detail, R.id.tv_status));
        // A paid order that has not shipped shows neither bottom button.
        assertEquals("-|-", buttons(detail));
        // The views are laid out first so the item list creates the rows that are searched for the
        // refund entry.
        OrderSteps.layout(detail.getWindow().getDecorView());
        assertNotNull(OrderSteps.find(detail.findViewById(R.id.recyclerView), "退款"));

        server.shipOrder(paid);
        assertEquals("该订单不能删除", refusal(() -> orders.orderDelete(paid)));
        // Reviewing is refused until delivery is confirmed; after the confirmation both calls
        // succeed and return null.
        assertEquals("该订单不能评价", refusal(() -> review(paid)));
        assertNull(refusal(() -> orders.orderDelivery(paid)));
        assertNull(refusal(() -> review(paid)));
        // A fresh detail screen is opened so the completed state comes from a new load.
        OrderDetailActivity done = detail(paid);
        assertEquals("已完成", text(done, R.id.tv_status));
        assertEquals("删除订单|查看物流", buttons(done));

        int points = OrderSteps.order(201, 2011, 1, 0, OrderSteps.POINTS);
        OrderDetailActivity exchanged = detail(points);
        // A points order shows its price in points and 积分 as the pay type, and unlike the paid
        // order above it has no refund entry.
        assertEquals("800积分", text(exchanged, R.id.tv_act_amount));
        assertEquals("积分", text(exchanged, R.id.tv_pay_type));
        OrderSteps.layout(exchanged.getWindow().getDecorView());
        assertNull(OrderSteps.find(exchanged.findViewById(R.id.recyclerView), "退款"));
    }

    /** Reviews every item of the order, as ReleaseEvaluateActivity sends it. */
    private void review(int orderId) {
        // A one-element array lets the anonymous callback hand the loaded detail back to this
        // method.
        OrderDetail[] order = new OrderDetail[1];
        new OrderDetailPresenter(new OrderDetailPresenter.IDetailView() {
            @Override
            public void onDetailSucc(OrderDetail detail) {
                order[0] = detail;
            }

            @Override
            public void onOrderPaySucc(RechargeParams rechargeParams, PayType payType) {
            }

            @Override
            public void onDeleteSucc() {
            }

            @Override
            public void onCancelSucc() {
            }

            @Override
            public void onDeliverySucc() {
            }

            @Override
            public void stopRefresh() {
            }

            @Override
            public void onFail(String msg) {
                // A failed detail fetch becomes an AssertionError instead of leaving the wait
                // below to time out.
                throw new AssertionError(msg);
            }
        }).getOrderDetails(orderId);
        Shop.await(() -> order[0] != null);
        StringBuilder ids = new StringBuilder();
        for (CartInfo item : order[0].getOrderItems()) {
            // The ids are joined with a trailing comma; for items 7 and 9 the string is "7,9,".
            ids.append(item.getId()).append(",");
        }
        // This call only starts the review; the caller, through refusal, waits for
        // onReleaseEvaluateSuc or onFail to set done or fail.
        new ReleaseEvaluatePresenter(new ReleaseEvaluatePresenter.IReleaseEvaluateView() {
            @Override
            public void onReleaseEvaluateSuc() {
                done = true;
            }

            @Override
            public void onFail(String msg) {
                fail = msg;
            }
        }).toReleaseEvaluate(ids.toString(), 5, 5, 5, "很好", "{}");
    }
}
