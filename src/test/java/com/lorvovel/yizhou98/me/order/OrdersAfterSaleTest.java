/*
 * Robolectric tests that drive one order's after-sale flow end to end against a ShopServer started
 * for each test. setUp logs in, places a one-item order paid from balance and opens its detail
 * screen. Each test reaches the refund form or the refund status screen by tapping the item's
 * current label there through fromItem. The seller's decisions come from server.reviewReturn,
 * which is addressed by the return id that returnId reads through the app's own
 * RefundDetailPresenter. Every application step goes through apply, so all of them pick the same
 * reason.
 */
package com.lorvovel.yizhou98.me.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static shoptest.GoodsScreens.text;
import static shoptest.OrderSteps.follow;
import static shoptest.Shop.toast;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.hyphenate.chatuidemo.ui.ChatActivity;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.cart.ui.OrderDetailActivity;
import com.lorvovel.yizhou98.entity.RefundDetailEntity;
import com.lorvovel.yizhou98.widget.view.AddPhotosView;
import com.zenlenix.model.BaseData;
import com.zenlenix.presenter.order.RefundDetailPresenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import shopserver.ShopServer;
import shoptest.OrderSteps;
import shoptest.Shop;

/** After-sale: applying (RefundActivity), its status (RefundDetailActivity) and the return shipment (EditLogisticsActivity). */
@RunWith(RobolectricTestRunner.class)
public class OrdersAfterSaleTest {
    private ShopServer server;
    /**
     * Kept as a controller rather than an activity so later steps can pause and resume it and then
     * wait for the refreshed labels.
     */
    private ActivityController<OrderDetailActivity> detail;
    private int orderId;

    @Before
    public void setUp() {
        server = Shop.start();
        OrderSteps.login(server, "13800000601");
        OrderSteps.address("张三");
        // Paid from balance, so the order is already past payment. The refund label only appears
        // on such an item, and the await below checks for it.
        orderId = OrderSteps.order(101, 1011, 1, 0, OrderSteps.BALANCE);
        // A bare activity serves only as the Context that intentFor needs.
        Activity context = Robolectric.buildActivity(Activity.class).get();
        detail = Robolectric.buildActivity(OrderDetailActivity.class, OrderDetailActivity.intentFor(context, orderId)).setup();
        // Waiting for the awaiting-shipment status ensures the item row and its after-sale label
        // exist before any test taps them.
        Shop.await(() -> text(detail.get(), R.id.tv_status).equals("待发货"));
    }

    @After
    public void tearDown() {
        Shop.stop(server);
    }

    /** Taps the order item's after-sale label in the order detail and opens the screen it starts. */
    private <T extends Activity> T fromItem(String label, Class<T> screen) {
        // After each submit the item's label changes (退款, then 退款中, 同意退款 or 拒绝退款), so the screen
        // is paused and resumed and the new label is awaited before it is tapped.
        detail.pause().resume();
        Shop.await(() -> OrderSteps.find(OrderSteps.root(detail.get()), label) != null);
        OrderSteps.tap(OrderSteps.find(OrderSteps.root(detail.get()), label));
        // follow hands back the screen of the given class that the detail screen started.
        return follow(detail.get(), screen);
    }

    /** Fills in the refund form: type and reason from their lists, explanation, amount and photos. */
    private void apply(RefundActivity form, String type, String explanation, String money, int photos) {
        // The type must be picked before the reason; the validation test shows the form checks
        // type first, then reason.
        form.findViewById(R.id.rl_type).performClick();
        OrderSteps.click(OrderSteps.dialogRoot(), type);
        // The reason row is clicked again on every poll until the dialog holds the quality reason,
        // so the step does not depend on when that list arrives.
        Shop.await(() -> {
            form.findViewById(R.id.rl_reason).performClick();
            return OrderSteps.find(OrderSteps.dialogRoot(), "商品质量问题") != null;
        });
        OrderSteps.click(OrderSteps.dialogRoot(), "商品质量问题");
        ((EditText) form.findViewById(R.id.et_refund)).setText(explanation);
        ((EditText) form.findViewById(R.id.et_money)).setText(money);
        // With zero photos the picker is skipped entirely; the later tests show the form accepts
        // an application without photos.
        if (photos > 0) {
            OrderSteps.pickPhotos(form, (AddPhotosView) form.findViewById(R.id.add_photo), photos);
        }
        // Submit is clicked even when fields are empty, which lets the validation test read one
        // toast per missing field.
        form.findViewById(R.id.tv_submit).performClick();
    }

