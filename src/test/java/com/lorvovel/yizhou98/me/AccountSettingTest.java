/*
 * Opens SettingActivity from a logged-in Me tab built by AccountMeTest.meTab and checks each row
 * against the local shop server started per test. settings clicks the Me tab's settings entry and
 * follows the started intent, so every test begins on a real SettingActivity. The update test
 * lowers the installed version name and resets a shared preference to force a second check, then
 * follows the download to the installer intent. The log-out test checks the app, the Me tab and
 * then the server, restoring the saved user from before the log-out to show that the server no
 * longer accepts its token.
 */
package com.lorvovel.yizhou98.me;

import static com.lorvovel.yizhou98.me.AccountMeTest.me;
import static com.lorvovel.yizhou98.me.AccountMeTest.meTab;
import static shoptest.GoodsScreens.text;
import static com.lorvovel.yizhou98.user.AccountLoginTest.follow;
import static com.lorvovel.yizhou98.user.AccountLoginTest.idle;
import static com.lorvovel.yizhou98.user.AccountLoginTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.entity.VersionUpdate;
import com.lorvovel.yizhou98.me.my.AboutActivity;
import com.lorvovel.yizhou98.ui.MainActivity;
import com.lorvovel.yizhou98.ui.VersionUpdateActivity;
import com.zenlenix.base.BaseApplication;
import com.zenlenix.model.BaseData;
import com.zenlenix.model.entity.UserInfo;
import com.zenlenix.presenter.me.UserInfoPresenter;
import com.zenlenix.utils.jutils.JUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import shopserver.ShopServer;
import shoptest.Shop;

/** Settings, opened from the Me tab: summary and version, clear cache, check for update, about, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingTest {
    private ShopServer server;

    @Before
    public void setUp() {
        server = Shop.start();
    }

    @After
    public void tearDown() {
        Shop.stop(server);
    }

    private static SettingActivity settings(MainActivity main) {
        me(main).findViewById(R.id.tv_settings).performClick();
        return follow(main, SettingActivity.class);
    }

    @Test
    public void settingsShowTheAccountAndTheAppVersion() {
        SettingActivity settings = settings(meTab(server, "13800000031"));
        View root = settings.getWindow().getDecorView();
        assertEquals("13800000031", text(root, R.id.tv_name));
        assertEquals("13800000031", text(root, R.id.tv_phone));
        // This is the installed version name; the first update check below finds the server
        // announcing the same one.
        assertEquals("1.0.0", text(root, R.id.tv_version));
        assertEquals(View.VISIBLE, root.findViewById(R.id.login_out).getVisibility());
        settings.findViewById(R.id.rl_about).performClick();
        follow(settings, AboutActivity.class);
    }

    @Test
    public void clearCacheEmptiesTheCacheFolder() throws Exception {
        SettingActivity settings = settings(meTab(server, "13800000032"));
        // The file is nested in a subfolder of the cache folder, so clearing must reach below the
        // top level.
        File cached = new File(settings.getCacheDir(), "img/cached.jpg");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 4096 zero bytes, only so the file is not empty.
            out.write(new byte[4096]);
        }
        settings.findViewById(R.id.rl_clear).performClick();
        idle(100);
        assertEquals("清理成功", toast());
        assertFalse(cached.exists());
    }

    @Test
    public void checkForUpdateOpensTheUpdateScreenOnlyForAnotherVersionAndDownloadsIt() {
        SettingActivity settings = settings(meTab(server, "13800000033"));
        settings.findViewById(R.id.rl_update).performClick();
        // With the installed and announced versions equal, the check only shows a toast and opens
        // nothing.
        Shop.awaitToast("已经是最新版本");

        // The installed app is older than the version the server announces.
        shadowOf(settings.getPackageManager()).getInternalMutablePackageInfo(settings.getPackageName()).versionName = "0.9.0";
        // The preference is reset before the second check and must read true once the update
        // screen has opened, as asserted below; the key is used exactly as the app spells it.
        JUtils.getSharedPreference().putBoolean("check_verison", false);
        settings.findViewById(R.id.rl_update).performClick();
        // The update screen starts only after the server answers, so the test peeks until an
        // intent is queued before following it.
        Shop.await(() -> shadowOf(settings).peekNextStartedActivity() != null);
        VersionUpdateActivity update = follow(settings, VersionUpdateActivity.class);
        // The announced version reaches the screen as a Serializable extra, and its notes are
        // shown in tv_update.
        VersionUpdate announced = (VersionUpdate) update.getIntent().getSerializableExtra("com.qianseit.westore.EXTRA_DATA");
        assertEquals("1.0.0", announced.getVerCode());
        assertEquals("1. 优化购物体验\n2. 修复已知问题", text(update.getWindow().getDecorView(), R.id.tv_update));
        assertTrue(JUtils.getSharedPreference().getBoolean("check_verison", false));

        // 更新 downloads the announced package and hands it to the platform's installer.
        shadowOf(update.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        update.findViewById(R.id.btn_update).performClick();
        Shop.await(update::isFinishing);
        Intent install = shadowOf(update).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The downloaded package lands in the cache folder as update.apk; a non-empty file shows
        // that bytes arrived from the server.
        assertTrue(new File(update.getCacheDir(), "update.apk").length() > 0);
    }

    @Test
    public void logOutEndsTheSessionOnServerAndAppAndClearsTheMeTab() {
        MainActivity main = meTab(server, "13800000034");
        // Kept so that the old token can be put back after logging out.
        UserInfo before = BaseApplication.getInstance().getUserInfo();
        SettingActivity settings = settings(main);
        settings.findViewById(R.id.login_out).performClick();
        Shop.await(settings::isFinishing);

        // After logging out the app asks for a login and the user id falls back to -1.
        assertTrue(BaseApplication.getInstance().needLogin());
        assertEquals(-1, (int) BaseApplication.getInstance().getUserId_2());
        // MainActivity returns to its first page, and the Me tab shows its logged-out
        // placeholders.
        assertEquals(0, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals("商城会员", text(me(main), R.id.tv_name));
        assertEquals("*****", text(me(main), R.id.tv_number));
        assertEquals("0", text(me(main), R.id.tv_balance_top));

        // The old session's token no longer opens the account on the server.
        BaseApplication.getInstance().saveUser(before);
        // A one-element array lets the anonymous callback record the outcome; it stays null until
        // either callback runs, which the wait below relies on.
        String[] fail = new String[1];
        new UserInfoPresenter(new UserInfoPresenter.IUserInfoView() {
            @Override
            public void onUserInfoSuccess(BaseData data) {
                fail[0] = "accepted";
            }

            @Override
            public void onFail(String msg) {
                fail[0] = msg;
            }
        }).getUserInfo();
        Shop.await(() -> fail[0] != null);
        // The server answers the old token with its log-in message instead of the account.
        assertEquals("请先登录", fail[0]);
    }
}
