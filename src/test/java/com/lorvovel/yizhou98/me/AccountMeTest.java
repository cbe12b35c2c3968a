/*
 * Drives MainActivity's Me tab and the screens it opens against a local shop server that each test
 * starts and stops. meTab registers and saves a user, opens the fifth tab and waits until the tab
 * shows the masked phone number from the server's answer. It then clears the intents queued at
 * startup, so every later getNextStartedActivity sees only what a click started. Other test
 * classes reuse the static helpers me, meFragment and meTab, while inDialog and find locate a
 * dialog label by its exact text. Where a click starts nothing, the tests read the toast or the
 * saved UserInfo instead.
 */
package com.lorvovel.yizhou98.me;

import static com.lorvovel.yizhou98.user.AccountLoginTest.awaitToast;
import static com.lorvovel.yizhou98.user.AccountLoginTest.follow;
import static com.lorvovel.yizhou98.user.AccountLoginTest.idle;
import static com.lorvovel.yizhou98.user.AccountLoginTest.tabs;
import static com.lorvovel.yizhou98.user.AccountLoginTest.toast;
import static com.lorvovel.yizhou98.user.AccountLoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static shoptest.GoodsScreens.text;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.home.ui.CouponCentreActivity;
import com.lorvovel.yizhou98.me.address.MyAddressActivity;
import com.lorvovel.yizhou98.me.broadcast.AnchorHomeActivity;
import com.lorvovel.yizhou98.me.broadcast.ApplyLiveBroadcastActivity;
import com.lorvovel.yizhou98.me.integral.MyScoresActivity;
import com.lorvovel.yizhou98.me.message.MessageActivity;
import com.lorvovel.yizhou98.me.my.CollectListActivity;
import com.lorvovel.yizhou98.me.my.CookiesListActivity;
import com.lorvovel.yizhou98.me.my.FeedBackActivity;
import com.lorvovel.yizhou98.me.my.MyBalanceActivity;
import com.lorvovel.yizhou98.me.my.MyIncomeActivity;
import com.lorvovel.yizhou98.me.order.MyOrderActivity;
import com.lorvovel.yizhou98.ui.MainActivity;
import com.zenlenix.base.BaseApplication;
import com.zenlenix.model.entity.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import shopserver.ShopServer;
import shoptest.Shop;

/** The Me tab: the dashboard from getUserInfo, the service phone, live-application routing, its entries; feedback. */
@RunWith(RobolectricTestRunner.class)
public class AccountMeTest {
    /**
     * Started before and stopped after every test, so each test's registered account lives only on
     * its own server.
     */
    private ShopServer server;

    @Before
    public void setUp() {
        server = Shop.start();
    }

    @After
    public void tearDown() {
        Shop.stop(server);
    }

    /** The Me tab's own view (other tabs hold views with the same ids). */
    public static View me(MainActivity main) {
        return meFragment(main).getView();
    }