    /**
     * Returns the return id for an order item. The one-element array lets the anonymous callback
     * hand its result out. onFail throws, so a failed lookup ends the test rather than leaving the
     * wait unresolved. The caller gets ret[0].getId() only after the success callback has filled
     * the slot.
     */
    private int returnId(String orderItemId) {
        RefundDetailEntity[] ret = new RefundDetailEntity[1];
        new RefundDetailPresenter(new RefundDetailPresenter.IRefundDetailView() {
            @Override
            public void onDetailSucc(BaseData baseData) {
                ret[0] = baseData.getResultInfo(RefundDetailEntity.class);
            }

            @Override
            public void onCancelReturnSucc() {
            }

            @Override
            public void onFail(String msg) {
                throw new AssertionError(msg);
            }
        }).getRefundDetail(orderItemId);
        Shop.await(() -> ret[0] != null);
        return ret[0].getId();
    }

    @Test
    public void refundWithPhotosIsShownWithdrawnAndAppliedAgain() {
        RefundActivity form = fromItem("退款", RefundActivity.class);
        // The cap equals the amount paid for the single item, 59.00.
        assertEquals("最多¥59.00", text(form, R.id.tv_money_text));
        apply(form, "退货退款", "瓶盖破损", "59", 2);
        // The form finishing is the sign that the server accepted the submission.
        Shop.await(() -> form.isFinishing());
        assertEquals("提交成功", toast());

        RefundDetailActivity status = fromItem("退款中", RefundDetailActivity.class);
        Shop.await(() -> text(status, R.id.tv_status).equals("申请已提交，悦购客服处理中"));
        assertEquals("退货退款", text(status, R.id.tv_refund_type));
        assertEquals("商品质量问题", text(status, R.id.tv_reason));
        assertEquals("瓶盖破损", text(status, R.id.tv_refund_content));
        // The amount typed as 59 comes back formatted with two decimals as 59.00.
        assertEquals("59.00", text(status, R.id.tv_money));

        // The orange button leads to the service chat, whose window must show svc_100001.
        status.findViewById(R.id.btn_orange).performClick();
        ChatActivity chat = follow(status, ChatActivity.class);
        assertNotNull(OrderSteps.find(chat.getWindow().getDecorView(), "svc_100001"));

        // The gray button withdraws the application. The status then reads withdrawn, and the
        // orange button turns into the reapply entry.
        status.findViewById(R.id.btn_gray).performClick();
        Shop.await(() -> text(status, R.id.tv_status).equals("申请已撤销"));
        assertEquals("撤销成功", toast());
        assertEquals("重新申请", text(status, R.id.btn_orange));
        status.findViewById(R.id.btn_orange).performClick();
        RefundActivity again = follow(status, RefundActivity.class);
        apply(again, "退款", "不想要了", "59", 0);
        Shop.await(() -> again.isFinishing());
        // After the second application the order detail shows 退款中 again, so a withdrawn
        // application does not block a new one.
        detail.pause().resume();
        Shop.await(() -> OrderSteps.find(OrderSteps.root(detail.get()), "退款中") != null);
    }

    @Test
    public void agreedReturnIsSentBackWithPhotosAndRefunded() {
        RefundActivity form = fromItem("退款", RefundActivity.class);
        apply(form, "退货退款", "瓶盖破损", "59", 0);
        Shop.await(() -> form.isFinishing());
        // The form's orderItemId extra is the key returnId needs to look up the return.
        String itemId = form.getIntent().getStringExtra("orderItemId");
        server.reviewReturn(returnId(itemId), true, null);

        RefundDetailActivity status = fromItem("同意退款", RefundDetailActivity.class);
        Shop.await(() -> text(status, R.id.tv_status).equals("请退货并填写物流信息"));
        assertEquals(View.VISIBLE, status.findViewById(R.id.ll_address).getVisibility());
        assertEquals("官方旗舰店售后", text(status, R.id.tv_receivers));
        String left = text(status, R.id.countdownView);
        // The countdown starts at 168 hours (7 × 24). The test accepts either the exact start or
        // any value one second later, in case the timer has already ticked.
        assertTrue(left, left.startsWith("167:59:") || left.equals("168:00:00"));

        status.findViewById(R.id.btn_orange).performClick();
        EditLogisticsActivity shipment = follow(status, EditLogisticsActivity.class);
        // The carrier list is polled the same way as the reason list in apply.
        Shop.await(() -> {
            shipment.findViewById(R.id.rl_type).performClick();
            return OrderSteps.find(OrderSteps.dialogRoot(), "顺丰速运") != null;
        });
        OrderSteps.click(OrderSteps.dialogRoot(), "顺丰速运");
        ((EditText) shipment.findViewById(R.id.et_refund)).setText("已按地址寄回");
        ((EditText) shipment.findViewById(R.id.et_money)).setText("SF1234567890");
        // The shipment screen reuses the refund form's ids: et_refund holds the note and et_money
        // the tracking number, set just above.
        OrderSteps.pickPhotos(shipment, (AddPhotosView) shipment.findViewById(R.id.add_photo), 1);
        shipment.findViewById(R.id.tv_submit).performClick();
        Shop.await(() -> shipment.isFinishing());
        assertEquals("提交成功", toast());

        // A new RefundDetailActivity is built from the status screen's own intent to read the
        // state after shipment.
        ActivityController<RefundDetailActivity> shown = Robolectric.buildActivity(RefundDetailActivity.class, status.getIntent()).setup();
        Shop.await(() -> text(shown.get(), R.id.tv_status).equals("等待悦购确认收货"));
        // While the goods are awaiting receipt, the bottom buttons are hidden, so the buyer has
        // nothing left to do.
        assertEquals(View.GONE, shown.get().findViewById(R.id.ll_bottom).getVisibility());
        // The second approval turns the awaiting-receipt state into a completed refund.
        server.reviewReturn(returnId(itemId), true, null);
        shown.pause().resume();
        Shop.await(() -> text(shown.get(), R.id.tv_status).equals("退款成功"));
        assertEquals("退款金额：¥59.00", text(shown.get(), R.id.tv_content));
        // The wallet reading checks that the 59.00 went back to the balance.
        assertEquals("990.00/3000", OrderSteps.wallet());
        detail.pause().resume();
        Shop.await(() -> text(detail.get(), R.id.tv_status).equals("退款成功"));
    }

