/*
 * Robolectric tests for the category tab of MainActivity, run against a fresh ShopServer.
 * categoryTab opens the main screen, taps the second entry of the bottom bar, settles the
 * overlapping category requests and returns the ListFragment's view. The tests then check that the
 * left list of top-level categories drives the right list of child groups. Each tile opens
 * SearchResultActivity with its name in the search box. The title's entries open search or, with
 * nobody logged in, the login screen.
 */
package com.lorvovel.yizhou98.list.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static shoptest.GoodsScreens.awaitCount;
import static shoptest.GoodsScreens.count;
import static shoptest.GoodsScreens.next;
import static shoptest.GoodsScreens.open;
import static shoptest.GoodsScreens.row;
import static shoptest.GoodsScreens.text;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.ui.MainActivity;
import com.lorvovel.yizhou98.user.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import shopserver.ShopServer;
import shoptest.Shop;

/** The category tab: top-level categories on the left, their children on the right, each opening its goods. */
@RunWith(RobolectricTestRunner.class)
public class GoodsCategoryTest {
    private ShopServer server;

    @Before
    public void setUp() {
        server = Shop.start();
    }

    @After
    public void tearDown() {
        Shop.stop(server);
    }

    private static View categoryTab() {
        // The bottom bar is taken as the last child of the content root's first child, and the
        // category tab as the bar's second child.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) root.getChildAt(root.getChildCount() - 1)).getChildAt(1).performClick();
        // Showing the tab asks for the categories a second time while the first request may still run.
        Shop.settle();
        // Returns the first attached ListFragment's view. If there is none, it fails with an
        // AssertionError instead of returning null.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ListFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no category tab");
    }

    @Test
    public void leftCategoryShowsItsChildrenAndATileOpensItsGoods() {
        View tab = categoryTab();
        RecyclerView left = tab.findViewById(R.id.category_rv);
        RecyclerView right = tab.findViewById(R.id.recyclerView);
        // Three top-level categories load, and the first is shown by default with its two child
        // groups on the right.
        awaitCount(left, 3);
        assertEquals(2, count(right));
        assertEquals("洗发", text(row(right, 0), R.id.title));
        row(left, 1).performClick();
        row(left, 1);
        // Runs main-looper work due within the next second, so delayed work after the left tap is
        // done before the right list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The tapped row's title colour is compared with this fixed ARGB value to show it as the
        // selected row.
        assertEquals(0xFFFF5C34, ((android.widget.TextView) row(left, 1).findViewById(R.id.tv_title)).getCurrentTextColor());
        assertEquals("染发", text(row(right, 0), R.id.title));
        // Each right-hand row holds its own nested RecyclerView of tiles. This one reads the
        // second group's second tile.
        RecyclerView tiles = row(right, 1).findViewById(R.id.recyclerView);
        assertEquals("定型产品", text(row(tiles, 1), R.id.title));
        row(tiles, 1).performClick();
        // The opened search shows the tile's name as its keyword and lists the two goods matching
        // it.
        SearchResultActivity goods = open(SearchResultActivity.class);
        assertEquals("定型产品", ((android.widget.EditText) goods.findViewById(R.id.edit)).getText().toString());
        awaitCount(goods.findViewById(R.id.recyclerView), 2);
    }

    @Test
    public void titleEntriesOpenSearchOrAskLogin() {
        View tab = categoryTab();
        // With nobody logged in, the search box opens search directly, while tv_code and tv_msg
        // both send the user to login.
        tab.findViewById(R.id.edit).performClick();
        next(SearchResultActivity.class);
        tab.findViewById(R.id.tv_code).performClick();
        next(LoginActivity.class);
        tab.findViewById(R.id.tv_msg).performClick();
        next(LoginActivity.class);
    }
}
