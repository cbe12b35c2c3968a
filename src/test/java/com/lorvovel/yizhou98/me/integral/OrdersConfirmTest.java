/*
 * Runs order confirmation, payment and the result page against a fresh shop server, with one
 * logged-in user whose address 张三 is added in setUp. Orders reach ConfirmAnOrderActivity either
 * through cart checkout or through buyNow, which first asks BuyNowPresenter for a quote and then
 * builds the screen from it. submit taps submit and pays through a pay-sheet row, and result waits
 * for the PayResultActivity that the paying screen started. OrderSteps.wallet reads the balance
 * and points as one string, which stays 1000.00/3000 when nothing is paid, so each payment is
 * checked by its effect on it.
 */
package com.lorvovel.yizhou98.me.integral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static shoptest.GoodsScreens.text;
import static shoptest.OrderSteps.follow;
import static shoptest.Shop.toast;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.cart.ui.OrderDetailActivity;
import com.lorvovel.yizhou98.cart.ui.PayResultActivity;
import com.lorvovel.yizhou98.me.address.MyAddressActivity;
import com.lorvovel.yizhou98.me.my.SetPayPwdActivity;
import com.lorvovel.yizhou98.ui.MainActivity;
import com.zenlenix.model.entity.PayConfirmInfo;
import com.zenlenix.presenter.order.BuyNowPresenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import shopserver.ShopServer;
import shoptest.OrderSteps;
import shoptest.Shop;

/** Confirming an order (ConfirmAnOrderActivity), paying it and the result page. */
@RunWith(RobolectricTestRunner.class)
public class OrdersConfirmTest {
    private static final String MOBILE = "13800000201";
    private ShopServer server;

    @Before
    public void setUp() {
        server = Shop.start();
        OrderSteps.login(server, MOBILE);
        OrderSteps.address("张三");
    }

    @After
    public void tearDown() {
        Shop.stop(server);
    }

    /** ConfirmAnOrderActivity as the product page's buy-now sheet opens it (sort 1 money, 0 points). */
    private ConfirmAnOrderActivity buyNow(int goodsId, int specId, int quantity, int sort) {
        // A single-element array lets the anonymous callback hand the quote back to this method.
        PayConfirmInfo[] info = new PayConfirmInfo[1];
        BuyNowPresenter.IBuyNowView view = new BuyNowPresenter.IBuyNowView() {
            @Override
            public void onBuyNowSucc(PayConfirmInfo data) {
                info[0] = data;
            }

            @Override
            public void onFail(String msg) {
                // A failed quote throws, carrying the server's message.
                throw new AssertionError(msg);
            }
        };
        // Sort 1 asks for a money quote through toBuy, and any other sort asks for a points quote
        // through getPSInfo.
        if (sort == 1) {
            new BuyNowPresenter().toBuy(goodsId, quantity, specId, 0, view);
        } else {
            new BuyNowPresenter().getPSInfo(goodsId, quantity, specId, view);
        }
        Shop.await(() -> info[0] != null);
        // This bare activity is never set up and serves only as the context for building the
        // intent.
        Activity context = Robolectric.buildActivity(Activity.class).get();
        return Robolectric.buildActivity(ConfirmAnOrderActivity.class,
                ConfirmAnOrderActivity.intentFor(context, specId, 1, sort, goodsId, quantity, "", info[0])).setup().get();
    }

    /** Submits the order and pays by the pay-sheet row, typing the password when one is given. */
    private void submit(ConfirmAnOrderActivity confirm, int rowId, String password) {
        confirm.findViewById(R.id.tv_submit).performClick();
        OrderSteps.payBy(confirm, rowId);
        // A null password skips the password entry, for methods that need none or for a test of
        // refusal.
        if (password != null) {
            OrderSteps.password(password);
        }
    }

    /** The result page the activity opened, once it shows the order's amount. */
    static PayResultActivity result(Activity from) {
        Intent[] started = new Intent[1];
        // The assignment inside the condition keeps the intent that was found, so it can be used
        // after the wait.
        Shop.await(() -> (started[0] = OrderSteps.started(from, PayResultActivity.class)) != null);
        PayResultActivity result = Robolectric.buildActivity(PayResultActivity.class, started[0]).setup().get();
        // The money line is filled only after the order is loaded, so it is awaited before any
        // test reads the page.
        Shop.await(() -> text(result, R.id.tv_money).length() > 0);
        return result;
    }

