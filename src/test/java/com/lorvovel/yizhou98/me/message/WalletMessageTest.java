/*
 * Drives the message centre as an agent whose store member has just bought something. After a
 * fresh test server starts, the agent is made level 1, the member joins the agent's store, both
 * users buy, and the agent is saved as the current user. The centre then opens from the Me tab.
 * Each of its four buttons opens its own list screen. The test waits for that list to load from
 * the server and then checks its first row. The income row also leads on to the income screen.
 */
package com.lorvovel.yizhou98.me.message;

import static com.lorvovel.yizhou98.me.WalletScreens.buy;
import static com.lorvovel.yizhou98.me.WalletScreens.follow;
import static com.lorvovel.yizhou98.me.WalletScreens.me;
import static com.lorvovel.yizhou98.me.WalletScreens.open;
import static com.lorvovel.yizhou98.me.WalletScreens.row;
import static com.lorvovel.yizhou98.me.WalletScreens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static shoptest.GoodsScreens.text;
import static shoptest.Shop.login;

import android.view.View;

import com.hyphenate.chatuidemo.ui.ConversationListFragment;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.me.my.MyIncomeActivity;
import com.zenlenix.base.BaseApplication;
import com.zenlenix.model.entity.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopserver.ShopServer;
import shoptest.Shop;

/** The message centre: the IM conversations and the four message lists, each by its type. */
@RunWith(RobolectricTestRunner.class)
public class WalletMessageTest {
    private ShopServer server;

    @Before
    public void setUp() {
        // A new server for every test, stopped in tearDown, so no orders or messages carry over
        // between tests.
        server = Shop.start();
    }

    @After
    public void tearDown() {
        Shop.stop(server);
    }

    @Test
    public void eachListShowsItsOwnMessages() {
        UserInfo agent = login(server, "13800000501");
        UserInfo member = Shop.register(server, "13800000502", "secret2");
        // Level 1 and store membership are what make the member's purchase count as income for the
        // agent in the profit list below.
        server.makeAgent(agent.getId(), 1);
        server.joinStore(member.getId(), agent.getId(), "西湖门店");
        buy(member);
        buy(agent);
        // Saved after both purchases so that the screens opened below act as the agent.
        BaseApplication.getInstance().saveUser(agent);

        MessageActivity centre = open(me(), R.id.tv_msg, MessageActivity.class);
        // Before any button is pressed, the centre's container already holds the IM conversation
        // list.
        assertTrue(centre.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ConversationListFragment);

        TransactionLogisticsActivity trade = open(centre, R.id.tv1, TransactionLogisticsActivity.class);
        // Lists fill from the server asynchronously, so the row count is awaited before any row is
        // read.
        Shop.await(() -> rows(trade, R.id.recyclerView) == 1);
        assertEquals("订单支付成功", text(row(trade, R.id.recyclerView, 0), R.id.tv_status));

        GainProfitActivity profit = open(centre, R.id.tv2, GainProfitActivity.class);
        Shop.await(() -> rows(profit, R.id.recyclerView) == 1);
        View income = row(profit, R.id.recyclerView, 0);
        assertEquals("西湖门店", text(income, R.id.tv_title));
        assertEquals("门店会员消费69.00元", text(income, R.id.tv_content));
        // A store member spending 69.00 is expected to credit the agent 5.90.
        assertEquals("+5.90", text(income, R.id.tv_money));
        // The click goes to the card layout inside the row. follow then expects that click to have
        // started MyIncomeActivity from the profit screen.
        income.findViewById(R.id.cv_item_layout).performClick();
        follow(profit, MyIncomeActivity.class);

        PlatformMessageActivity platform = open(centre, R.id.tv3, PlatformMessageActivity.class);
        // The platform and recommendation lists each load two rows, and only the first title is
        // checked.
        Shop.await(() -> rows(platform, R.id.recyclerView) == 2);
        assertEquals("平台公告：系统升级通知", text(row(platform, R.id.recyclerView, 0), R.id.tv_title));

        RecommendMessageActivity recommend = open(centre, R.id.tv4, RecommendMessageActivity.class);
        Shop.await(() -> rows(recommend, R.id.recyclerView) == 2);
        assertEquals("本周好物推荐", text(row(recommend, R.id.recyclerView, 0), R.id.tv_title));
    }
}
