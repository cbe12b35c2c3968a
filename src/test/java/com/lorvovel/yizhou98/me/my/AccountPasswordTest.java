/*
 * Walks from the Me tab through Settings to account security to change the login password with an
 * SMS code, and to set, change and guard the pay password. Outcomes are checked against the server
 * rather than the screens: Shop.loginAnswer for the login password and CheckPayPasswordPresenter,
 * through payPasswordIs, for the pay password. Each test starts its own ShopServer and grants
 * READ_PHONE_STATE before building any activity. Verification codes are read back with
 * server.lastSmsCode. Steps that depend on server answers wait on a toast or on the activity
 * finishing.
 */
package com.lorvovel.yizhou98.me.my;

import static com.lorvovel.yizhou98.me.AccountMeTest.me;
import static com.lorvovel.yizhou98.me.AccountMeTest.meFragment;
import static com.lorvovel.yizhou98.me.AccountMeTest.meTab;
import static shoptest.GoodsScreens.text;
import static com.lorvovel.yizhou98.user.AccountLoginTest.awaitToast;
import static com.lorvovel.yizhou98.user.AccountLoginTest.follow;
import static com.lorvovel.yizhou98.user.AccountLoginTest.idle;
import static com.lorvovel.yizhou98.user.AccountLoginTest.toast;
import static com.lorvovel.yizhou98.user.AccountLoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.me.SettingActivity;
import com.lorvovel.yizhou98.ui.MainActivity;
import com.zenlenix.base.BaseApplication;
import com.zenlenix.model.BaseData;
import com.zenlenix.model.entity.UserInfo;
import com.zenlenix.presenter.order.CheckPayPasswordPresenter;
import com.zenlenix.utils.jutils.JUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopserver.ShopServer;
import shoptest.Shop;

/** Account security from Settings: the login password and the pay password, set and changed. */
@RunWith(RobolectricTestRunner.class)
public class AccountPasswordTest {
    private ShopServer server;

    @Before
    public void setUp() {
        server = Shop.start();
        // Granted on the application before any activity is built, so screens that ask for this
        // permission find it allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() {
        Shop.stop(server);
    }

    /** Me tab, Settings, 账户安全. */
    private static AccountSecurityActivity security(MainActivity main) {
        me(main).findViewById(R.id.tv_settings).performClick();
        SettingActivity settings = follow(main, SettingActivity.class);
        settings.findViewById(R.id.rl_pwd).performClick();
        return follow(settings, AccountSecurityActivity.class);
    }

    /** Whether the server takes this as the user's pay password. */
    private static boolean payPasswordIs(String password) {
        // Stays null until a callback runs. Success stores the answer's "status" field and failure
        // stores the error message, so only an exact "1" counts as a match and a failure message
        // never does.
        String[] status = new String[1];
        new CheckPayPasswordPresenter(new CheckPayPasswordPresenter.ICheckPayPwdView() {
            @Override
            public void onCheckPayPwdSucc(BaseData data) {
                status[0] = data.getStringData("status");
            }

            @Override
            public void onFail(String msg) {
                status[0] = msg;
            }
        }).checkPayPwd(password);
        Shop.await(() -> status[0] != null);
        return "1".equals(status[0]);
    }

    /** Types the six digits into both boxes of SetPayPwd2Activity and saves. */
    private static void enterTwice(SetPayPwd2Activity set2, String first, String second) {
        type(set2, R.id.passwordInputView, first);
        // The hint changes once the first six digits are in, which shows the first box was
        // accepted before the second is typed.
        assertEquals("请再次输入", text(set2.getWindow().getDecorView(), R.id.tv_hint));
        type(set2, R.id.passwordInputView2, second);
    }

    /**
     * ModifyPwdActivity sends the code as soon as it opens, so the toast is awaited without a
     * click. Afterwards the new password logs in (a null answer) and the earlier password gets
     * 密码错误.
     */
    @Test
    public void changeTheLoginPasswordWithAnSmsCode() {
        MainActivity main = meTab(server, "13800000041");
        AccountSecurityActivity security = security(main);
        security.findViewById(R.id.rl_modify_pwd).performClick();
        ModifyPwdActivity modify = follow(security, ModifyPwdActivity.class);
        awaitToast("验证码已发送到您的手机，5分钟内有效。");
        type(modify, R.id.edit_code, server.lastSmsCode("13800000041"));
        type(modify, R.id.edit_pwd, "newpass41");
        modify.findViewById(R.id.register).performClick();
        Shop.await(modify::isFinishing);
        assertEquals("找回成功", toast());
        assertNull(Shop.loginAnswer("13800000041", "newpass41"));
        assertEquals("密码错误", Shop.loginAnswer("13800000041", "secret41"));
    }

    /** 账户安全 → 支付密码 with none set: SMS code to the own phone, then the new password twice. */
    private static SetPayPwd2Activity setPayPassword(ShopServer server, MainActivity main, String phone, String password) {
        AccountSecurityActivity security = security(main);
        security.findViewById(R.id.rl_pay_pwd).performClick();
        SetPayPwdActivity set = follow(security, SetPayPwdActivity.class);
        // Must be the account's own phone; the last test shows another number is refused when
        // saving.
        type(set, R.id.edit_phone, phone);
        set.findViewById(R.id.tv_code).performClick();
        awaitToast("验证码已发送到您的手机，5分钟内有效。");
        type(set, R.id.edit_code, server.lastSmsCode(phone));
        set.findViewById(R.id.tv_next_step).performClick();
        SetPayPwd2Activity set2 = follow(set, SetPayPwd2Activity.class);
        enterTwice(set2, password, password);
        set2.findViewById(R.id.tv_next_step).performClick();
        // Finishing is the sign that the server accepted the password; callers then read the 设置成功
        // toast.
        Shop.await(set2::isFinishing);
        return set2;
    }