    @Test
    public void cartCheckoutChangesAddressTakesCouponAndPaysByBalance() {
        OrderSteps.address("李四");
        OrderSteps.payPassword(server, MOBILE, "123456");
        OrderSteps.coupon(3);
        OrderSteps.toCart(101, 1011, 2);
        Activity context = Robolectric.buildActivity(Activity.class).get();
        ConfirmAnOrderActivity confirm = Robolectric.buildActivity(ConfirmAnOrderActivity.class, OrderSteps.checkout(context)).setup().get();
        assertEquals("张三", text(confirm, R.id.tv_name));
        // Goods 101, spec 1011, quantity 2 gives ¥118.00, with 0.00 in the second sum row.
        assertEquals("¥118.00", text(confirm, R.id.tv_money));
        ViewGroup sums = confirm.findViewById(R.id.linearLayout1);
        assertEquals("¥118.00", ((TextView) sums.getChildAt(0).findViewById(R.id.tv_text1)).getText().toString());
        assertEquals("0.00", ((TextView) sums.getChildAt(1).findViewById(R.id.tv_text1)).getText().toString());

        confirm.findViewById(R.id.rl_address).performClick();
        MyAddressActivity pick = follow(confirm, MyAddressActivity.class);
        RecyclerView list = pick.findViewById(R.id.recyclerView);
        Shop.await(() -> list.getAdapter().getItemCount() == 2);
        // Lays out the address screen so the recycler has child views. Child 1 is the second
        // address, 李四.
        OrderSteps.layout(pick.getWindow().getDecorView());
        OrderSteps.click(list.getChildAt(1), "李四");
        assertTrue(pick.isFinishing());
        // The first sum row is replaced when a new quote arrives. Waiting for a different view
        // object shows that the order was priced again for the new address.
        View before = sums.getChildAt(0);
        shadowOf(confirm).receiveResult(pick.getIntent(), Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        Shop.await(() -> sums.getChildAt(0) != before);
        assertEquals("李四", text(confirm, R.id.tv_name));

        confirm.findViewById(R.id.ll_coupon).performClick();
        OrderSteps.click(OrderSteps.dialogRoot(), "省15：满99元可用");
        assertEquals("- ¥15", text(confirm, R.id.tv_coupon));
        // Taking the ¥15 coupon off ¥118 gives ¥103.
        assertEquals("¥103.0", text(confirm, R.id.tv_money));

        submit(confirm, R.id.cl_over, "123456");
        PayResultActivity result = result(confirm);
        assertEquals("支付成功", text(result, R.id.txt_title));
        assertEquals("¥103.00", text(result, R.id.tv_money));
        // Paying 103.00 by balance leaves 1000.00 − 103.00 = 897.00, with the points untouched at
        // 3000.
        assertEquals("897.00/3000", OrderSteps.wallet());

        result.findViewById(R.id.tv_left).performClick();
        OrderDetailActivity detail = follow(result, OrderDetailActivity.class);
        Shop.await(() -> text(detail, R.id.tv_status).equals("待发货"));
        assertEquals("余额", text(detail, R.id.tv_pay_type));
        assertEquals("-¥15.00", text(detail, R.id.tv_coupon));
        assertEquals("李四", text(detail, R.id.tv_name));
    }

    @Test
    public void pointsExchangeEndsOnTheResultPage() {
        OrderSteps.payPassword(server, MOBILE, "123456");
        ConfirmAnOrderActivity confirm = buyNow(201, 2011, 1, 0);
        // Points goods 201 costs 800 points. After the exchange the points drop from 3000 to 2200,
        // while the balance stays 1000.00.
        assertEquals("800", text(confirm, R.id.tv_money));
        submit(confirm, R.id.cl_integral, "123456");
        PayResultActivity result = result(confirm);
        assertEquals("兑换成功", text(result, R.id.txt_title));
        assertEquals("800积分，运费¥0.00", text(result, R.id.tv_money));
        assertEquals("1000.00/2200", OrderSteps.wallet());
        // The right-hand button starts the main screen and closes the result page.
        result.findViewById(R.id.tv_right).performClick();
        assertNotNull(OrderSteps.started(result, MainActivity.class));
        assertTrue(result.isFinishing());
    }

    @Test
    public void weChatAndAlipayAnswerUnpaidAndTheOrderWaitsForPayment() {
        ConfirmAnOrderActivity confirm = buyNow(102, 1021, 1, 1);
        // A WeChat payment ends on the failure result, and the order is left waiting for payment.
        submit(confirm, R.id.cl_wechat, null);
        PayResultActivity result = result(confirm);
        assertEquals("支付失败", text(result, R.id.txt_title));

        result.findViewById(R.id.tv_pay).performClick();
        OrderDetailActivity detail = follow(result, OrderDetailActivity.class);
        Shop.await(() -> text(detail, R.id.tv_status).equals("待付款"));
        assertEquals("取消订单", text(detail, R.id.btn_white));
        // From the order detail, the yellow button opens the pay sheet again. Alipay also fails,
        // and the wallet stays unchanged.
        detail.findViewById(R.id.btn_yellow).performClick();
        OrderSteps.payBy(detail, R.id.cl_alipay);
        PayResultActivity again = result(detail);
        assertEquals("支付失败", toast());
        assertEquals("支付失败", text(again, R.id.txt_title));
        assertEquals("¥168.00", text(again, R.id.tv_money));
        assertEquals("1000.00/3000", OrderSteps.wallet());
    }

    @Test
    public void paymentIsRefusedWithoutPasswordFundsOrTheRightMethod() {
        ConfirmAnOrderActivity confirm = buyNow(102, 1021, 1, 1);
        submit(confirm, R.id.cl_over, null);
        // Paying by balance with no pay password set offers to set one, and confirming opens
        // SetPayPwdActivity.
        OrderSteps.click(OrderSteps.dialogRoot(), "确定");
        assertNotNull(OrderSteps.started(confirm, SetPayPwdActivity.class));

        OrderSteps.payPassword(server, MOBILE, "123456");
        // A wrong password is refused and closes the password dialog. Points can't pay this money
        // order.
        submit(confirm, R.id.cl_over, "654321");
        Shop.awaitToast("支付密码错误，请重新输入");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        submit(confirm, R.id.cl_integral, "123456");
        Shop.awaitToast("该订单不能使用积分支付");

        // Two pieces of goods 118 exceed the balance. Two pieces of points goods 204 exceed the
        // points, and a single piece can't be paid by balance.
        submit(buyNow(118, 1181, 2, 1), R.id.cl_over, "123456");
        Shop.awaitToast("余额不足");
        submit(buyNow(204, 2041, 2, 0), R.id.cl_integral, "123456");
        Shop.awaitToast("积分不足");
        submit(buyNow(204, 2041, 1, 0), R.id.cl_over, "123456");
        Shop.awaitToast("积分商品请使用积分兑换");
    }

    @Test
    public void aNewQuoteAfterAnAddressChangeDropsTheChosenCoupon() {
        OrderSteps.address("李四");
        OrderSteps.payPassword(server, MOBILE, "123456");
        OrderSteps.coupon(3);
        OrderSteps.toCart(101, 1011, 2);
        Activity context = Robolectric.buildActivity(Activity.class).get();
        ConfirmAnOrderActivity confirm = Robolectric.buildActivity(ConfirmAnOrderActivity.class, OrderSteps.checkout(context)).setup().get();
        confirm.findViewById(R.id.ll_coupon).performClick();
        OrderSteps.click(OrderSteps.dialogRoot(), "省15：满99元可用");
        assertEquals("¥103.0", text(confirm, R.id.tv_money));

        confirm.findViewById(R.id.rl_address).performClick();
        MyAddressActivity pick = follow(confirm, MyAddressActivity.class);
        RecyclerView list = pick.findViewById(R.id.recyclerView);
        Shop.await(() -> list.getAdapter().getItemCount() == 2);
        OrderSteps.layout(pick.getWindow().getDecorView());
        OrderSteps.click(list.getChildAt(1), "李四");
        shadowOf(confirm).receiveResult(pick.getIntent(), Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        // Changing the address prices the order again. That drops the coupon back to unused and
        // the total back to ¥118.00, which is then the amount paid.
        Shop.await(() -> text(confirm, R.id.tv_coupon).equals("未使用"));
        assertEquals("¥118.00", text(confirm, R.id.tv_money));

        submit(confirm, R.id.cl_over, "123456");
        assertEquals("¥118.00", text(result(confirm), R.id.tv_money));
    }
}
