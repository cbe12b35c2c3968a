/*
 * Robolectric tests for SearchResultActivity against a fresh ShopServer, with the local search
 * history table emptied in setUp. The open helper builds the activity with optional extras, and
 * search types a keyword and taps the title's right button. sections flattens the tips panel into
 * "name:tag,tag;" text so a single assertEquals covers history and hot keywords. The tests check
 * category results with sorting and list mode, refusing an empty keyword, history order without
 * repeats across activity instances, filling the box from a hot tag, and clearing history only
 * after the dialog is confirmed.
 */
package com.lorvovel.yizhou98.list.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static shoptest.GoodsScreens.awaitCount;
import static shoptest.GoodsScreens.count;
import static shoptest.GoodsScreens.next;
import static shoptest.GoodsScreens.row;
import static shoptest.GoodsScreens.text;
import static shoptest.GoodsScreens.withText;
import static shoptest.Shop.awaitToast;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.daogen.DaoManager;
import com.lorvovel.yizhou98.me.integral.ProductDetailActivity;
import com.lorvovel.yizhou98.widget.view.SearchTitleView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import shopserver.ShopServer;
import shoptest.Shop;

/** Search: by category and by keyword, sorting and view mode, hot keywords and the local history. */
@RunWith(RobolectricTestRunner.class)
public class GoodsSearchTest {
    private ShopServer server;

    @Before
    public void setUp() {
        server = Shop.start();
        // The history lives in the local database, not on the server, so it would otherwise carry
        // over from earlier tests.
        DaoManager.getInstance().getSession().getLocalSearchHistoryEntityDao().deleteAll();
    }

    @After
    public void tearDown() {
        Shop.stop(server);
    }

    /**
     * A null bundle opens the plain keyword search with no category.
     */
    private static SearchResultActivity open(Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
    }

    private static String first(RecyclerView list) {
        return text(row(list, 0), R.id.tv_title).trim();
    }

    private static void search(SearchResultActivity a, String keyword) {
        ((EditText) a.findViewById(R.id.edit)).setText(keyword);
        a.findViewById(R.id.tv_right).performClick();
    }