    @Test
    public void formsCheckTheirFieldsAndARefusalCanBeAppliedAgain() {
        RefundActivity form = fromItem("退款", RefundActivity.class);
        form.findViewById(R.id.tv_submit).performClick();
        Shop.awaitToast("请选择退款类型");
        form.findViewById(R.id.rl_type).performClick();
        OrderSteps.click(OrderSteps.dialogRoot(), "退款");
        form.findViewById(R.id.tv_submit).performClick();
        Shop.awaitToast("请选择申请原因");
        apply(form, "退款", "", "59", 0);
        Shop.awaitToast("请写下您的退款原因");
        apply(form, "退款", "不想要了", "", 0);
        Shop.awaitToast("请输入退款金额");
        // 60 exceeds the 59.00 cap. No toast is asserted; the form just has to stay open for half
        // a second.
        apply(form, "退款", "不想要了", "60", 0);
        Shop.idle(500);
        assertFalse(form.isFinishing());
        // 20 is within the cap, so a partial refund is accepted and the form closes.
        apply(form, "退款", "不想要了", "20", 0);
        Shop.await(() -> form.isFinishing());

        String itemId = form.getIntent().getStringExtra("orderItemId");
        // A refusal carries its reason text, which the status screen shows in tv_refuse.
        server.reviewReturn(returnId(itemId), false, "商品已发出");
        RefundDetailActivity status = fromItem("拒绝退款", RefundDetailActivity.class);
        Shop.await(() -> text(status, R.id.tv_status).equals("退款被拒绝，建议修改申请"));
        assertEquals("退款", text(status, R.id.tv_refund_type));
        assertEquals("商品已发出", text(status, R.id.tv_refuse));
        assertEquals(View.VISIBLE, status.findViewById(R.id.ll_refuse).getVisibility());
        // On a refused application the second gray button starts a new form for the same order
        // item. Only the started intent is checked; the form itself is not opened.
        OrderSteps.tap(status.findViewById(R.id.btn_gray2));
        Bundle again = OrderSteps.started(status, RefundActivity.class).getExtras();
        assertEquals(itemId, again.getString("orderItemId"));

        // The shipment screen is built directly, with the return id passed as a String extra.
        Intent shipmentIntent = new Intent(status, EditLogisticsActivity.class).putExtra("returnId", "" + returnId(itemId));
        EditLogisticsActivity shipment = Robolectric.buildActivity(EditLogisticsActivity.class, shipmentIntent).setup().get();
        // The shipment form validates carrier, then note, then tracking number. The note check
        // reuses the refund-reason wording.
        shipment.findViewById(R.id.tv_submit).performClick();
        Shop.awaitToast("请选择物流公司");
        Shop.await(() -> {
            shipment.findViewById(R.id.rl_type).performClick();
            return OrderSteps.find(OrderSteps.dialogRoot(), "中通快递") != null;
        });
        OrderSteps.click(OrderSteps.dialogRoot(), "中通快递");
        shipment.findViewById(R.id.tv_submit).performClick();
        Shop.awaitToast("请写下您的退款原因");
        ((EditText) shipment.findViewById(R.id.et_refund)).setText("已寄回");
        shipment.findViewById(R.id.tv_submit).performClick();
        Shop.awaitToast("请填写物流单号");
    }
}
