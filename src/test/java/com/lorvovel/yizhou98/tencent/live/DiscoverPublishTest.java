/*
 * Robolectric tests, on a 360dp xhdpi screen, for publishing from the Discover tab against a
 * ShopServer started per test. The first test has the server approve the user for live streaming,
 * logs in again, enters the live setup screen from the Discover camera, and checks through lives
 * that the room is listed while it runs and delisted after it ends. The second test builds the
 * video publisher directly over files written to the app cache and reads the uploaded entry back
 * through ShortVideoPresenter.
 */
package com.lorvovel.yizhou98.tencent.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static shoptest.DiscoverKit.*;
import static shoptest.GoodsScreens.text;
import static shoptest.Shop.login;
import static shoptest.Shop.toast;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.tencent.shortvideo.videopublish.YiZhouVideoPublisherActivity;
import com.lorvovel.yizhou98.ui.MainActivity;
import com.zenlenix.model.entity.UserInfo;
import com.zenlenix.model.entity.VideoLive;
import com.zenlenix.presenter.discover.LiveListPresenter;
import com.zenlenix.presenter.discover.ShortVideoPresenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import shopserver.ShopServer;
import shoptest.Shop;

/** Going live from the Discover camera, and publishing a recorded video. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DiscoverPublishTest {
    private ShopServer server;

    @Before
    public void setUp() {
        server = Shop.start();
    }

    @After
    public void tearDown() {
        Shop.stop(server);
    }

    /** The titles of the live list of that type, through the app's presenter. */
    private static String[] lives(int type) {
        List<?>[] got = new List<?>[1];
        new LiveListPresenter(new LiveListPresenter.ILiveListView() {
            @Override
            public void onLiveListSucc(List<VideoLive> items) {
                got[0] = items;
            }

            @Override
            public void stopRefresh() {
            }

            @Override
            public void onFail(String msg) {
                throw new AssertionError(msg);
            }
        }).getLiveList(type, false);
        Shop.await(() -> got[0] != null);
        return got[0].stream().map(v -> ((VideoLive) v).getTitle()).toArray(String[]::new);
    }

    @Test
    public void approvedAnchorGoesLiveAndTheRoomIsListedUntilClosed() {
        UserInfo user = login(server, "13800000501");
        // Approval on the server is followed by a fresh login for the same user before the
        // Discover screen is opened.
        server.reviewLive(user.getId(), true);
        relogin(user);

        MainActivity main = main();
        camera(main, discover(main), R.id.tv_live);
        // peekNextStartedActivity looks without consuming, so next(main) can still take the same
        // intent afterwards.
        Shop.await(() -> shadowOf(main).peekNextStartedActivity() != null
                && YiZhouPublishSettingActivity.class.getName().equals(shadowOf(main).peekNextStartedActivity().getComponent().getClassName()));
        // Camera and audio permissions are granted before the setup screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ActivityController<YiZhouPublishSettingActivity> controller = Robolectric.buildActivity(YiZhouPublishSettingActivity.class, next(main)).setup();
        YiZhouPublishSettingActivity publish = controller.get();
        publish.findViewById(R.id.tv_start).performClick();
        // Starting without a title only shows a toast.
        assertEquals("请输入直播标题", toast());
        ((EditText) publish.findViewById(R.id.edit_title)).setText("今晚教你剪短发");
        publish.findViewById(R.id.tv_start).performClick();
        // The start button turning into the end button shows the room is live, and lives(1) must
        // then list it by title.
        Shop.await(() -> "结束直播".equals(text(publish.getWindow().getDecorView(), R.id.tv_start)));
        assertTrue(List.of(lives(1)).contains("今晚教你剪短发"));

        // A second tap ends the live. The list is checked for the room's absence only after the
        // controller has been destroyed.
        publish.findViewById(R.id.tv_start).performClick();
        assertTrue(publish.isFinishing());
        controller.pause().stop().destroy();
        Shop.await(() -> !List.of(lives(1)).contains("今晚教你剪短发"));
    }

    @Test
    public void recordedVideoIsUploadedAndListed() throws Exception {
        login(server, "13800000502");
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        File video = new File(cache, "video_1.mp4");
        // The cover path is the video path with .jpg appended.
        File cover = new File(cache, "video_1.mp4.jpg");
        // The video is eight bytes, which the last assertion compares with the uploaded file.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        Files.write(cover.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8});
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YiZhouVideoPublisherActivity.class)
                .putExtra("path", video.getPath()).putExtra("coverpath", cover.getPath()).putExtra("nocache", true);
        ActivityController<YiZhouVideoPublisherActivity> controller = Robolectric.buildActivity(YiZhouVideoPublisherActivity.class, intent).setup();
        // The publisher finishes itself once the upload is done.
        Shop.await(() -> controller.get().isFinishing());
        assertEquals("上传成功", toast());
        controller.pause().stop().destroy();
        // The recorded local file no longer exists after the publisher is destroyed.
        assertFalse(video.exists());

        List<?>[] got = new List<?>[1];
        new ShortVideoPresenter(new ShortVideoPresenter.IShortVideoView() {
            @Override
            public void onShortVideoListSucc(List<VideoLive> data) {
                got[0] = data;
            }

            @Override
            public void stopRefresh() {
            }

            @Override
            public void onFail(String msg) {
                throw new AssertionError(msg);
            }
        }).getVideoList(false);
        Shop.await(() -> got[0] != null);
        // The newest short video is the uploaded one. Its play URL's path points at a file of
        // eight bytes, the same length as the array written above.
        VideoLive mine = (VideoLive) got[0].get(0);
        assertEquals("我的视频", mine.getTitle());
        assertEquals(8, new File(Uri.parse(mine.getPlayUrl()).getPath()).length());
    }
}
