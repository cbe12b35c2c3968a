/*
 * Drives MainActivity's Discover tab under Robolectric against a local ShopServer that each test
 * starts in setUp and stops in tearDown. Tests reach the tab, its pager pages and their fragments
 * through the DiscoverKit helpers. They click views, then check the Intent the activity started
 * next, the latest toast or a list's item count. Answers from the server arrive asynchronously, so
 * steps that depend on them wait with Shop.await or Shop.idle before asserting. Several tests log
 * a phone number in with the server first, because without a login the same taps lead to
 * LoginActivity.
 */
package com.lorvovel.yizhou98.discover.ui;

import static com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection.BOTTOM;
import static com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection.TOP;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static shoptest.DiscoverKit.*;
import static shoptest.GoodsScreens.pull;
import static shoptest.GoodsScreens.text;
import static shoptest.Shop.idle;
import static shoptest.Shop.login;
import static shoptest.Shop.toast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.list.ui.SearchResultActivity;
import com.lorvovel.yizhou98.me.broadcast.AnchorHomeActivity;
import com.lorvovel.yizhou98.tencent.live.YiZhouPublishSettingActivity;
import com.lorvovel.yizhou98.tencent.live.play.YiZhouLivePlayerActivity;
import com.lorvovel.yizhou98.tencent.live.play.YiZhouVodPlayerActivity;
import com.lorvovel.yizhou98.tencent.shortvideo.dialog.YiZhouShortVideoDialog;
import com.lorvovel.yizhou98.tencent.shortvideo.videopublish.YiZhouVideoPublisherActivity;
import com.lorvovel.yizhou98.ui.MainActivity;
import com.lorvovel.yizhou98.ui.WebViewActivity;
import com.lorvovel.yizhou98.user.LoginActivity;
import com.lorvovel.yizhou98.widget.dialog.LiveBroadcastHomeDialogFragment;
import com.lorvovel.yizhou98.widget.dialog.VideoDialogFragment;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.zenlenix.base.BaseApplication;
import com.zenlenix.widget.dialog.CommonDialogFragment;
import com.zenlenix.presenter.UploadVideoPresenter;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;

import shopserver.ShopServer;
import shoptest.Shop;

