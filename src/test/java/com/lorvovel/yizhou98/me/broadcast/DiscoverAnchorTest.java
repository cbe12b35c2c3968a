/*
 * Drives the short-video feed and an anchor's home page against a local shop server, and walks a
 * user through applying to go live with front and back ID-card photos. Each test logs in its own
 * mobile number on a server started in setUp and stopped in tearDown. anchorOf is called again
 * after each change because every call builds a new main screen and a new home page, which show
 * what the server kept rather than what the old screen still displays.
 */
package com.lorvovel.yizhou98.me.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static shoptest.DiscoverKit.*;
import static shoptest.GoodsScreens.calm;
import static shoptest.GoodsScreens.text;
import static shoptest.Shop.idle;
import static shoptest.Shop.login;
import static shoptest.Shop.toast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.discover.ui.ShortVideoFragment;
import com.lorvovel.yizhou98.tencent.live.play.YiZhouLivePlayerActivity;
import com.lorvovel.yizhou98.tencent.live.play.YiZhouVodPlayerActivity;
import com.lorvovel.yizhou98.ui.MainActivity;
import com.lorvovel.yizhou98.widget.dialog.SelCameraDialogFragment;
import com.zenlenix.model.entity.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import shopserver.ShopServer;
import shoptest.Shop;