    @Test
    public void setThePayPasswordAfterAnSmsCode() {
        MainActivity main = meTab(server, "13800000042");
        setPayPassword(server, main, "13800000042", "135790");
        assertEquals("设置成功", toast());
        assertFalse(payPasswordIs("000000"));
        assertTrue(payPasswordIs("135790"));
    }

    /**
     * Sets 111111, refreshes the account, then changes the password by first checking the old one.
     * A wrong guess is refused and clears the box, and the right one leads to SetPayPwd2Activity
     * in modify mode, where 246810 replaces it.
     */
    @Test
    public void changeThePayPasswordAfterTheOldOneIsChecked() {
        MainActivity main = meTab(server, "13800000043");
        setPayPassword(server, main, "13800000043", "111111");
        // Back on the Me tab, the dashboard fetches the account again, now with a pay password.
        UserInfo before = BaseApplication.getInstance().getUserInfo();
        meFragment(main).getUserInfo();
        Shop.await(() -> BaseApplication.getInstance().getUserInfo() != before);
        assertEquals("1", BaseApplication.getInstance().getHavePayPassword());
        // The pay-password flag comes from the fetched account, and no pay password is stored in
        // shared preferences.
        assertNull(JUtils.getSharedPreference().getString("pay_password"));

        AccountSecurityActivity security = security(main);
        security.findViewById(R.id.rl_pay_pwd).performClick();
        ModifyPayPwdActivity modify = follow(security, ModifyPayPwdActivity.class);
        // The phone is masked to its first three and last four digits: 13800000043 shows as
        // 138****0043.
        assertEquals("138****0043", text(modify.getWindow().getDecorView(), R.id.tv_phone));
        modify.findViewById(R.id.tv_right).performClick();
        ModifyPayPwd2Activity check = follow(modify, ModifyPayPwd2Activity.class);
        type(check, R.id.passwordInputView, "222222");
        awaitToast("输入密码错误，请重新输入");
        assertEquals("", text(check.getWindow().getDecorView(), R.id.passwordInputView));
        type(check, R.id.passwordInputView, "111111");
        Shop.await(check::isFinishing);
        assertEquals("验证成功，请重新设置支付密码", toast());

        SetPayPwd2Activity set2 = follow(check, SetPayPwd2Activity.class);
        assertEquals(1, set2.getIntent().getIntExtra("modify_pay_pwd", 0));
        enterTwice(set2, "246810", "246810");
        set2.findViewById(R.id.tv_next_step).performClick();
        Shop.await(set2::isFinishing);
        assertEquals("修改成功", toast());
        assertFalse(payPasswordIs("111111"));
        assertTrue(payPasswordIs("246810"));
    }

    /**
     * An empty phone gets a toast, and a missing code another toast. A code for a foreign phone
     * gets through to the second screen, but saving there is refused. Mismatched entries are
     * rejected on that screen. A wrong code for the account's own phone is refused only when
     * saving.
     */
    @Test
    public void payPasswordNeedsTheOwnPhoneTheRightCodeAndTwoEqualEntries() {
        AccountSecurityActivity security = security(meTab(server, "13800000044"));
        security.findViewById(R.id.rl_pay_pwd).performClick();
        SetPayPwdActivity set = follow(security, SetPayPwdActivity.class);
        set.findViewById(R.id.tv_code).performClick();
        idle(100);
        assertEquals("请填写注册手机号", toast());
        type(set, R.id.edit_phone, "13800000045");
        set.findViewById(R.id.tv_code).performClick();
        awaitToast("验证码已发送到您的手机，5分钟内有效。");
        set.findViewById(R.id.tv_next_step).performClick();
        idle(100);
        assertEquals("请输入正确的验证码", toast());
        type(set, R.id.edit_code, server.lastSmsCode("13800000045"));
        set.findViewById(R.id.tv_next_step).performClick();
        SetPayPwd2Activity set2 = follow(set, SetPayPwd2Activity.class);

        enterTwice(set2, "123456", "654321");
        idle(100);
        assertEquals("两次密码不一致，请重新输入", toast());
        // After a mismatch the first input shows again and the save button stays hidden until two
        // equal entries are typed.
        assertEquals(View.VISIBLE, set2.findViewById(R.id.passwordInputView).getVisibility());
        assertEquals(View.GONE, set2.findViewById(R.id.tv_next_step).getVisibility());
        // A code sent to a phone that is not the account's own does not set its pay password.
        enterTwice(set2, "123456", "123456");
        set2.findViewById(R.id.tv_next_step).performClick();
        awaitToast("请使用注册手机号");
        assertFalse(set2.isFinishing());
        assertFalse(payPasswordIs("123456"));

        // The server, not the app, checks the code: a wrong one for the own phone is refused there.
        security.findViewById(R.id.rl_pay_pwd).performClick();
        set = follow(security, SetPayPwdActivity.class);
        type(set, R.id.edit_phone, "13800000044");
        set.findViewById(R.id.tv_code).performClick();
        awaitToast("验证码已发送到您的手机，5分钟内有效。");
        // Picks a code that cannot be the real one: if the server sent "000000" it types "111111",
        // otherwise "000000".
        type(set, R.id.edit_code, "000000".equals(server.lastSmsCode("13800000044")) ? "111111" : "000000");
        set.findViewById(R.id.tv_next_step).performClick();
        set2 = follow(set, SetPayPwd2Activity.class);
        enterTwice(set2, "123456", "123456");
        set2.findViewById(R.id.tv_next_step).performClick();
        awaitToast("验证码错误");
        assertFalse(payPasswordIs("123456"));
    }
}
