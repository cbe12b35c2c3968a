/*
 * Robolectric tests of the home tab inside MainActivity, run against a shop server started for
 * each test. Each test first waits for the recommended grid to reach its first 24 items. It then
 * taps banners, cards, entry buttons or quick-entry pages and checks the next started screen or
 * the latest toast. Tests that need a logged-in user log in before building MainActivity; without
 * a login several entries lead to LoginActivity. The helpers find the HomeFragment's view and
 * force a ViewPager to lay out so its pages exist as child views.
 */
package com.lorvovel.yizhou98.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static shoptest.GoodsScreens.awaitCount;
import static shoptest.GoodsScreens.calm;
import static shoptest.GoodsScreens.count;
import static shoptest.GoodsScreens.next;
import static shoptest.GoodsScreens.pull;
import static shoptest.GoodsScreens.row;
import static shoptest.GoodsScreens.tab;
import static shoptest.GoodsScreens.text;
import static shoptest.Shop.awaitToast;
import static shoptest.Shop.login;
import static shoptest.Shop.toast;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.home.ui.CouponCentreActivity;
import com.lorvovel.yizhou98.home.ui.InterbrandListActivity;
import com.lorvovel.yizhou98.home.ui.NewArrivalActivity;
import com.lorvovel.yizhou98.home.ui.PointsMallActivity;
import com.lorvovel.yizhou98.home.ui.RecommendedCommodityActivity;
import com.lorvovel.yizhou98.home.ui.SellingGoodsActivity;
import com.lorvovel.yizhou98.home.ui.SortGoodsListActivity;
import com.lorvovel.yizhou98.list.ui.SearchResultActivity;
import com.lorvovel.yizhou98.me.broadcast.ApplyLiveBroadcastActivity;
import com.lorvovel.yizhou98.me.integral.ProductDetailActivity;
import com.lorvovel.yizhou98.me.message.MessageActivity;
import com.lorvovel.yizhou98.ui.MainActivity;
import com.lorvovel.yizhou98.ui.WebViewActivity;
import com.lorvovel.yizhou98.user.LoginActivity;
import com.lorvovel.yizhou98.widget.view.HomeTitleView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.stx.xhb.xbanner.XBanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import shopserver.ShopServer;
import shoptest.Shop;

/** The home tab: its sections, the grid by category with paging, every entry and target, the new-user coupon. */
@RunWith(RobolectricTestRunner.class)
public class GoodsHomeTest {
    /**
     * The extra key under which the search screen's id is read in these tests.
     */
    private static final String EXTRA = "com.qianseit.westore.EXTRA_VALUE";
    private ShopServer server;

    @Before
    public void setUp() {
        server = Shop.start();
        calm();
    }

    @After
    public void tearDown() {
        Shop.stop(server);
    }

    private static MainActivity main() {
        // setup drives MainActivity through its lifecycle to resumed, which starts the home loads.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static View home(MainActivity main) {
        // The home view comes from whichever attached fragment is a HomeFragment; a missing one
        // fails the test.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no home tab");
    }

    /** Home once its grid has arrived. */
    private static View loadedHome(MainActivity main) {
        View home = home(main);
        // 24 items is the first grid page for 全部商品; the tests read that grid only after it has
        // arrived.
        awaitCount(home.findViewById(R.id.rv_like), 24);
        return home;
    }

