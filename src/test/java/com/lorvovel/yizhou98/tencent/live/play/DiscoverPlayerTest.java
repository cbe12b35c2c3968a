/*
 * Robolectric tests, on a 360dp xhdpi screen, for the video player and the live player, each run
 * against its own ShopServer. vod and live reach a player the way a user does: from the Discover
 * sub-tab's list, by a row's title, then building the activity that was started. The video tests
 * check playback progress, like and follow, and sharing, reopening the same video to see state
 * kept on the server. Paid videos and gifts go through pay with each payment option, and only
 * balance or points succeed. gifts, pick and mine all work on the latest popup window.
 */
package com.lorvovel.yizhou98.tencent.live.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static shoptest.DiscoverKit.*;
import static shoptest.GoodsScreens.text;
import static shoptest.Shop.idle;
import static shoptest.Shop.login;

import android.app.Dialog;
import android.media.MediaMetadataRetriever;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.discover.ui.ExpertFragment;
import com.lorvovel.yizhou98.discover.ui.ShortVideoFragment;
import com.lorvovel.yizhou98.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;
import shoptest.Shop;

/** The video player and the live player, reached from the discover lists. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DiscoverPlayerTest {
    private ShopServer server;

    @Before
    public void setUp() {
        server = Shop.start();
    }

    @After
    public void tearDown() {
        Shop.stop(server);
    }

    /** Discover → short videos → the cover of the video with that title → the player. */
    private YiZhouVodPlayerActivity vod(String title, String file) {
        // The file is served by the test server, and the metadata below is registered for that
        // exact URL.
        String url = server.baseUrl() + "/files/" + file;
        // A 5000 ms duration makes the player show 00:00:05 as the total, and 720 by 1280 gives
        // the video's size.
        ShadowMediaMetadataRetriever.addMetadata(url, MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        ShadowMediaMetadataRetriever.addMetadata(url, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        ShadowMediaMetadataRetriever.addMetadata(url, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        MainActivity main = main();
        RecyclerView list = subTab(main, 0, ShortVideoFragment.class).getView().findViewById(R.id.recycler_view);
        row(list, R.id.title, title).findViewById(R.id.image).performClick();
        return open(YiZhouVodPlayerActivity.class, next(main));
    }

    @Test
    public void freeVideoPlaysAndKeepsLikeAndFollowAndShares() {
        login(server, "13800000201");
        View v = vod("三分钟打造蓬松纹理烫", "video-1.mp4").getWindow().getDecorView();
        // The player's background view hides once playback has begun.
        Shop.await(() -> v.findViewById(R.id.background).getVisibility() == View.GONE);
        assertEquals("造型师阿杰", text(v, R.id.tv_host_name));
        assertEquals(View.GONE, v.findViewById(R.id.layout_pay_play).getVisibility());
        // One second of idling advances the shown progress to 00:00:01 of the five-second total.
        idle(1000);
        assertEquals("00:00:01/00:00:05", text(v, R.id.progress_time));

        v.findViewById(R.id.btn_like).performClick();
        v.findViewById(R.id.btn_follow).performClick();
        Shop.await(() -> ((CheckBox) v.findViewById(R.id.cb_like)).isChecked() && "已关注".equals(text(v, R.id.btn_follow)));

        v.findViewById(R.id.btn_vod_share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        // No client app is installed here: ShareUtils says so; Weibo shares without one, and no share service answers.
        int[] buttons = {R.id.btn_share_wx, R.id.btn_share_circle, R.id.btn_share_qq, R.id.btn_share_qzone, R.id.btn_share_wb};
        String[] answers = {"未安装微信", "未安装微信", "未安装QQ", "未安装QQ", "分享失败"};
        for (int i = 0; i < buttons.length; i++) {
            // Toasts are reset before each tap, so the same answer twice in a row must come from
            // the new tap rather than the last one.
            ShadowToast.reset();
            share.findViewById(buttons[i]).performClick();
            Shop.awaitToast(answers[i]);
        }
        share.findViewById(R.id.btn_share_cancle).performClick();
        assertFalse(share.isShowing());

        // Opening the video again shows the like and follow kept from the first opening; both are
        // then toggled off.
        View again = vod("三分钟打造蓬松纹理烫", "video-1.mp4").getWindow().getDecorView();
        Shop.await(() -> "已关注".equals(text(again, R.id.btn_follow)));
        assertTrue(((CheckBox) again.findViewById(R.id.cb_like)).isChecked());
        again.findViewById(R.id.btn_like).performClick();
        again.findViewById(R.id.btn_follow).performClick();
        Shop.await(() -> !((CheckBox) again.findViewById(R.id.cb_like)).isChecked() && "+关注".equals(text(again, R.id.btn_follow)));

        // A third opening confirms that the undo was kept as well.
        View third = vod("三分钟打造蓬松纹理烫", "video-1.mp4").getWindow().getDecorView();
        Shop.await(() -> third.findViewById(R.id.background).getVisibility() == View.GONE);
        assertEquals("+关注", text(third, R.id.btn_follow));
        assertFalse(((CheckBox) third.findViewById(R.id.cb_like)).isChecked());
    }

    @Test
    public void paidVideoPlaysOnceBoughtWithBalance() {
        login(server, "13800000202");
        YiZhouVodPlayerActivity vod = vod("亚麻灰染发全过程", "video-3.mp4");
        View v = vod.getWindow().getDecorView();
        // The pay layout shows on a video that has not been bought.
        Shop.await(() -> v.findViewById(R.id.layout_pay_play).getVisibility() == View.VISIBLE);
        v.findViewById(R.id.btn_play_pay).performClick();
        // Balance payment unlocks the video at once, and a later opening shows it without the pay
        // layout.
        pay(vod, R.id.cl_over);
        Shop.awaitToast("支付成功");
        assertEquals(View.GONE, v.findViewById(R.id.layout_pay_play).getVisibility());
        Shop.await(() -> v.findViewById(R.id.background).getVisibility() == View.GONE);

        View again = vod("亚麻灰染发全过程", "video-3.mp4").getWindow().getDecorView();
        Shop.await(() -> again.findViewById(R.id.background).getVisibility() == View.GONE);
        assertEquals(View.GONE, again.findViewById(R.id.layout_pay_play).getVisibility());
    }

    @Test
    public void weChatAndAlipayLeaveTheVideoUnpaid() {
        login(server, "13800000203");
        YiZhouVodPlayerActivity vod = vod("专业剪发课：层次剪", "video-4.mp4");
        View v = vod.getWindow().getDecorView();
        Shop.await(() -> v.findViewById(R.id.layout_pay_play).getVisibility() == View.VISIBLE);
        v.findViewById(R.id.btn_play_pay).performClick();
        // A WeChat payment gives no toast to wait for, so a second of idling stands in for the
        // wait before the layout is checked.
        pay(vod, R.id.cl_wechat);
        idle(1000);
        assertEquals(View.VISIBLE, v.findViewById(R.id.layout_pay_play).getVisibility());
        v.findViewById(R.id.btn_play_pay).performClick();
        pay(vod, R.id.cl_alipay);
        // Alipay ends with a failure toast, and the video stays locked, including when it is
        // opened again.
        Shop.awaitToast("支付失败");
        assertEquals(View.VISIBLE, v.findViewById(R.id.layout_pay_play).getVisibility());

        View again = vod("专业剪发课：层次剪", "video-4.mp4").getWindow().getDecorView();
        Shop.await(() -> again.findViewById(R.id.layout_pay_play).getVisibility() == View.VISIBLE);
    }

    /** The open gift popup's content. */
    private static View gifts() {
        // Reads whichever popup window the application opened most recently, which is the gift
        // popup in these tests.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Discover → expert lives → the room of 美发讲师周老师 → the live player. */
    private static YiZhouLivePlayerActivity live() {
        MainActivity main = main();
        RecyclerView list = subTab(main, 1, ExpertFragment.class).getView().findViewById(R.id.recycler_view);
        row(list, R.id.title, "美发讲师在线答疑").performClick();
        return open(YiZhouLivePlayerActivity.class, next(main));
    }

    /** Picks the gift in the open popup's list and taps the buy/give button. */
    private static void pick(String gift) {
        // Toasts are reset between picking and buying, so the next awaited toast belongs to this
        // purchase.
        row(gifts().findViewById(R.id.recyclerView1), R.id.tv_name, gift).performClick();
        ShadowToast.reset();
        gifts().findViewById(R.id.btn_buy).performClick();
    }

    /** Shows the popup's own gifts once loaded. */
    private static void mine() {
        gifts().findViewById(R.id.rb_my_gift).performClick();
        // The owned-gift rows show no points price, so a hidden tv_point on the first row marks
        // that the owned list has replaced the shop list.
        Shop.await(() -> row(gifts().findViewById(R.id.recyclerView1), 0).itemView.findViewById(R.id.tv_point).getVisibility() == View.GONE);
    }

    @Test
    public void expertLiveGiftBoughtWithPointsThenGivenFromStock() {
        login(server, "13800000204");
        YiZhouLivePlayerActivity live = live();
        View v = live.getWindow().getDecorView();
        assertEquals("美发讲师周老师", text(v, R.id.tv_host_name));
        assertEquals("美发讲师在线答疑", text(v, R.id.tv_room_title));
        Shop.await(() -> v.findViewById(R.id.background).getVisibility() == View.GONE);

        v.findViewById(R.id.btn_gift).performClick();
        Shop.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        // The first flower is bought with points and given in the same step.
        pick("鲜花");
        pay(live, R.id.cl_integral);
        Shop.awaitToast("送出鲜花");

        // From the owned list a second flower is given without any payment step.
        mine();
        pick("鲜花");
        Shop.awaitToast("送出鲜花");
        // Switching away and back reloads the owned list, which is now empty, because the stock
        // was used.
        gifts().findViewById(R.id.rb_buy_gift).performClick();
        gifts().findViewById(R.id.rb_my_gift).performClick();
        Shop.awaitToast("您还没有礼物！");
    }

    @Test
    public void giftIsBoughtOnlyWhenPointsOrBalanceCoverIt() {
        login(server, "13800000205");
        YiZhouLivePlayerActivity live = live();
        live.findViewById(R.id.btn_gift).performClick();
        Shop.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        // Points do not cover the sports car. WeChat fails for the flower, and only balance
        // completes the purchase.
        pick("跑车");
        pay(live, R.id.cl_integral);
        Shop.awaitToast("积分不足");
        pick("鲜花");
        pay(live, R.id.cl_wechat);
        Shop.awaitToast("支付失败");
        pick("鲜花");
        pay(live, R.id.cl_over);
        Shop.awaitToast("送出鲜花");
    }
}
