/*
 * Robolectric tests for the goods lists opened from the home page, each run against a fresh
 * ShopServer. Each test starts one activity with an explicit intent and waits for its RecyclerView
 * to reach the row count the server data gives. It then drives sorting taps, tab switches, bottom
 * pulls that page until the "no more data" toast, grid and list switching, and banner pages. The
 * goods detail intent's goodsId shows which item a tap opened. One test points OkhttpUtil at an
 * unreachable address for a single pull, then restores the server URL before the next tap.
 */
package com.lorvovel.yizhou98.home.ui;

import static org.junit.Assert.assertEquals;
import static shoptest.GoodsScreens.awaitCount;
import static shoptest.GoodsScreens.count;
import static shoptest.GoodsScreens.drag;
import static shoptest.GoodsScreens.next;
import static shoptest.GoodsScreens.pull;
import static shoptest.GoodsScreens.row;
import static shoptest.GoodsScreens.tab;
import static shoptest.GoodsScreens.text;
import static shoptest.Shop.awaitToast;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.me.integral.ProductDetailActivity;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.stx.xhb.xbanner.XBanner;
import com.zenlenix.enums.ApiCodeEnum;
import com.zenlenix.utils.okhttp.OkhttpUtil;
import com.zenlenix.widget.TitleView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopserver.ShopServer;
import shoptest.Shop;

