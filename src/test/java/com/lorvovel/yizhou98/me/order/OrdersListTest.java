/*
 * Covers the order list screen, whose tabs are AllOrderFragment instances told apart by a status
 * argument, and the tracking screen of a shipped order. setUp logs in, saves an address and sets
 * the pay password 123456, so paying from the balance can ask for it. Orders are placed through
 * OrderSteps before openOrders, which reaches the list from the Me tab. tab(status) then lays a
 * tab out and returns its list. In these tests status 0 holds unpaid orders, 1 those awaiting
 * shipment, 2 shipped ones, 3 those awaiting review, 4 cancelled ones and -1 all.
 */
package com.lorvovel.yizhou98.me.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static shoptest.GoodsScreens.text;
import static shoptest.OrderSteps.follow;
import static shoptest.Shop.toast;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.cart.ui.OrderDetailActivity;
import com.lorvovel.yizhou98.cart.ui.PayResultActivity;
import com.lorvovel.yizhou98.me.MeFragment;
import com.lorvovel.yizhou98.me.integral.ConfirmAnOrderActivity;
import com.lorvovel.yizhou98.ui.MainActivity;
import com.lorvovel.yizhou98.utils.DateUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import shopserver.ShopServer;
import shoptest.OrderSteps;
import shoptest.Shop;

/** My orders (MyOrderActivity with a tab per status) and the tracking of a shipped order. */
@RunWith(RobolectricTestRunner.class)
public class OrdersListTest {
    private ShopServer server;
    private ActivityController<MyOrderActivity> controller;
    private MyOrderActivity orders;

    @Before
    public void setUp() {
        server = Shop.start();
        OrderSteps.login(server, "13800000301");
        OrderSteps.address("张三");
        OrderSteps.payPassword(server, "13800000301", "123456");
    }

    @After
    public void tearDown() {
        Shop.stop(server);
    }