/** The Discover tab: its tabs, the camera dialog and the lists it opens screens from. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DiscoverTest {
    /**
     * Each test gets its own instance from Shop.start, and tearDown hands the same one to
     * Shop.stop.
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

    /**
     * Builds the Bundle that the tab reads from an EventBus post. Only the event type key is set:
     * "bus_advisory" moves the pager to page 4 and "bus_video" back to page 0, as the first test
     * checks.
     */
    private static Bundle event(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("intent_key_event_type", type);
        return bundle;
    }

    /**
     * Counts the adapter's items rather than the laid-out children, so rows scrolled off screen
     * count too. It throws if the list has no adapter yet.
     */
    private static int count(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    /**
     * Class name of the next activity the helper reports as started. If nothing was started and
     * next returns null, getComponent throws.
     */
    private static String started(MainActivity main) {
        return next(main).getComponent().getClassName();
    }

    /**
     * Without touching the server's live flag, the pager has five pages and the camera button
     * shows. The search box starts SearchResultActivity, and bus events select pager pages by
     * index.
     */
    @Test
    public void hubShowsFiveTabsOpensSearchAndFollowsBusEvents() {
        MainActivity main = main();
        DiscoverFragment d = discover(main);
        ViewPager pager = d.getView().findViewById(R.id.view_pager);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, d.getView().findViewById(R.id.camera).getVisibility());

        d.getView().findViewById(R.id.edit).performClick();
        assertEquals(SearchResultActivity.class.getName(), started(main));

        EventBus.getDefault().post(event("bus_advisory"));
        assertEquals(4, pager.getCurrentItem());
        EventBus.getDefault().post(event("bus_video"));
        assertEquals(0, pager.getCurrentItem());
    }

    /**
     * With live closed on the server, the pager shrinks from five pages to two and the camera
     * button is GONE. The interview list is still reached and asked for its first row.
     */
    @Test
    public void closedLiveLeavesInterviewsAndNewsOnly() {
        server.setLiveOpen(false);
        MainActivity main = main();
        DiscoverFragment d = discover(main);
        ViewPager pager = d.getView().findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.GONE, d.getView().findViewById(R.id.camera).getVisibility());
        RecyclerView list = fragment(main, FamousInterviewFragment.class).getView().findViewById(R.id.recycler_view);
        row(list, 0);
    }

    /** The platform's retriever, which gives the cover frame of any video. */
    @Implements(MediaMetadataRetriever.class)
    public static class AnyVideoFrame extends ShadowMediaMetadataRetriever {
        /**
         * Returns a 4x4 ARGB bitmap whatever the source, so the step that takes a cover frame from
         * the picked video gets a bitmap even from the eight-byte file this test writes.
         */
        @Implementation
        protected Bitmap getFrameAtTime() {
            return Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        }
    }

    /**
     * Without a login the camera's tv_live entry starts LoginActivity. After login, the video
     * dialog's tv_vid opens YiZhouShortVideoDialog, whose choose button fires ACTION_PICK on the
     * external video content URI.
     */
    @Test
    @Config(shadows = AnyVideoFrame.class)
    public void cameraAsksLoginThenTakesThePickedVideoToThePublisher() throws Exception {
        MainActivity main = main();
        DiscoverFragment d = discover(main);
        camera(main, d, R.id.tv_live);
        assertEquals(LoginActivity.class.getName(), started(main));

        login(server, "13800000301");
        fragment(main, VideoDialogFragment.class).getView().findViewById(R.id.tv_vid).performClick();
        // Lets the dialog's fragment transaction run so that the chooser fragment can be found.
        idle(100);
        YiZhouShortVideoDialog chooser = fragment(main, YiZhouShortVideoDialog.class);
        chooser.getView().findViewById(R.id.tv_choose).performClick();
        Intent pick = next(main);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, pick.getData());

        // The picker answers the activity that started it, as the platform does.
        File picked = new File(main.getCacheDir(), "picked.mp4");
        // Four size bytes followed by "ftyp", the start of an MP4 header box. The final assertion
        // checks that this 8-byte file reaches the publisher through its "path" extra.
        Files.write(picked.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // Cleared so that the next started activity seen after the result is the publisher, not
        // the earlier pick intent.
        shadowOf(main).clearNextStartedActivities();
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The publisher starts some time after the result arrives, so the test polls for it
        // instead of reading it at once.
        Shop.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent publish = next(main);
        assertEquals(YiZhouVideoPublisherActivity.class.getName(), publish.getComponent().getClassName());
        assertEquals(8, new File(publish.getStringExtra("path")).length());
    }

    /**
     * Live statuses 0, 1, 3 and 4 each only show a toast and start nothing. Status 2 leads to
     * YiZhouPublishSettingActivity.
     */
    @Test
    public void liveStatusRoutesTheLiveChoice() {
        login(server, "13800000302");
        MainActivity main = main();
        DiscoverFragment d = discover(main);
        // The start's own user fetch would replace the user whose status the test sets.
        Shop.settle();
        shadowOf(main).clearNextStartedActivities();
        // Indexed by status. Slot 2 is null because status 2 is left out of the loop and opens the
        // settings screen instead of toasting.
        String[] toasts = {"请先申请直播！", "正在审核中！", null, "您的直播审核未通过！", "您当前不允许直播！"};
        for (int status : new int[]{0, 1, 3, 4}) {
            // Changes the application's shared UserInfo in place, and the camera handler reads it
            // when clicked, so no server round trip is needed between statuses.
            BaseApplication.getInstance().getUserInfo().setLiveStatus(status);
            camera(main, d, R.id.tv_live);
            assertEquals(toasts[status], toast());
        }
        // None of the four refused statuses started an activity, since the started list was
        // cleared before the loop.
        assertEquals(null, next(main));
        BaseApplication.getInstance().getUserInfo().setLiveStatus(2);
        camera(main, d, R.id.tv_live);
        Shop.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(YiZhouPublishSettingActivity.class.getName(), started(main));
    }

    /**
     * On a short video card, an image tap without a login goes to LoginActivity. After login it
     * opens YiZhouVodPlayerActivity with pusher 3, its name, a play URL under the server's /files
     * path and pay flag 1. A tap on the card itself opens AnchorHomeActivity for pusher 3.
     */
    @Test
    public void shortVideosOpenThePlayerOrTheAnchorAndKeepOnRevisit() throws Exception {
        MainActivity main = main();
        ShortVideoFragment f = subTab(main, 0, ShortVideoFragment.class);
        RecyclerView list = f.getView().findViewById(R.id.recycler_view);
        row(list, R.id.title, "亚麻灰染发全过程").findViewById(R.id.image).performClick();
        assertEquals(LoginActivity.class.getName(), started(main));

        login(server, "13800000303");
        // The card is looked up again by its title after login instead of reusing the first
        // lookup.
        View card = row(list, R.id.title, "亚麻灰染发全过程");
        card.findViewById(R.id.image).performClick();
        Intent play = next(main);
        assertEquals(YiZhouVodPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(3, play.getIntExtra("pusher_id", 0));
        assertEquals("染发师小林", play.getStringExtra("pusher_name"));
        assertEquals(server.baseUrl() + "/files/video-3.mp4", play.getStringExtra("play_url"));
        assertEquals(1, play.getIntExtra("is_need_pay_video", 0));
        card.performClick();
        Intent anchor = next(main);
        assertEquals(AnchorHomeActivity.class.getName(), anchor.getComponent().getClassName());
        assertEquals(3, anchor.getExtras().getInt("com.qianseit.westore.EXTRA_VALUE"));

        // Records the count, visits page 1 and comes back. Once the loading dialog has closed, the
        // count must be the same, so a revisit neither appends nor drops videos.
        int videos = count(list);
        row(subTab(main, 1, ExpertFragment.class).getView().findViewById(R.id.recycler_view), 0);
        subTab(main, 0, ShortVideoFragment.class);
        // Assumes a dialog was shown; getLatestDialog returns null if none ever was.
        Shop.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(videos, count(list));
    }

    /**
     * Thirteen uploads by this user together with the server's own videos come to 21. That is one
     * first page of 20, a bottom pull that adds 1, a second bottom pull that only toasts, and a
     * top pull that reloads back to 20.
     */
    @Test
    public void listsPageUntilTheLastPage() throws Exception {
        login(server, "13800000304");
        for (int i = 0; i < 13; i++) {
            // One-element array so the anonymous callback can flag completion. Each upload is
            // awaited before the next one starts.
            boolean[] done = {false};
            new UploadVideoPresenter(new UploadVideoPresenter.IUploadVideoView() {
                @Override
                public void onUploadSucc() {
                    done[0] = true;
                }

                @Override
                public void onFail(String msg) {
                    // A failed upload fails the test from inside the callback.
                    throw new AssertionError(msg);
                }
            }).uploadVideo("f" + i, "上传" + i, null, "杭州", "v" + i + ".mp4");
            Shop.await(() -> done[0]);
        }
        MainActivity main = main();
        ShortVideoFragment f = subTab(main, 0, ShortVideoFragment.class);
        RecyclerView list = f.getView().findViewById(R.id.recycler_view);
        SwipyRefreshLayout refresh = f.getView().findViewById(R.id.swipyRefreshLayout);
        Shop.await(() -> count(list) == 20);
        pull(refresh, BOTTOM);
        Shop.await(() -> count(list) == 21);
        pull(refresh, BOTTOM);
        assertEquals("没有更多数据了", toast());
        pull(refresh, TOP);
        Shop.await(() -> count(list) == 20);
    }

    /**
     * On the celebrity tab, the avatar opens LiveBroadcastHomeDialogFragment. It is filled from
     * the server, its follow button switches to 已关注, and its home button opens AnchorHomeActivity
     * for anchor 1. A tap on the row opens YiZhouLivePlayerActivity with pusher 1 and an rtmp URL.
     */
    @Test
    public void celebrityCardFollowsAndLeadsToTheAnchorAndTheLive() {
        login(server, "13800000305");
        MainActivity main = main();
        RecyclerView list = subTab(main, 2, DaKaFragment.class).getView().findViewById(R.id.recycler_view);
        View item = row(list, R.id.tv_title, "阿杰的造型秀");
        item.findViewById(R.id.avatar).performClick();
        idle(100);
        View card = fragment(main, LiveBroadcastHomeDialogFragment.class).getView();
        // The card's fields fill in only when the server answers, so the test waits for the name
        // before checking the fan and video counts.
        Shop.await(() -> "造型师阿杰".equals(text(card, R.id.tv_name)));
        assertEquals("粉丝12800", text(card, R.id.tv_fen));
        assertEquals("2个视频", text(card, R.id.tv_video_count));
        card.findViewById(R.id.tv_attention_btn).performClick();
        Shop.await(() -> "已关注".equals(text(card, R.id.tv_attention_btn)));
        card.findViewById(R.id.tv_see_home).performClick();
        Intent home = next(main);
        assertEquals(AnchorHomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(1, home.getExtras().getInt("com.qianseit.westore.EXTRA_VALUE"));

        item.performClick();
        Intent live = next(main);
        assertEquals(YiZhouLivePlayerActivity.class.getName(), live.getComponent().getClassName());
        // Here pusher_id is a String extra, while the short video player took it as an int.
        assertEquals("1", live.getStringExtra("pusher_id"));
        assertEquals("造型师阿杰", live.getStringExtra("pusher_name"));
        assertEquals("rtmp://127.0.0.1/live/room_3", live.getStringExtra("play_url"));

        // A card closed before its answer comes is left alone by that answer.
        item.findViewById(R.id.avatar).performClick();
        // The card lives in the celebrity fragment's child manager. Pending transactions run once
        // so the card is attached before its close button is found, and once more so it is removed
        // before the answer arrives.
        FragmentManager cards = fragment(main, DaKaFragment.class).getChildFragmentManager();
        cards.executePendingTransactions();
        fragment(main, LiveBroadcastHomeDialogFragment.class).getView().findViewById(R.id.btn_close).performClick();
        cards.executePendingTransactions();
        // Waits until no CommonDialogFragment is found.
        Shop.await(() -> fragment(main, CommonDialogFragment.class) == null);
    }

    /** Opens the started web page and returns the url it loaded. */
    private static String page(MainActivity main, String title) {
        Intent intent = next(main);
        // Checks the title before building the activity, so a wrong screen fails here rather than
        // at the URL.
        assertEquals(title, intent.getStringExtra("title"));
        WebViewActivity web = open(WebViewActivity.class, intent);
        // The first WebView found depth-first in the window's views is the one whose last loaded
        // URL is returned.
        return shadowOf((WebView) find(web.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
    }

    /**
     * Pre-order depth-first search: returns root if it is an instance of cls, else the first match
     * among the children in index order, else null. A root that is not a ViewGroup ends the loop
     * at once because the instanceof check sits in the loop condition.
     */
    private static View find(View root, Class<?> cls) {
        if (cls.isInstance(root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), cls);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * A row tap opens WebViewActivity titled 访谈详情 on the server's getHtml page for interview 4.
     * The first row's ll_add strip holds three entries, and the first of them opens interview 1.
     */
    @Test
    public void interviewsOpenTheirPages() {
        MainActivity main = main();
        RecyclerView list = subTab(main, 3, FamousInterviewFragment.class).getView().findViewById(R.id.recycler_view);
        row(list, R.id.tv_title, "护发博主的一天").performClick();
        assertEquals(server.baseUrl() + "/api/system/getHtml.yz?type=interview&id=4", page(main, "访谈详情"));
        // With a position, row gives a view holder, so itemView is needed before findViewById.
        ViewGroup hot = row(list, 0).itemView.findViewById(R.id.ll_add);
        assertEquals(3, hot.getChildCount());
        hot.getChildAt(0).performClick();
        assertEquals(server.baseUrl() + "/api/system/getHtml.yz?type=interview&id=1", page(main, "访谈详情"));
    }

    /**
     * A news row opens WebViewActivity titled 资讯详情 on the server's getHtml page of type article
     * for item 3.
     */
    @Test
    public void newsOpensItsPages() {
        MainActivity main = main();
        RecyclerView list = subTab(main, 4, NewsFragment.class).getView().findViewById(R.id.recycler_view);
        row(list, R.id.title, "染发后的护色秘诀").performClick();
        assertEquals(server.baseUrl() + "/api/system/getHtml.yz?type=article&id=3", page(main, "资讯详情"));
    }
}