    /** The tips panel's sections: each one's name and its tags. */
    private static String sections(SearchResultActivity a) {
        ViewGroup all = a.findViewById(R.id.ll_search_history);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < all.getChildCount(); i++) {
            sb.append(text(all.getChildAt(i), R.id.tv_tag)).append(':');
            ViewGroup tags = all.getChildAt(i).findViewById(R.id.flex);
            for (int j = 0; j < tags.getChildCount(); j++) {
                sb.append(j == 0 ? "" : ",").append(((TextView) tags.getChildAt(j)).getText());
            }
            sb.append(';');
        }
        return sb.toString();
    }

    @Test
    public void categoryResultsSortBySalesBothWaysAndByPriceAndShowAsList() {
        Bundle extras = new Bundle();
        // The category id travels under the "com.qianseit.westore.EXTRA_VALUE" key, and its name
        // under "title", which the search box then shows.
        extras.putInt("com.qianseit.westore.EXTRA_VALUE", 11);
        extras.putString("title", "洗发");
        SearchResultActivity a = open(extras);
        assertEquals("洗发", ((SearchTitleView) a.findViewById(R.id.view_title)).getEditText());
        // Results opened for a category keep the tips panel hidden.
        assertEquals(View.GONE, a.findViewById(R.id.tips_container).getVisibility());
        RecyclerView list = a.findViewById(R.id.recyclerView);
        awaitCount(list, 5);
        // expected[i] is the first item after taps[i]: sales, sales again, price, and price again.
        // Each repeated tap changes the first item, so repeated taps change the order.
        String[] expected = {"青禾草本生姜防脱洗发水", "Nordvik 海盐蓬松洗发水", "青禾草本控油去屑洗发水", "Maison Lumière 玫瑰精油洗发露"};
        int[] taps = {R.id.container_sell, R.id.container_sell, R.id.container_price, R.id.container_price};
        for (int i = 0; i < taps.length; i++) {
            a.findViewById(taps[i]).performClick();
            // Copied to a local, so the lambda captures the one value for this loop step.
            String name = expected[i];
            Shop.await(() -> count(list) == 5 && first(list).equals(name));
        }
        ((CheckBox) a.findViewById(R.id.cb)).setChecked(true);
        ((CheckBox) a.findViewById(R.id.cb)).setChecked(false);
        assertEquals(1, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        row(list, 0).findViewById(R.id.layout_item).performClick();
        assertEquals(102, next(ProductDetailActivity.class).getIntExtra("goodsId", 0));
    }

    @Test
    public void keywordSearchRefusesEmptyAndKeepsHistoryNewestFirstWithoutRepeats() {
        SearchResultActivity a = open(null);
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // With no keyword, the list first shows 24 goods.
        awaitCount(list, 24);
        // An empty keyword only gives the "搜索内容不能为空" toast and is not searched.
        search(a, "");
        awaitToast("搜索内容不能为空");
        search(a, "吹风机");
        awaitCount(list, 2);
        search(a, "发膜");
        Shop.await(() -> count(list) == 2 && first(list).contains("发膜"));
        // Searching "吹风机" again moves it back to the front instead of adding it twice. A new
        // activity then lists "吹风机,发膜" with the newest first.
        search(a, "吹风机");
        Shop.await(() -> count(list) == 2 && first(list).contains("吹风机"));

        SearchResultActivity again = open(null);
        Shop.await(() -> ((ViewGroup) again.findViewById(R.id.ll_search_history)).getChildCount() == 2);
        assertEquals("搜索历史:吹风机,发膜;热门搜索:洗发水,发膜,染发膏,吹风机,卷发棒,发泥;", sections(again));
    }

    @Test
    public void hotKeywordFillsTheBoxAndHistoryIsClearedAfterConfirming() {
        // A first activity searches "发泥" only so that a history section exists for the second
        // activity.
        SearchResultActivity first = open(null);
        awaitCount(first.findViewById(R.id.recyclerView), 24);
        search(first, "发泥");
        awaitCount(first.findViewById(R.id.recyclerView), 1);

        SearchResultActivity a = open(null);
        RecyclerView list = a.findViewById(R.id.recyclerView);
        awaitCount(list, 24);
        Shop.await(() -> ((ViewGroup) a.findViewById(R.id.ll_search_history)).getChildCount() == 2);
        a.findViewById(R.id.edit).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.tips_container).getVisibility());
        // Tapping a hot tag fills the box and hides the tips but does not search: the list still
        // holds the 24 unfiltered goods.
        withText(a.findViewById(R.id.ll_search_history), "卷发棒").performClick();
        assertEquals("卷发棒", ((SearchTitleView) a.findViewById(R.id.view_title)).getEditText());
        assertEquals(View.GONE, a.findViewById(R.id.tips_container).getVisibility());
        assertEquals(24, count(list));
        // The keyboard's search key sends its action with no key event.
        ((EditText) a.findViewById(R.id.edit)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Shop.await(() -> count(list) == 2 && first(list).contains("卷发棒"));

        // The delete icon asks first through a dialog. Only after "确定" is tapped does the panel
        // drop to the hot section alone.
        a.findViewById(R.id.iv_delete).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        assertEquals("热门搜索:洗发水,发膜,染发膏,吹风机,卷发棒,发泥;", sections(a));
        SearchResultActivity after = open(null);
        Shop.await(() -> ((ViewGroup) after.findViewById(R.id.ll_search_history)).getChildCount() == 1);
        // withText returns null when no view shows the text, so a new activity finds no history
        // section.
        assertNull(withText(after.findViewById(R.id.ll_search_history), "搜索历史"));
    }
}
