/*
 * Opens the personal information screen from the Me tab through Settings, against a fresh local
 * shop server. It checks viewing the screen, replacing the avatar from the album or the camera,
 * renaming, and rebinding the phone number. personal returns the activity's controller rather than
 * the activity, so a test can pause and resume it after an edit screen closes and see the
 * refreshed fields. Picked or photographed images are written as plain PNG files and fed back
 * through Robolectric's activity results, and assertServedAvatar then downloads what the server
 * kept. Each test uses its own mobile number, so accounts never collide.
 */
package com.lorvovel.yizhou98.me.edit;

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
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;

import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.me.SettingActivity;
import com.lorvovel.yizhou98.ui.MainActivity;
import com.zenlenix.base.BaseApplication;
import com.zenlenix.model.entity.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.imageio.ImageIO;

import shopserver.ShopServer;
import shoptest.Shop;

/** Personal information from Settings: view it, change the avatar, the nickname and the bound phone. */
@RunWith(RobolectricTestRunner.class)
public class AccountPersonalTest {
    private ShopServer server;

    @Before
    public void setUp() {
        server = Shop.start();
        // Phone-state and camera permissions are granted before any screen opens, so the app's
        // runtime permission checks for them succeed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        Shop.stop(server);
    }

    /** Me tab, Settings, then the head of Settings: PersonalInformationActivity, resumable. */
    private static ActivityController<PersonalInformationActivity> personal(MainActivity main) {
        me(main).findViewById(R.id.tv_settings).performClick();
        SettingActivity settings = follow(main, SettingActivity.class);
        settings.findViewById(R.id.head_container).performClick();
        // Only the intent is taken from Settings. The screen is built separately below, so that
        // its controller can be returned.
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(PersonalInformationActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(PersonalInformationActivity.class, next).setup();
    }

    private static void writeImage(File file, int rgb) throws Exception {
        // Fills a 600 by 400 image with a single colour. Each caller passes its own colour, so the
        // album and camera images differ in content.
        BufferedImage img = new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 400; y++) {
            for (int x = 0; x < 600; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        // Creates the parent folder, such as album under the files directory, because writing into
        // a missing folder fails.
        file.getParentFile().mkdirs();
        ImageIO.write(img, "png", file);
    }

    /** Taps the avatar and the sheet's entry; returns the Intent the picture manager started for a result. */
    private static Intent pick(PersonalInformationActivity info, int entry) {
        // Clears earlier toasts so that a later awaitToast only matches what this pick leads to.
        ShadowToast.reset();
        info.findViewById(R.id.iv_head_portrait).performClick();
        idle(100);
        // The choice sheet is found by its tag. The idle calls give it time to attach and give the
        // chosen entry time to start the next activity.
        DialogFragment sheet = (DialogFragment) info.getSupportFragmentManager().findFragmentByTag("SelCamera");
        sheet.getView().findViewById(entry).performClick();
        idle(300);
        // getNextStartedActivity removes the intent from Robolectric's queue, so each pick returns
        // only what its own tap started.
        return shadowOf(info).getNextStartedActivity();
    }

    /** The uploaded avatar: shown in the cached user, kept by the server and served back as a JPEG. */
    private void assertServedAvatar(String before) throws Exception {
        awaitToast("上传成功");
        String url = BaseApplication.getInstance().getUserInfo().getUserPhoto();
        // The new photo URL must point under the test server's files path and differ from the
        // previous URL. A repeat upload that leaves the URL unchanged therefore fails here.
        assertTrue(url.startsWith(server.baseUrl() + "/files/"));
        assertNotEquals(before, url);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, conn.getResponseCode());
        // The images were written as PNG, yet the served file must be a JPEG. Its content type
        // must say so, and its body must start with the JPEG marker bytes 0xFF 0xD8.
        assertEquals("image/jpeg", conn.getContentType());
        try (InputStream in = conn.getInputStream()) {
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
    }

    @Test
    public void viewShowsNameAccountAndLevel() {
        PersonalInformationActivity info = personal(meTab(server, "13800000051")).get();
        // A new account has an empty nickname and the ordinary member level, and its phone row
        // shows the login number.
        assertEquals("", text(info, R.id.tv_nickname));
        assertEquals("13800000051", text(info, R.id.tv_phone));
        assertEquals("普通会员", text(info, R.id.tv_vip));
    }

    @Test
    public void avatarFromTheAlbumOrTheCameraIsUploadedAndServedBack() throws Exception {
        MainActivity main = meTab(server, "13800000052");
        PersonalInformationActivity info = personal(main).get();

        Intent album = pick(info, R.id.tv_album);
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "album/picture.png");
        writeImage(picture, 0x3366cc);
        shadowOf(info).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The first upload has no earlier photo, so null is the value it must differ from.
        assertServedAvatar(null);
        String fromAlbum = BaseApplication.getInstance().getUserInfo().getUserPhoto();

        Intent camera = pick(info, R.id.tv_photograph);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera writes its photo to the file the app named in EXTRA_OUTPUT, in the app's cache.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writeImage(new File(info.getCacheDir(), output.getLastPathSegment()), 0xcc6633);
        // The camera's result carries no data intent, so the photo can only come from the file
        // written above under EXTRA_OUTPUT's name.
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
        // The camera upload must give a URL different from the album upload's.
        assertServedAvatar(fromAlbum);

        // The server keeps the avatar: the Me tab's next fetch shows it.
        UserInfo local = BaseApplication.getInstance().getUserInfo();
        String expected = local.getUserPhoto();
        // Asks the Me tab to fetch the user again. Waiting for a different UserInfo object shows
        // that the cached user was replaced by the fetched one, not merely edited in place.
        meFragment(main).getUserInfo();
        Shop.await(() -> BaseApplication.getInstance().getUserInfo() != local);
        assertEquals(expected, BaseApplication.getInstance().getUserInfo().getUserPhoto());
    }

    @Test
    public void nicknameIsChangedOnTheServerAndShown() {
        MainActivity main = meTab(server, "13800000053");
        ActivityController<PersonalInformationActivity> info = personal(main);
        info.get().findViewById(R.id.rl_nickname).performClick();
        EditNameActivity edit = follow(info.get(), EditNameActivity.class);
        // Saving with an empty name is refused with a toast.
        edit.findViewById(R.id.tv_save).performClick();
        assertEquals("请输入昵称", toast());
        type(edit, R.id.et_name, "小洲");
        edit.findViewById(R.id.tv_save).performClick();
        Shop.await(edit::isFinishing);
        assertEquals("修改成功", toast());

        // Pausing and resuming makes the screen show the new nickname. The Me tab then shows it
        // too, after a fresh fetch replaces the cached user.
        info.pause().resume();
        assertEquals("小洲", text(info.get(), R.id.tv_nickname));
        UserInfo local = BaseApplication.getInstance().getUserInfo();
        meFragment(main).getUserInfo();
        Shop.await(() -> BaseApplication.getInstance().getUserInfo() != local);
        assertEquals("小洲", text(me(main), R.id.tv_name));
    }

    @Test
    public void boundPhoneIsChangedWithAnSmsCodeToTheNewNumber() {
        MainActivity main = meTab(server, "13800000054");
        ActivityController<PersonalInformationActivity> info = personal(main);
        info.get().findViewById(R.id.rl_phone).performClick();
        EditNumberActivity edit = follow(info.get(), EditNumberActivity.class);
        type(edit, R.id.et_name, "13900000054");
        edit.findViewById(R.id.smsCode).performClick();
        awaitToast("验证码已发送到您的手机，5分钟内有效。");
        // Requesting the code disables the number field, so the number the code went to can't be
        // changed before saving.
        assertFalse(edit.findViewById(R.id.et_name).isEnabled());
        // The code typed is the one the server sent to the new number.
        type(edit, R.id.etCode, server.lastSmsCode("13900000054"));
        edit.findViewById(R.id.tv_save).performClick();
        Shop.await(edit::isFinishing);
        assertEquals("修改成功", toast());

        info.pause().resume();
        assertEquals("13900000054", text(info.get(), R.id.tv_phone));
        // The old number no longer logs in, and the new number logs in with the unchanged
        // password. A null answer carries no error message.
        assertEquals("用户不存在", Shop.loginAnswer("13800000054", "secret54"));
        assertNull(Shop.loginAnswer("13900000054", "secret54"));
    }

    @Test
    public void phoneChangeNeedsANewNumberAndItsOwnCode() {
        // The target number is registered first, so the check for a number that is already taken
        // can be reached.
        Shop.register(server, "13900000056", "secret56");
        MainActivity main = meTab(server, "13800000055");
        ActivityController<PersonalInformationActivity> info = personal(main);
        info.get().findViewById(R.id.rl_phone).performClick();
        EditNumberActivity edit = follow(info.get(), EditNumberActivity.class);
        edit.findViewById(R.id.smsCode).performClick();
        // Requesting a code with no number typed is refused with a toast.
        assertEquals("请输入手机号码", toast());
        type(edit, R.id.et_name, "13900000056");
        edit.findViewById(R.id.smsCode).performClick();
        awaitToast("该手机号已注册");
        edit.findViewById(R.id.tv_save).performClick();
        // With no code typed, saving is refused even though a number is filled in.
        assertEquals("请填写验证码", toast());

        type(edit, R.id.et_name, "13900000055");
        edit.findViewById(R.id.smsCode).performClick();
        awaitToast("验证码已发送到您的手机，5分钟内有效。");
        // Whatever code the server sent, the typed one differs from it: 111111 when the real code
        // is 000000, and 000000 otherwise.
        type(edit, R.id.etCode, "000000".equals(server.lastSmsCode("13900000055")) ? "111111" : "000000");
        edit.findViewById(R.id.tv_save).performClick();
        awaitToast("验证码错误");
        // A wrong code keeps the screen open, and the cached user keeps the old mobile.
        assertFalse(edit.isFinishing());
        assertEquals("13800000055", BaseApplication.getInstance().getUserInfo().getMobile());
    }
}