    public static MeFragment meFragment(MainActivity main) {
        // Scans every fragment the activity's manager holds and returns the first MeFragment; the
        // tab must already have been created, otherwise the AssertionError below ends the test.
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MeFragment) {
                return (MeFragment) f;
            }
        }
        throw new AssertionError("no Me tab");
    }

    /** A registered, logged-in user on MainActivity's Me tab, once the tab has shown the server's answer. */
    public static MainActivity meTab(ShopServer server, String mobile) {
        // The password is "secret" plus the mobile's characters from index 9 on, so "13800000021"
        // registers with "secret21"; saving the returned user is what makes MainActivity start
        // logged in.
        BaseApplication.getInstance().saveUser(Shop.register(server, mobile, "secret" + mobile.substring(9)));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Child 4 of the tab bar is the Me tab's button; clicking it creates the fragment that
        // fetches the user info.
        tabs(main).getChildAt(4).performClick();
        // For "13800000021" the expected text is "138******21": the first three characters and the
        // characters from index 9, with six stars between them.
        String masked = mobile.substring(0, 3) + "******" + mobile.substring(9);
        // Waiting on the masked number rather than a fixed delay ties the return to the server's
        // answer having been drawn.
        Shop.await(() -> masked.equals(text(me(main), R.id.tv_number)));
        Shop.settle();
        // Drops MainActivity's permission requests, so that what a test follows is what it clicked.
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    /** The TextView with that text inside the latest dialog. */
    private static TextView inDialog(String label) {
        // Only the most recently shown dialog is searched, so a test must look right after the
        // click that opened it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView found = find(dialog.getWindow().getDecorView(), label);
        if (found == null) {
            throw new AssertionError("no " + label + " in the dialog");
        }
        return found;
    }

    private static TextView find(View v, String label) {
        // The search is depth-first and pre-order, and the root itself counts. The first TextView
        // whose whole text equals the label wins, and null comes back when nothing in the tree
        // matches.
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), label);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    @Test
    public void dashboardShowsTheServersAccount() {
        // The expected figures are what a newly registered account shows after the server's
        // answer, and the red dot stays hidden for it.
        View me = me(meTab(server, "13800000021"));
        assertEquals("商城会员", text(me, R.id.tv_name));
        assertEquals("1000.00", text(me, R.id.tv_balance_top));
        assertEquals("3000分", text(me, R.id.tv_integral_num));
        assertEquals("0个", text(me, R.id.tv_collect_num));
        assertEquals("+0.00", text(me, R.id.tv_income_money));
        assertEquals(View.GONE, me.findViewById(R.id.tv_little_red_dot1).getVisibility());
    }

    @Test
    public void customerServiceDialogDialsTheServersPhone() {
        MainActivity main = meTab(server, "13800000022");
        me(main).findViewById(R.id.tv_phone).performClick();
        // Called only for its check: it throws unless the dialog shows the phone number.
        inDialog("400-820-1234");
        inDialog("呼叫").performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-820-1234", dial.getDataString());
    }

    @Test
    public void liveApplicationOpensTheFormUntilAnApplicationIsUnderReview() {
        MainActivity main = meTab(server, "13800000023");
        me(main).findViewById(R.id.tv_live_application).performClick();
        // follow asserts that the click started ApplyLiveBroadcastActivity and builds it from that
        // very intent.
        ApplyLiveBroadcastActivity apply = follow(main, ApplyLiveBroadcastActivity.class);
        type(apply, R.id.et_name, "张三");
        type(apply, R.id.et_number, "13800000023");
        type(apply, R.id.et_id_card, "330100199001011234");
        // The ID card screen hands back the two image addresses it uploaded.
        apply.findViewById(R.id.iv_id_card).performClick();
        // The intent started by the ID card click is answered directly with RESULT_OK, so the ID
        // card screen itself never runs; both URLs point at the test server.
        shadowOf(apply).receiveResult(shadowOf(apply).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("frontImgUrl", server.baseUrl() + "/files/front.jpg")
                        .putExtra("backImgUrl", server.baseUrl() + "/files/back.jpg"));
        apply.findViewById(R.id.tv_apply).performClick();
        // The form finishes itself once the server accepts the application, and the toast is read
        // afterwards.
        Shop.await(apply::isFinishing);
        assertEquals("提交成功！等待审核", toast());

        // The second attempt must not open the form again: it shows a toast and the
        // started-activity queue stays empty.
        me(main).findViewById(R.id.iv_immediately_application).performClick();
        idle(100);
        assertEquals("正在审核中！", toast());
        assertNull(shadowOf(main).getNextStartedActivity());
        // The server keeps the application too: a fresh dashboard still says it is under review.
        UserInfo local = BaseApplication.getInstance().getUserInfo();
        meFragment(main).getUserInfo();
        Shop.await(() -> BaseApplication.getInstance().getUserInfo() != local);
        // 1 is the live status the server reports after the submission above.
        assertEquals(1, BaseApplication.getInstance().getUserInfo().getLiveStatus());
    }

    @Test
    public void eachEntryOpensItsScreen() {
        MainActivity main = meTab(server, "13800000024");
        View me = me(main);
        // Each row pairs a clickable view id with the activity its click must start; some screens
        // have two entries, such as the head portrait and the settings row.
        Object[][] entries = {
                {R.id.iv_head_portrait, SettingActivity.class}, {R.id.tv_settings, SettingActivity.class},
                {R.id.tv_msg, MessageActivity.class}, {R.id.tv_coupon, CouponCentreActivity.class},
                {R.id.tv_collect, CollectListActivity.class}, {R.id.tv_browse, CookiesListActivity.class},
                {R.id.tv_feedback, FeedBackActivity.class}, {R.id.ll_money, MyIncomeActivity.class},
                {R.id.tv_my_income, MyIncomeActivity.class}, {R.id.tv_address, MyAddressActivity.class},
                {R.id.ll_balance, MyBalanceActivity.class}, {R.id.tv_integral, MyScoresActivity.class},
                {R.id.btn_store_people, MyStorePeopleActivty.class}, {R.id.tv_store, MyStorePeopleActivty.class},
                {R.id.tv_my_live_broadcast, AnchorHomeActivity.class}};
        for (Object[] entry : entries) {
            me.findViewById((Integer) entry[0]).performClick();
            // Reading the next intent also removes it, so each click is checked against its own
            // intent and nothing carries over to the next entry.
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) entry[1]).getName(), next.getComponent().getClassName());
            if (entry[1] == AnchorHomeActivity.class) {
                // The anchor screen receives the user id under this extra key; the default 0 makes
                // a missing extra fail unless the id itself is 0.
                assertEquals((int) BaseApplication.getInstance().getUserId_2(), next.getIntExtra("com.qianseit.westore.EXTRA_VALUE", 0));
            }
        }
        // The order entry and the four status shortcuts all open MyOrderActivity and differ only
        // in the starting index, 0 to 4, carried in "key_current".
        int[] orders = {R.id.tv_my_order, R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4};
        for (int tab = 0; tab < orders.length; tab++) {
            me.findViewById(orders[tab]).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(MyOrderActivity.class.getName(), next.getComponent().getClassName());
            // With -1 as the default a missing extra fails, since every expected index is 0 or
            // more.
            assertEquals(tab, next.getIntExtra("key_current", -1));
        }
        // A plain member's QR code entry and the sign-in entry only answer with a toast.
        me.findViewById(R.id.tv_qr_code).performClick();
        idle(100);
        assertEquals("代理商才能查看哦", toast());
        me.findViewById(R.id.iv_sign).performClick();
        idle(100);
        assertEquals("敬请期待！", toast());
        // Confirms that neither toast-only entry started an activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void feedbackIsSentFromTheMeTab() {
        MainActivity main = meTab(server, "13800000025");
        me(main).findViewById(R.id.tv_feedback).performClick();
        FeedBackActivity feedback = follow(main, FeedBackActivity.class);
        // A text of blanks only counts as empty, so the form refuses it.
        type(feedback, R.id.et_feedback, "   ");
        feedback.findViewById(R.id.tv_submit).performClick();
        idle(100);
        assertEquals("请输入您的意见", toast());
        type(feedback, R.id.et_feedback, "希望多一些洗护套装");
        // The typed text is nine characters long, so the counter reads "9/150".
        assertEquals("9/150", text(feedback.getWindow().getDecorView(), R.id.tv_count));
        type(feedback, R.id.et_phone, "13800000025");
        feedback.findViewById(R.id.tv_submit).performClick();
        // The form closes only after the server accepts the feedback; the toast is then awaited
        // rather than read at once.
        Shop.await(feedback::isFinishing);
        awaitToast("提交成功");
    }
}
