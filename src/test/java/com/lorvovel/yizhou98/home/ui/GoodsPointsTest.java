/*
 * Robolectric tests for the points mall, run against a fresh ShopServer that setUp starts before
 * calling calm(). After logging in with its own phone number, each test opens PointsMallActivity
 * and waits for its six points goods. One test checks goods prices, paging to the end, and the
 * intents for goods detail and the rules page. The other signs in through SignInActivity while the
 * mall stays open, then follows the mall's left button to MyScoresActivity to see the raised
 * balance and the new history row.
 */
package com.lorvovel.yizhou98.home.ui;

import static org.junit.Assert.assertEquals;
import static shoptest.GoodsScreens.awaitCount;
import static shoptest.GoodsScreens.calm;
import static shoptest.GoodsScreens.count;
import static shoptest.GoodsScreens.next;
import static shoptest.GoodsScreens.open;
import static shoptest.GoodsScreens.pull;
import static shoptest.GoodsScreens.row;
import static shoptest.GoodsScreens.text;
import static shoptest.Shop.awaitToast;
import static shoptest.Shop.login;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.me.integral.MyScoresActivity;
import com.lorvovel.yizhou98.me.integral.ProductDetailActivity;
import com.lorvovel.yizhou98.ui.WebViewActivity;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopserver.ShopServer;
import shoptest.Shop;

/** The points mall, its rules page and points goods, and my points with their history. */
@RunWith(RobolectricTestRunner.class)
public class GoodsPointsTest {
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

    private static PointsMallActivity mall() {
        return Robolectric.buildActivity(PointsMallActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PointsMallActivity.class)).setup().get();
    }

    @Test
    public void pointsMallShowsPointsGoodsAndMyPoints() {
        login(server, "13800000401");
        PointsMallActivity a = mall();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        awaitCount(list, 6);
        // A newly logged-in user in this data starts with 3000 points. The label fills after its
        // own request, so it is polled.
        Shop.await(() -> "3000".equals(((TextView) a.findViewById(R.id.tv_my_scores)).getText().toString()));
        // Each row shows the points price in tv_money and the cash price in tv_money_1.
        assertEquals("800积分", text(row(list, 0), R.id.tv_money));
        assertEquals("¥29.00", text(row(list, 0), R.id.tv_money_1));
        pull(a.findViewById(R.id.swipyRefreshLayout), SwipyRefreshLayoutDirection.BOTTOM);
        awaitToast("没有更多数据了");
        assertEquals(6, count(list));

        row(list, 1).findViewById(R.id.layout_item).performClick();
        Intent product = next(ProductDetailActivity.class);
        assertEquals(202, product.getIntExtra("goodsId", 0));
        // The detail intent carries "type" 0 beside the goods id. The default of -1 makes a
        // missing extra fail.
        assertEquals(0, product.getIntExtra("type", -1));
        a.findViewById(R.id.tv_right).performClick();
        Intent rules = next(WebViewActivity.class);
        assertEquals("积分规则", rules.getStringExtra("title"));
        // The rules page is a WebViewActivity opened with the title "积分规则" and "type" 4.
        assertEquals(4, rules.getIntExtra("type", -1));
    }

    @Test
    public void myPointsShowTheBalanceAndItsHistoryAfterASignIn() {
        login(server, "13800000402");
        PointsMallActivity a = mall();
        awaitCount(a.findViewById(R.id.recyclerView), 6);
        SignInActivity sign = Robolectric.buildActivity(SignInActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SignInActivity.class)).setup().get();
        // More than 27 day cells means the month grid has loaded, since the shortest month has 28
        // days.
        Shop.await(() -> count(sign.findViewById(R.id.recycler_view)) > 27);
        sign.findViewById(R.id.sign_image).performClick();
        Shop.await(() -> ((TextView) sign.findViewById(R.id.sign_day)).getText().toString().equals("本月累计签到1天 >"));

        // The sign-in's 10 points raise the balance from 3000 to 3010. The history lists two rows
        // with the sign-in reward first.
        a.findViewById(R.id.tv_left).performClick();
        MyScoresActivity scores = open(MyScoresActivity.class);
        RecyclerView history = scores.findViewById(R.id.recyclerView);
        awaitCount(history, 2);
        Shop.await(() -> "3010".equals(((TextView) scores.findViewById(R.id.tv_my_scores)).getText().toString()));
        assertEquals("【每日签到】 签到奖励积分", text(row(history, 0), R.id.tv_title));
        assertEquals("10", text(row(history, 0), R.id.tv_money));
        // ll_left on the points screen leads back to PointsMallActivity.
        scores.findViewById(R.id.ll_left).performClick();
        next(PointsMallActivity.class);
    }
}