    private static View page(ViewGroup pager, int i) {
        ((ViewPager) pager).setOffscreenPageLimit(5);
        // Nothing lays the banner out by itself in these tests, so it is measured and laid out at
        // 720x360 px exactly; child i is then taken as page i.
        pager.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 720, 360);
        return pager.getChildAt(i);
    }

    @Test
    public void homeShowsItsSectionsAndPagesTheGridByCategory() {
        View home = loadedHome(main());
        assertEquals(3, ((XBanner) home.findViewById(R.id.xbanner)).getRealCount());
        // The top and hot sections load apart from the grid, so both counts are awaited together.
        Shop.await(() -> count(home.findViewById(R.id.rv_top)) == 4 && count(home.findViewById(R.id.rv_hot)) == 6);
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_new_user).getVisibility());
        assertEquals("新人注册即送 1000 元体验金", ((TextView) ((ViewGroup) home.findViewById(R.id.tv_countdown_broadcast)).getChildAt(0)).getText().toString());

        ViewGroup tabs = ((HomeTitleView) home.findViewById(R.id.home_title_view)).getTabLayout();
        // The tab layout's first child is the strip that holds one view per tab.
        ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
        assertEquals(4, strip.getChildCount());
        assertEquals("全部商品", ((TextView) strip.getChildAt(0)).getText().toString());
        assertEquals("洗护系列", ((TextView) strip.getChildAt(1)).getText().toString());
        RecyclerView like = home.findViewById(R.id.rv_like);
        // Selecting 洗护系列 replaces the grid with nine items; a bottom pull then only toasts that
        // there is no more, and the count stays 9.
        tab(tabs, 1);
        awaitCount(like, 9);
        pull(home.findViewById(R.id.swipyRefreshLayout), SwipyRefreshLayoutDirection.BOTTOM);
        awaitToast("没有更多数据了");
        assertEquals(9, count(like));
        assertEquals("青禾草本控油去屑洗发水", text(row(like, 0), R.id.tv_title).trim());
    }

    @Test
    public void bannerBigAdNoticeAndCardsOpenTheirTargets() {
        View home = loadedHome(main());
        // The banner's first child is its pager; the pages are laid out before the clicks through
        // page().
        ViewGroup pager = (ViewGroup) ((XBanner) home.findViewById(R.id.xbanner)).getChildAt(0);
        // The three banner items lead to three kinds of target: a product with goodsId 117 and
        // type 1, a search with id 11, and a web page at type=3.
        page(pager, 0).performClick();
        Intent product = next(ProductDetailActivity.class);
        assertEquals(117, product.getIntExtra("goodsId", 0));
        assertEquals(1, product.getIntExtra("type", -1));
        page(pager, 1).performClick();
        assertEquals(11, next(SearchResultActivity.class).getIntExtra(EXTRA, 0));
        page(pager, 2).performClick();
        assertEquals(server.baseUrl() + "/api/system/getHtml.yz?type=3", next(WebViewActivity.class).getStringExtra("url"));

        // The big ad opens a search with id 3.
        home.findViewById(R.id.iv_image_ad).performClick();
        assertEquals(3, next(SearchResultActivity.class).getIntExtra(EXTRA, 0));
        // The notice opens the same web page as banner 2, titled 新人福利.
        home.findViewById(R.id.tv_countdown_broadcast).performClick();
        Intent notice = next(WebViewActivity.class);
        assertEquals("新人福利", notice.getStringExtra("title"));
        assertEquals(server.baseUrl() + "/api/system/getHtml.yz?type=3", notice.getStringExtra("url"));

        row(home.findViewById(R.id.rv_like), 0).performClick();
        assertEquals(101, next(ProductDetailActivity.class).getIntExtra("goodsId", 0));
        row(home.findViewById(R.id.rv_hot), 0).performClick();
        assertEquals(1, next(ProductDetailActivity.class).getIntExtra("type", -1));
        row(home.findViewById(R.id.rv_top), 0).performClick();
        // The first top card only has to open the brand list.
        next(InterbrandListActivity.class);
    }

    @Test
    public void entriesOpenTheirScreensAndAskLoginWhereNeeded() {
        MainActivity main = main();
        View home = loadedHome(main);
        HomeTitleView title = home.findViewById(R.id.home_title_view);
        // The ids and screens are paired by index; ids 3, 5 and 6 sit in the title view and the
        // rest in the home body. Logged out, the last four entries lead to login, while for
        // example index 3 (edit) opens the search.
        int[] ids = {R.id.cl_interbrand, R.id.ll1, R.id.tv_hot_more, R.id.edit, R.id.ll2, R.id.tv_msg, R.id.tv_code, R.id.tv_apply_live};
        Class<?>[] screens = {InterbrandListActivity.class, NewArrivalActivity.class, SellingGoodsActivity.class, SearchResultActivity.class,
                LoginActivity.class, LoginActivity.class, LoginActivity.class, LoginActivity.class};
        for (int i = 0; i < ids.length; i++) {
            (i == 3 || i == 5 || i == 6 ? title : home).findViewById(ids[i]).performClick();
            next(screens[i]);
        }

        // The first page of the quick-entry pager, laid out so its buttons exist.
        View quick = page((ViewGroup) home.findViewById(R.id.tabViewPager), 0);
        quick.findViewById(R.id.textView1).performClick();
        next(RecommendedCommodityActivity.class);
        quick.findViewById(R.id.textView2).performClick();
        // The pending main-thread tasks run so the toast is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("敬请期待！", toast());
        quick.findViewById(R.id.textView4).performClick();
        next(LoginActivity.class);
        int[] kinds = {R.id.textView5, R.id.textView6, R.id.textView7};
        for (int i = 0; i < kinds.length; i++) {
            quick.findViewById(kinds[i]).performClick();
            // The three category entries pass ids 7, 8 and 9; for i = 0 that is 7 + 0 = 7.
            assertEquals(7 + i, next(SortGoodsListActivity.class).getIntExtra("id", 0));
        }
        quick.findViewById(R.id.textView8).performClick();
        next(SearchResultActivity.class);
        quick.findViewById(R.id.textView3).performClick();
        // textView3 switches MainActivity's own pager to page 2 after a short delay, so 500 ms are
        // idled before it is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(2, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void loggedInEntriesOpenAndLiveApplicationGoesToTheForm() {
        // The login comes before MainActivity is built, so the home loads as this user.
        login(server, "13800000101");
        View home = loadedHome(main());
        HomeTitleView title = home.findViewById(R.id.home_title_view);
        home.findViewById(R.id.ll2).performClick();
        next(CouponCentreActivity.class);
        title.findViewById(R.id.tv_msg).performClick();
        next(MessageActivity.class);
        title.findViewById(R.id.tv_code).performClick();
        // This logged-in user is not an agent, so the code entry shows a toast instead of starting
        // a screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("代理商才能查看哦", toast());
        home.findViewById(R.id.tv_apply_live).performClick();
        next(ApplyLiveBroadcastActivity.class);
        // Logged in, textView4 opens the points mall, where logged out it led to login.
        page((ViewGroup) home.findViewById(R.id.tabViewPager), 0).findViewById(R.id.textView4).performClick();
        next(PointsMallActivity.class);
    }

    @Test
    public void newUserCouponIsClaimedOnceFromTheHomeIcon() {
        login(server, "13800000102");
        MainActivity main = main();
        View home = loadedHome(main);
        home.findViewById(R.id.iv_new_user).performClick();
        // Tapping the new-user icon shows the offer dialog.
        Shop.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog offer = ShadowDialog.getLatestDialog();
        firstImage(offer).performClick();
        // Tapping the offer's first image claims it; the claim is done once a newer dialog
        // replaces the offer.
        Shop.await(() -> ShadowDialog.getLatestDialog() != offer);
        assertFalse(offer.isShowing());
        Dialog taken = ShadowDialog.getLatestDialog();
        assertTrue(taken.isShowing());

        // A top refresh reloads the home, and after the claim the new-user icon is hidden.
        pull(home.findViewById(R.id.swipyRefreshLayout), SwipyRefreshLayoutDirection.TOP);
        Shop.await(() -> home.findViewById(R.id.iv_new_user).getVisibility() == View.GONE);
    }

    /**
     * Follows first children down from the dialog's decor view until an ImageView is reached.
     */
    private static View firstImage(Dialog dialog) {
        View v = dialog.getWindow().getDecorView();
        while (!(v instanceof ImageView)) {
            assertNotNull(v);
            // A leaf that is not an ImageView becomes null, and the assertNotNull on the next pass
            // fails the test.
            v = v instanceof ViewGroup ? ((ViewGroup) v).getChildAt(0) : null;
        }
        return v;
    }
}
