/*
 * Drives the account screens end to end under Robolectric against a shop server that is started
 * before each test and stopped after it. The static helpers walk the app as a user would:
 * loginFromMeTab clicks a tab of MainActivity and builds the LoginActivity it started, follow
 * turns each started Intent into a running activity, and result carries a finished screen's result
 * back to its starter, child first. Server-side state, such as registered users and sent SMS
 * codes, is set up and read through Shop and ShopServer.
 */
package com.lorvovel.yizhou98.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.me.AccountMeTest;
import com.lorvovel.yizhou98.ui.MainActivity;
import com.zenlenix.base.BaseApplication;
import com.zenlenix.model.BaseData;
import com.zenlenix.presenter.login.ForgetPresenter;
import com.zenlenix.presenter.login.ModifyPasswordPresenter;
import com.zenlenix.utils.EventBusUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;
import shoptest.GoodsScreens;
import shoptest.Shop;

/** Log in, register and the forgotten password, from the Me tab of MainActivity on. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {
    private ShopServer server;

    @Before
    public void setUp() {
        // Each test registers its own phone number, from 13800000011 to 13800000016, so no test
        // relies on a user that another test made.
        server = Shop.start();
        // Grants both permissions on the application before any activity is built, so screens that
        // check them find them already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        Shop.stop(server);
    }

    /** The text of the latest toast: BaseActivity.showToast sets its own TextView. */
    public static String toast() {
        return Shop.toast();
    }

    /** Waits until the latest toast reads text. */
    public static void awaitToast(String text) {
        Shop.awaitToast(text);
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void idle(long millis) {
        Shop.idle(millis);
    }

    /** The activity that from started last, which must be of class cls, created from its Intent. */
    public static <T extends Activity> T follow(Activity from, Class<T> cls) {
        // getNextStartedActivity removes the Intent from the shadow's queue, so each call sees the
        // next start, and a second follow on the same activity expects a second start.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started, expected " + cls.getSimpleName(), next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible with that Intent,
        // so extras like "phone" are readable in onCreate and any request made on start is already
        // under way.
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** Hands a finished activity's result back to the one that started it. */
    public static void result(Activity caller, Activity finished) {
        // The result code and data are only final once finish() has run, hence the check;
        // receiveResult then delivers them to the caller's onActivityResult under the request code
        // the caller used for finished's Intent.
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    public static ViewGroup tabs(MainActivity main) {
        // Takes the first child of the content frame as the layout root and its last child as the
        // tab bar, so this depends on the bar staying the root's last child.
        ViewGroup root = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        return (ViewGroup) root.getChildAt(root.getChildCount() - 1);
    }

    /** MainActivity, then its Me tab, which asks for login: the LoginActivity it starts. */
    public static LoginActivity loginFromMeTab(MainActivity main) {
        // Child 4 of the bar is the fifth tab; with nobody logged in it starts LoginActivity
        // instead of only showing its page.
        tabs(main).getChildAt(4).performClick();
        return follow(main, LoginActivity.class);
    }

    /** Logs in on the login screen and waits for the answer. */
    public static void logIn(LoginActivity login, String phone, String password) {
        type(login, R.id.edit_phone, phone);
        type(login, R.id.edit_pwd, password);
        // Clears the recorded toasts first, so the wait below ends on a toast this click caused,
        // not on one left from an earlier call.
        ShadowToast.reset();
        login.findViewById(R.id.tv_login).performClick();
        // Success finishes the screen and a refusal shows a toast, so either one ends the wait;
        // callers tell them apart afterwards.
        Shop.await(() -> login.isFinishing() || toast() != null);
    }

    @Test
    public void loginFromMeTabSavesUserAndOpensMe() {
        Shop.register(server, "13800000011", "secret11");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoginActivity login = loginFromMeTab(main);

        logIn(login, "13800000011", "secret11");
        // Login sets RESULT_OK before finishing and stores the user in BaseApplication, so
        // needLogin is already false here.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertFalse(BaseApplication.getInstance().needLogin());
        assertEquals("13800000011", BaseApplication.getInstance().getUserInfo().getMobile());

        // Passing the result back makes MainActivity move its pager to page 4.
        result(main, login);
        assertEquals(4, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
        // The page shows the phone masked to its first three and last two digits: 13800000011
        // becomes 138, six stars, then 11.
        Shop.await(() -> "138******11".equals(GoodsScreens.text(AccountMeTest.me(main), R.id.tv_number)));
    }

    @Test
    public void loginChecksFieldsAndShowsTheServersRefusal() {
        Shop.register(server, "13800000012", "secret12");
        LoginActivity login = loginFromMeTab(Robolectric.buildActivity(MainActivity.class).setup().get());

        // One screen serves all four tries because a refusal leaves it open: the first two leave a
        // field empty, the third gives a wrong password for a registered phone, and the fourth
        // gives an unregistered phone.
        logIn(login, "", "secret12");
        assertEquals("手机号不能为空", toast());
        logIn(login, "13800000012", "");
        assertEquals("密码不能为空", toast());
        logIn(login, "13800000012", "wrong12");
        assertEquals("密码错误", toast());
        logIn(login, "13800000099", "secret12");
        assertEquals("用户不存在", toast());
        assertFalse(login.isFinishing());
        assertTrue(BaseApplication.getInstance().needLogin());
    }

    @Test
    public void kickedOutDialogEndsTheSessionAndReachesLoginByItsAction() {
        // Saves a registered user as the logged-in one before MainActivity starts, so there is a
        // session for the dialog to end.
        BaseApplication.getInstance().saveUser(Shop.register(server, "13800000013", "secret13"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        EventBusUtil.post(EventBusUtil.getBundle("bus_hx_log_out"));
        // Posting the event makes MainActivity show a dialog; this idle lets it appear, and the
        // second idle lets the click's work finish before the checks.
        idle(100);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);

        // The positive button clears the session: needLogin is true again and the stored user id
        // is back to -1.
        assertTrue(BaseApplication.getInstance().needLogin());
        assertEquals(-1, (int) BaseApplication.getInstance().getUserId_2());
        Intent next = shadowOf(main).getNextStartedActivity();
        // The login screen is started by action, not by class, so resolveActivity checks that the
        // manifest maps that action to LoginActivity.
        assertEquals("com.lorvovel.yizhou98.user.LoginActivity", next.getAction());
        ResolveInfo target = main.getPackageManager().resolveActivity(next, 0);
        assertEquals(LoginActivity.class.getName(), target.activityInfo.name);
    }

    @Test
    public void registerFromLoginSavesTheSessionAndOpensMe() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoginActivity login = loginFromMeTab(main);
        // Registration takes two screens: step 1 takes the phone and passes it on as the "phone"
        // extra, and step 2 asks for a code as soon as it starts.
        login.findViewById(R.id.tv_register).performClick();
        RegisterStep1Activity step1 = follow(login, RegisterStep1Activity.class);
        type(step1, R.id.edit_phone, "13800000014");
        step1.findViewById(R.id.register).performClick();
        RegisterStep2Activity step2 = follow(step1, RegisterStep2Activity.class);
        assertEquals("13800000014", step2.getIntent().getStringExtra("phone"));

        // Waiting for the code-sent toast makes sure the server has made a code before lastSmsCode
        // reads it.
        awaitToast("验证码已发送到您的手机，5分钟内有效。");
        type(step2, R.id.edit_code, server.lastSmsCode("13800000014"));
        type(step2, R.id.edit_pwd, "secret14");
        step2.findViewById(R.id.register).performClick();
        Shop.await(step2::isFinishing);
        assertEquals("注册成功", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(step2).getResultCode());
        // The code keeps the new session in SharedPreferences only: id and phone, not the in-memory user.
        assertEquals("13800000014", BaseApplication.getInstance().getUserPhone());
        assertTrue(BaseApplication.getInstance().getUserId_2() > 0);
        assertTrue(BaseApplication.getInstance().needLogin());

        // Results go back child first: result asserts that the finished side is finishing, and
        // step1 only finishes once it has received step2's OK, as login does after step1's.
        result(step1, step2);
        result(login, step1);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        result(main, login);
        assertEquals(4, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
        Shop.await(() -> "138******14".equals(GoodsScreens.text(AccountMeTest.me(main), R.id.tv_number)));
    }

    @Test
    public void forgottenPasswordIsResetAndOnlyTheNewOneLogsIn() {
        Shop.register(server, "13800000015", "oldpass15");
        LoginActivity login = loginFromMeTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        login.findViewById(R.id.tv_forget_pwd).performClick();
        ForgetPwd1Activity step1 = follow(login, ForgetPwd1Activity.class);
        type(step1, R.id.edit_phone, "13800000015");
        step1.findViewById(R.id.register).performClick();
        ForgetPwd2Activity step2 = follow(step1, ForgetPwd2Activity.class);
        // Unlike registration, step 1 of the reset finishes as soon as it starts step 2, so the
        // test leaves step 2's result unhandled and goes on with the login screen that is still
        // open underneath.
        assertTrue(step1.isFinishing());

        awaitToast("验证码已发送到您的手机，5分钟内有效。");
        type(step2, R.id.edit_code, server.lastSmsCode("13800000015"));
        type(step2, R.id.edit_pwd, "newpass15");
        step2.findViewById(R.id.register).performClick();
        Shop.await(step2::isFinishing);
        assertEquals("找回成功", toast());

        // The old password must now be refused, and the new one accepted, which finishes the login
        // screen.
        logIn(login, "13800000015", "oldpass15");
        assertEquals("密码错误", toast());
        logIn(login, "13800000015", "newpass15");
        assertTrue(login.isFinishing());
    }

    @Test
    public void phoneSmsCodeAndPasswordRulesOfRegisterAndReset() {
        Shop.register(server, "13800000016", "secret16");
        LoginActivity login = loginFromMeTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        login.findViewById(R.id.tv_forget_pwd).performClick();
        ForgetPwd1Activity forget1 = follow(login, ForgetPwd1Activity.class);
        // The phone is checked before anything is sent: empty first, then ten digits, one short of
        // the eleven that a phone needs.
        forget1.findViewById(R.id.register).performClick();
        assertEquals("手机号不能为空", toast());
        type(forget1, R.id.edit_phone, "1380000001");
        forget1.findViewById(R.id.register).performClick();
        assertEquals("手机号格式不对", toast());

        // A code for a reset is refused to a phone nobody registered; a code for registering to a known one.
        ForgetPwd2Activity unknown = Robolectric.buildActivity(ForgetPwd2Activity.class,
                new Intent().putExtra("phone", "13800000098")).setup().get();
        // Each directly built screen requests its code while it starts, so its refusal is awaited
        // rather than checked right after setup.
        awaitToast("用户不存在");
        RegisterStep2Activity known = Robolectric.buildActivity(RegisterStep2Activity.class,
                new Intent().putExtra("phone", "13800000016")).setup().get();
        awaitToast("该手机号已注册");

        ForgetPwd2Activity forget2 = Robolectric.buildActivity(ForgetPwd2Activity.class,
                new Intent().putExtra("phone", "13800000016")).setup().get();
        awaitToast("验证码已发送到您的手机，5分钟内有效。");
        // Empty fields are refused one at a time before the code is checked: the code first, then
        // the new password.
        forget2.findViewById(R.id.register).performClick();
        assertEquals("验证码不能为空", toast());
        // Picks a code that cannot match the one just sent: 000000, or 111111 when 000000 is the
        // real code, so the refusal awaited below is certain.
        type(forget2, R.id.edit_code, "000000".equals(server.lastSmsCode("13800000016")) ? "111111" : "000000");
        forget2.findViewById(R.id.register).performClick();
        assertEquals("新密码不能为空", toast());
        type(forget2, R.id.edit_pwd, "newpass16");
        forget2.findViewById(R.id.register).performClick();
        awaitToast("验证码错误");
        assertFalse(forget2.isFinishing());

        // The screens send their one password field twice; the presenter still refuses two that differ.
        String[] fail = new String[1];
        // The assertion follows the call with no wait, so the mismatch is refused before any
        // request goes out.
        new ForgetPresenter(new ForgetPresenter.IForgetView() {
            @Override
            public void onSucc() {
            }

            @Override
            public void onFail(String msg) {
                fail[0] = msg;
            }
        }).doForget("13800000016", server.lastSmsCode("13800000016"), "newpass16", "newpass61");
        assertEquals("2次输入密码不一致", fail[0]);
        // Neither directly built screen closed after its code request was refused.
        assertFalse(unknown.isFinishing() || known.isFinishing());

        // The reset presenter's own code request goes to the SMS endpoint.
        String[] sent = new String[1];
        // The code-sent message arrives through onFail, so that callback is the one recorded; the
        // request completes asynchronously, hence the wait.
        new ModifyPasswordPresenter(new ModifyPasswordPresenter.IModifyPasswordView() {
            @Override
            public void showProgressDialog() {
            }

            @Override
            public void hideProgressDialog() {
            }

            @Override
            public void onModifySuccess(BaseData baseData) {
            }

            @Override
            public void enableVreifyCodeButton() {
            }

            @Override
            public void onFail(String msg) {
                sent[0] = msg;
            }
        }).getModifyPasswordSmsCode("13800000016");
        Shop.await(() -> sent[0] != null);
        assertEquals("验证码已发送到您的手机，5分钟内有效。", sent[0]);
    }
}