    /** MyOrderActivity as the Me tab's "my orders" entry opens it. */
    private void openOrders() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) root.getChildAt(root.getChildCount() - 1)).getChildAt(4).performClick();
        Shop.idle(500);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MeFragment) {
                f.getView().findViewById(R.id.tv_my_order).performClick();
            }
        }
        Intent intent = OrderSteps.started(main, MyOrderActivity.class);
        // The list is built from the intent MainActivity started, and the controller is kept so
        // tests can pause and resume it.
        controller = Robolectric.buildActivity(MyOrderActivity.class, intent).setup();
        orders = controller.get();
    }

    /** The order list of the tab for that status (-1 all). */
    private RecyclerView tab(int status) {
        for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
            // Tabs are matched on their status argument, not on their position in the fragment
            // manager.
            if (f instanceof AllOrderFragment && f.getArguments().getInt("com.qianseit.westore.EXTRA_VALUE") == status) {
                // Laid out first so getChildCount reflects the adapter's current rows.
                OrderSteps.layout(f.getView());
                return f.getView().findViewById(R.id.recyclerView);
            }
        }
        // Fails with the status asked for when no tab carries it.
        throw new AssertionError("no tab " + status);
    }

    /**
     * Two WeChat orders stay unpaid, and one order paid from the balance is shipped. Rows show the
     * latest order first. The test cancels one unpaid order, pays the other from the balance,
     * confirms receipt of the shipped one, deletes the cancelled one, and then checks where each
     * has landed.
     */
    @Test
    public void ordersByTabCancelPayConfirmAndDelete() {
        OrderSteps.order(102, 1021, 1, 0, OrderSteps.WECHAT);
        OrderSteps.order(104, 1041, 1, 0, OrderSteps.WECHAT);
        int shipped = OrderSteps.order(101, 1011, 2, 0, OrderSteps.BALANCE);
        server.shipOrder(shipped);
        openOrders();
        Shop.await(() -> tab(-1).getChildCount() == 3);
        assertEquals("待收货", text(tab(-1).getChildAt(0), R.id.tv_status));
        // Quantity 2 on the shipped order gives 共2件商品 and the 118.00 total.
        assertEquals("共2件商品，合计：¥", text(tab(-1).getChildAt(0), R.id.tv_defray_quantity));
        assertEquals("118.00", text(tab(-1).getChildAt(0), R.id.tv_defray_money));

        Shop.await(() -> tab(0).getChildCount() == 2);
        // Row 1 is the earlier of the two unpaid orders; cancelling it leaves the other at 79.00,
        // freight included.
        tab(0).getChildAt(1).findViewById(R.id.btn_white).performClick();
        Shop.await(() -> "取消成功".equals(toast()) && tab(0).getChildCount() == 1);
        assertEquals("79.00", text(tab(0).getChildAt(0), R.id.tv_defray_money));
        assertEquals("(含运费¥10.00)", text(tab(0).getChildAt(0), R.id.tv_defray_freight));
        tab(0).getChildAt(0).findViewById(R.id.btn_yellow).performClick();
        OrderSteps.payBy(orders, R.id.cl_over);
        OrderSteps.password("123456");
        Intent[] paid = new Intent[1];
        // The assignment inside the lambda keeps the found intent for the asserts that follow.
        Shop.await(() -> (paid[0] = OrderSteps.started(orders, PayResultActivity.class)) != null);
        assertEquals(PayResultActivity.PAY_SUCCESS, paid[0].getIntExtra("payResult", -1));
        assertEquals("79.00", paid[0].getStringExtra("amount"));

        Shop.await(() -> tab(2).getChildCount() == 1);
        tab(2).getChildAt(0).findViewById(R.id.btn_yellow).performClick();
        // Confirming receipt moves the order out of the shipped tab.
        Shop.await(() -> "确认收货成功".equals(toast()) && tab(2).getChildCount() == 0);

        // Resume makes the tabs reload, after which the paid, received and cancelled orders each
        // sit in their own tab.
        controller.pause().resume();
        Shop.await(() -> tab(4).getChildCount() == 1 && tab(1).getChildCount() == 1 && tab(3).getChildCount() == 1);
        assertEquals("已取消", text(tab(4).getChildAt(0), R.id.tv_status));
        tab(4).getChildAt(0).findViewById(R.id.btn_white).performClick();
        Shop.await(() -> "删除成功".equals(toast()) && tab(4).getChildCount() == 0);
        controller.pause().resume();
        // After the delete, the all tab holds the received order first and the paid one second.
        Shop.await(() -> tab(-1).getChildCount() == 2);
        assertEquals("待评价", text(tab(-1).getChildAt(0), R.id.tv_status));
        assertEquals("待发货", text(tab(-1).getChildAt(1), R.id.tv_status));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void goodsRowsShowTheirNamesAcrossTheScreenInListAndDetail() {
        OrderSteps.toCart(102, 1021, 1);
        OrderSteps.toCart(101, 1011, 1);
        // Builds the confirm screen from a checkout intent for the two cart items, so one order
        // holds both goods.
        ConfirmAnOrderActivity confirm = Robolectric.buildActivity(ConfirmAnOrderActivity.class, OrderSteps.checkout(RuntimeEnvironment.getApplication())).setup().get();
        confirm.findViewById(R.id.tv_submit).performClick();
        OrderSteps.payBy(confirm, R.id.cl_over);
        OrderSteps.password("123456");
        Shop.await(() -> OrderSteps.started(confirm, PayResultActivity.class) != null);
        openOrders();
        Shop.await(() -> tab(-1).getChildCount() == 1);
        namesAcross(OrderSteps.root(orders));
        OrderSteps.tap(tab(-1).getChildAt(0));
        OrderDetailActivity detail = follow(orders, OrderDetailActivity.class);
        // Waits for the order number, which fills in once the detail answer arrives.
        Shop.await(() -> text(detail, R.id.tv_order_no).length() > 0);
        namesAcross(OrderSteps.root(detail));
    }

    /** Both goods names show one below the other, each across more than half the screen on one or two lines. */
    private static void namesAcross(View root) {
        // Bottom of the previous name, so the second name must start at or below the first.
        int top = 0;
        for (String name : new String[] {"青禾草本控油去屑洗发水", "Maison Lumière 玫瑰精油洗发露"}) {
            TextView view = OrderSteps.find(root, name);
            Rect shown = new Rect();
            // The visible rect's height equal to the view's height means the name is not clipped.
            assertTrue(name, view.getGlobalVisibleRect(shown) && shown.top >= top && shown.height() == view.getHeight());
            assertTrue(name + " " + view.getWidth(), view.getWidth() > 360 && view.getLineCount() <= 2);
            top = shown.bottom;
        }
    }

    /**
     * The tracking screen shows the carrier, waybill number and phone, and two events. One event
     * names the same carrier and number, so the list and the header agree.
     */
    @Test
    public void shippedOrderShowsItsCarrierNumberAndEvents() {
        int shipped = OrderSteps.order(101, 1011, 1, 0, OrderSteps.BALANCE);
        server.shipOrder(shipped);
        openOrders();
        Shop.await(() -> tab(2).getChildCount() == 1);
        OrderSteps.tap(tab(2).getChildAt(0).findViewById(R.id.btn_white));
        LogisticsMessageActivity tracking = follow(orders, LogisticsMessageActivity.class);
        Shop.await(() -> ((TextView) tracking.findViewById(R.id.tv_delivery_corp)).length() > 0);
        String corp = ((TextView) tracking.findViewById(R.id.tv_delivery_corp)).getText().toString();
        String number = ((TextView) tracking.findViewById(R.id.tv_delivery_order)).getText().toString();
        assertTrue(((TextView) tracking.findViewById(R.id.tv_delivery_phone)).length() > 0);
        RecyclerView events = tracking.findViewById(R.id.recyclerView);
        assertEquals(2, events.getAdapter().getItemCount());
        OrderSteps.layout(tracking.getWindow().getDecorView());
        assertNotNull(OrderSteps.find(events, "商家已发货，" + corp + "已揽收，运单号" + number));
        // A time not in the source format comes back as it is, as the two-argument form does.
        assertEquals("昨天", DateUtil.formatTime("昨天", DateUtil.DATE_FORMAT_YMDHMS, "MM-dd"));
    }

    /**
     * Paying the first order from the unpaid tab reports that order. Paying the second from the
     * all tab by WeChat reports the second order as failed. After a short idle, no other
     * PayResultActivity has started.
     */
    @Test
    public void weChatResultReachesOnlyTheTabThatPaid() {
        int first = OrderSteps.order(102, 1021, 1, 0, OrderSteps.WECHAT);
        int second = OrderSteps.order(104, 1041, 1, 0, OrderSteps.WECHAT);
        openOrders();
        Shop.await(() -> tab(0).getChildCount() == 2 && tab(-1).getChildCount() == 2);
        // Row 1 of the unpaid tab is the first order placed, since rows show the latest first.
        tab(0).getChildAt(1).findViewById(R.id.btn_yellow).performClick();
        OrderSteps.payBy(orders, R.id.cl_over);
        OrderSteps.password("123456");
        Intent[] paid = new Intent[1];
        Shop.await(() -> (paid[0] = OrderSteps.started(orders, PayResultActivity.class)) != null);
        assertEquals(String.valueOf(first), paid[0].getStringExtra("orderId"));

        tab(-1).getChildAt(0).findViewById(R.id.btn_yellow).performClick();
        OrderSteps.payBy(orders, R.id.cl_wechat);
        Shop.await(() -> (paid[0] = OrderSteps.started(orders, PayResultActivity.class)) != null);
        assertEquals(String.valueOf(second), paid[0].getStringExtra("orderId"));
        assertEquals(PayResultActivity.PAY_FAIL, paid[0].getIntExtra("payResult", -1));
        Shop.idle(100);
        // Only one result screen was started for the WeChat payment.
        assertNull(OrderSteps.started(orders, PayResultActivity.class));
    }
}