/** The anchor's home page, and applying to go live with an uploaded ID card. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DiscoverAnchorTest {
    private ShopServer server;

    @Before
    public void setUp() {
        server = Shop.start();
    }

    @After
    public void tearDown() {
        Shop.stop(server);
    }

    /** Discover → short videos → the card of the video with that title → the anchor's home. */
    private static AnchorHomeActivity anchorOf(String title) {
        MainActivity main = main();
        // Index 0 selects the first sub-tab of the Discover area. The recycler there holds the
        // short-video cards, and a card is matched by its title text.
        RecyclerView list = subTab(main, 0, ShortVideoFragment.class).getView().findViewById(R.id.recycler_view);
        row(list, R.id.title, title).performClick();
        // next(main) takes the intent the main screen started on the click, and open builds the
        // anchor's home from it.
        return open(AnchorHomeActivity.class, next(main));
    }

    @Test
    public void anchorHomeShowsWorksFollowsAndPlaysThem() {
        login(server, "13800000401");
        AnchorHomeActivity home = anchorOf("吹风造型基础");
        View v = home.getWindow().getDecorView();
        RecyclerView works = home.findViewById(R.id.recyclerView);
        // The header is filled only after the server answers, so the works label is awaited before
        // the name and fan figures are read.
        Shop.await(() -> "3作品".equals(text(v, R.id.tv_list_size)));
        assertEquals("美发讲师周老师", text(v, R.id.tv_name));
        assertEquals("粉丝 23100", text(v, R.id.tv_fans));
        v.findViewById(R.id.tv_attention).performClick();
        // Following raises the fan count by one on the server. The home page is built before the
        // tap and shows 23100, and a freshly opened home page shows 23101.
        Shop.await(() -> "已关注".equals(text(v, R.id.tv_attention)));
        View followed = anchorOf("吹风造型基础").getWindow().getDecorView();
        Shop.await(() -> "粉丝 23101".equals(text(followed, R.id.tv_fans)));

        // Clears what the home page has started so far, so next(home) below returns the intent of
        // this tap and not an earlier one.
        shadowOf(home).clearNextStartedActivities();
        calm();
        row(works, R.id.tv_title, "吹风造型基础").performClick();
        Intent play = next(home);
        assertEquals(YiZhouVodPlayerActivity.class.getName(), play.getComponent().getClassName());
        View vod = open(YiZhouVodPlayerActivity.class, play).getWindow().getDecorView();
        // The VOD player shows the follow state the server now holds, so it opens as followed and
        // its button unfollows. The home page opened afterwards is back at 23100, with the follow
        // label reset.
        Shop.await(() -> "已关注".equals(text(vod, R.id.btn_follow)));
        vod.findViewById(R.id.btn_follow).performClick();
        Shop.await(() -> "+关注".equals(text(vod, R.id.btn_follow)));
        View again = anchorOf("吹风造型基础").getWindow().getDecorView();
        Shop.await(() -> "粉丝 23100".equals(text(again, R.id.tv_fans)));
        assertEquals("+关注", text(again, R.id.tv_attention));

        calm();
        row(works, R.id.tv_title, "美发讲师在线答疑").performClick();
        // A live item opens the live player instead of the VOD player and carries the anchor id as
        // the pusher_id string extra.
        Intent live = next(home);
        assertEquals(YiZhouLivePlayerActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("4", live.getStringExtra("pusher_id"));
    }

    /** In the upload screen, picks a side (btn_front or btn_back) from the album and waits for its upload. */
    private static void upload(UploadDocumentActivity screen, int side) throws Exception {
        screen.findViewById(side).performClick();
        // The two idle calls give the choice sheet time to show and then give the album pick time
        // to start. Without them, the fragment lookup or the started-for-result intent may not be
        // there yet.
        idle(100);
        fragment(screen, SelCameraDialogFragment.class).getView().findViewById(R.id.tv_album).performClick();
        idle(300);
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The side's resource id is part of the file name, so the front and back photos are
        // written to separate files in the cache.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "card" + side + ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(800, 500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The album's answer is handed back by hand as a file Uri, against the pick intent.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Shop.awaitToast("上传成功");
        // Clears the toast so the next upload waits for its own success message.
        ShadowToast.reset();
    }

    @Test
    public void applicationSendsTheUploadedIdCard() throws Exception {
        UserInfo user = login(server, "13800000402");
        MainActivity main = main();
        // Tab index 4 holds the live application entry. Clearing the started activities makes
        // next(main) return the application screen.
        tab(main, 4);
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.tv_live_application).performClick();
        ApplyLiveBroadcastActivity apply = open(ApplyLiveBroadcastActivity.class, next(main));
        ((EditText) apply.findViewById(R.id.et_name)).setText("王小二");
        ((EditText) apply.findViewById(R.id.et_number)).setText("13800000402");
        ((EditText) apply.findViewById(R.id.et_id_card)).setText("330100199001011234");
        apply.findViewById(R.id.tv_apply).performClick();
        // Applying with a name, a number and an ID number but no photos is refused with a toast,
        // and the screen starts the upload screen for a result.
        assertEquals("请上传您的身份证", toast());

        Intent toUpload = shadowOf(apply).getNextStartedActivityForResult().intent;
        UploadDocumentActivity screen = open(UploadDocumentActivity.class, toUpload);
        screen.findViewById(R.id.tv_upload).performClick();
        // Submitting before any photo is uploaded asks for the front side first.
        assertEquals("请上传身份证正面", toast());
        upload(screen, R.id.btn_front);
        upload(screen, R.id.btn_back);
        screen.findViewById(R.id.tv_upload).performClick();
        assertTrue(screen.isFinishing());
        // The finished upload screen's result is passed back by hand to the application screen.
        // That screen then marks the ID-card field as uploaded in its hint.
        shadowOf(apply).receiveResult(toUpload, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        assertEquals("身份证已上传", ((EditText) apply.findViewById(R.id.et_id_card)).getHint().toString());

        apply.findViewById(R.id.tv_apply).performClick();
        // The second apply succeeds, and the screen closes once the server accepts it.
        Shop.await(apply::isFinishing);
        assertEquals("提交成功！等待审核", toast());

        // Logging in again reads the user from the server. Live status 1 and the typed name show
        // that the application was stored.
        UserInfo again = relogin(user);
        assertEquals(1, again.getLiveStatus());
        assertEquals("王小二", again.getName());
    }
}