/** The goods lists the home page opens: recommended, by home category with sorting, new arrivals, hot-selling, brands. */
@RunWith(RobolectricTestRunner.class)
public class GoodsListsTest {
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
     * Builds the activity and runs it through setup, which creates, starts and resumes it, before
     * handing it back.
     */
    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static Intent intent(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    /**
     * Titles are trimmed, because rows may pad the name with spaces.
     */
    private static String name(RecyclerView list, int position) {
        return text(row(list, position), R.id.tv_title).trim();
    }

    @Test
    public void recommendedGoodsShowUntilTheirEnd() {
        RecommendedCommodityActivity a = start(RecommendedCommodityActivity.class, intent(RecommendedCommodityActivity.class));
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // All 13 recommended goods fit on one page: a bottom pull only brings the end toast and
        // adds no rows.
        awaitCount(list, 13);
        assertEquals(View.GONE, a.findViewById(R.id.empty_view).getVisibility());
        pull(a.findViewById(R.id.swipyRefreshLayout), SwipyRefreshLayoutDirection.BOTTOM);
        awaitToast("没有更多数据了");
        assertEquals(13, count(list));
    }

    @Test
    public void homeCategoryListSortsBySalesAndPriceAndSwitchesGridAndList() {
        // Category id 7 is passed as the "id" extra. The title "洗护系列" then comes from the server
        // data, not from the intent.
        SortGoodsListActivity a = start(SortGoodsListActivity.class, intent(SortGoodsListActivity.class).putExtra("id", 7));
        assertEquals("洗护系列", ((TitleView) a.findViewById(R.id.view_title)).txt_Title.getText().toString());
        RecyclerView list = a.findViewById(R.id.recyclerView);
        awaitCount(list, 9);
        // Each sort tap reloads all 9 goods. Waiting on both the count and the first name makes
        // sure the new order has arrived and not just the old list.
        a.findViewById(R.id.container_sell).performClick();
        Shop.await(() -> count(list) == 9 && name(list, 0).equals("青禾草本生姜防脱洗发水"));
        a.findViewById(R.id.container_price).performClick();
        Shop.await(() -> count(list) == 9 && name(list, 0).equals("青禾草本丝滑护发素"));
        // A second tap on price gives a different first item than the first tap, so repeated taps
        // change the price order.
        a.findViewById(R.id.container_price).performClick();
        Shop.await(() -> count(list) == 9 && name(list, 0).equals("Maison Lumière 玫瑰精油洗发露"));

        ((CheckBox) a.findViewById(R.id.cb)).setChecked(true);
        ((CheckBox) a.findViewById(R.id.cb)).setChecked(false);
        // Checking and then unchecking fires the listener twice and ends in list mode, where the
        // grid manager has a single span.
        assertEquals(1, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        row(list, 0).findViewById(R.id.layout_item).performClick();
        // After the last sort, row 0 is the goods with id 102, passed to the detail screen as
        // "goodsId".
        assertEquals(102, next(ProductDetailActivity.class).getIntExtra("goodsId", 0));
    }

    @Test
    public void sortTapsWorkAgainAfterAFailedPull() {
        SortGoodsListActivity a = start(SortGoodsListActivity.class, intent(SortGoodsListActivity.class).putExtra("id", 8));
        RecyclerView list = a.findViewById(R.id.recyclerView);
        awaitCount(list, 7);
        // Port 1 on localhost takes no connections, so the refresh started by the drag fails with
        // the library's failed message. The property is reset right after, so only that one
        // request goes to the bad address.
        System.setProperty(OkhttpUtil.SERVER_PROPERTY, "http://127.0.0.1:1");
        drag(a.findViewById(R.id.smartRefreshLayout), 300);
        awaitToast(ApiCodeEnum.failed.getMessage());
        System.setProperty(OkhttpUtil.SERVER_PROPERTY, server.baseUrl());
        // The sort tap after the failed pull must still reload all 7 goods in sales order, so a
        // failed refresh must not leave the sort controls stuck.
        a.findViewById(R.id.container_sell).performClick();
        Shop.await(() -> count(list) == 7 && name(list, 0).equals("匠心造型植物染发膏 自然黑"));
    }

    @Test
    public void newArrivalsPageByTwentySortBySalesAndOpenTheirBanner() {
        NewArrivalActivity a = start(NewArrivalActivity.class, intent(NewArrivalActivity.class));
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // New arrivals page by 20: the first page holds 20 rows, the next pull adds the remaining
        // 4 to make 24, and a third pull only gives the end toast.
        awaitCount(list, 20);
        assertEquals("法式珍珠抓夹", name(list, 0));
        pull(a.findViewById(R.id.swipyRefreshLayout), SwipyRefreshLayoutDirection.BOTTOM);
        awaitCount(list, 24);
        assertEquals("天然檀木按摩梳", name(list, 23));
        pull(a.findViewById(R.id.swipyRefreshLayout), SwipyRefreshLayoutDirection.BOTTOM);
        awaitToast("没有更多数据了");

        // Tab 1 reloads the first page in sales order, so the item that was last by default now
        // comes first.
        tab(a.findViewById(R.id.tab_layout), 1);
        Shop.await(() -> count(list) == 20 && name(list, 0).equals("天然檀木按摩梳"));
        row(list, 0).findViewById(R.id.layout_item).performClick();
        assertEquals(121, next(ProductDetailActivity.class).getIntExtra("goodsId", 0));

        XBanner banner = a.findViewById(R.id.xbanner);
        assertEquals(2, banner.getRealCount());
        // The banner's pager has no size under Robolectric until it is measured and laid out. The
        // exact 720 by 360 size gives its first page bounds, so the click reaches the page's
        // listener.
        ViewGroup pager = (ViewGroup) banner.getChildAt(0);
        pager.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 720, 360);
        pager.getChildAt(0).performClick();
        assertEquals(123, next(ProductDetailActivity.class).getIntExtra("goodsId", 0));
    }

    @Test
    public void hotSellingGoodsByCategoryTabs() {
        SellingGoodsActivity a = start(SellingGoodsActivity.class, intent(SellingGoodsActivity.class));
        RecyclerView list = a.findViewById(R.id.recyclerView);
        awaitCount(list, 14);
        ViewGroup tabs = a.findViewById(R.id.tab_layout);
        // The strip holds four category tabs. The iv_img header shows only while tab 0 is
        // selected.
        assertEquals(4, ((ViewGroup) tabs.getChildAt(0)).getChildCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_img).getVisibility());
        assertEquals("已售3560件", text(row(list, 0), R.id.tv_sales));
        tab(tabs, 1);
        awaitCount(list, 6);
        assertEquals(View.GONE, a.findViewById(R.id.iv_img).getVisibility());
        tab(tabs, 0);
        awaitCount(list, 14);
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_img).getVisibility());
    }

    @Test
    public void brandGoodsKeepTheirBannerOnRefresh() {
        InterbrandListActivity a = start(InterbrandListActivity.class, intent(InterbrandListActivity.class));
        RecyclerView list = a.findViewById(R.id.recyclerView);
        RecyclerView top = a.findViewById(R.id.recyclerView_top);
        XBanner banner = a.findViewById(R.id.xbanner);
        // The goods list, the top row list and the banner all load separately, so all three counts
        // are awaited together.
        Shop.await(() -> count(list) == 11 && count(top) == 3 && banner.getRealCount() == 2);
        pull(a.findViewById(R.id.swipyRefreshLayout), SwipyRefreshLayoutDirection.BOTTOM);
        awaitToast("没有更多数据了");
        // The banner's current adapter is kept so the top pull can be seen to replace it. The real
        // count staying at 2 shows the banner was refilled, not added to.
        PagerAdapter first = ((ViewPager) banner.getChildAt(0)).getAdapter();
        pull(a.findViewById(R.id.swipyRefreshLayout), SwipyRefreshLayoutDirection.TOP);
        Shop.await(() -> ((ViewPager) banner.getChildAt(0)).getAdapter() != first);
        assertEquals(2, banner.getRealCount());
        // A tap on the first top item opens goods 123, the same id the new arrivals banner opens.
        row(top, 0).findViewById(R.id.item_layout).performClick();
        assertEquals(123, next(ProductDetailActivity.class).getIntExtra("goodsId", 0));
    }
}
