/*
 * Checks the agent's store member list, opened from the Me tab, against the local shop server. The
 * test registers three accounts, makes one of them an agent and joins the other two to its stores
 * in a set order. Only the first member gets an address, by buying through it. The agent is saved
 * last, so the Me tab and the member list run as the agent.
 */
package com.lorvovel.yizhou98.me;

import static com.lorvovel.yizhou98.me.WalletScreens.buy;
import static com.lorvovel.yizhou98.me.WalletScreens.me;
import static com.lorvovel.yizhou98.me.WalletScreens.open;
import static com.lorvovel.yizhou98.me.WalletScreens.row;
import static com.lorvovel.yizhou98.me.WalletScreens.rows;
import static org.junit.Assert.assertEquals;
import static shoptest.GoodsScreens.text;
import static shoptest.Shop.login;

import android.view.View;

import com.lorvovel.yizhou98.R;
import com.zenlenix.base.BaseApplication;
import com.zenlenix.model.entity.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopserver.ShopServer;
import shoptest.Shop;

/** An agent's store members, as the Me tab opens them. */
@RunWith(RobolectricTestRunner.class)
public class WalletStoreTest {
    private ShopServer server;

    @Before
    public void setUp() {
        server = Shop.start();
    }

    @After
    public void tearDown() {
        Shop.stop(server);
    }

    @Test
    public void storeMembersListTheStoresThatJoinedTheAgent() {
        UserInfo agent = login(server, "13800000401");
        UserInfo first = Shop.register(server, "13800000402", "secret2");
        UserInfo second = Shop.register(server, "13800000403", "secret3");
        server.makeAgent(agent.getId(), 1);
        server.joinStore(first.getId(), agent.getId(), "西湖门店");
        // buy saves the first member as the current user, which is why the agent is saved again
        // afterwards.
        buy(first);
        // This member joins after the first one and appears in the top row, so the list puts the
        // latest join first.
        server.joinStore(second.getId(), agent.getId(), "滨江门店");
        BaseApplication.getInstance().saveUser(agent);

        MyStorePeopleActivty people = open(me(), R.id.tv_store, MyStorePeopleActivty.class);
        // The list fills after a server call, so the test waits for both rows.
        Shop.await(() -> rows(people, R.id.recyclerView) == 2);
        View latest = row(people, R.id.recyclerView, 0);
        assertEquals("13800000403", text(latest, R.id.tv_phone));
        assertEquals("禾川会员", text(latest, R.id.tv_nickname));
        // The second member never added an address, so the row shows the placeholder.
        assertEquals("暂无", text(latest, R.id.tv_address));
        View earlier = row(people, R.id.recyclerView, 1);
        assertEquals("13800000402", text(earlier, R.id.tv_phone));
        // The first member's address from buy is shown as the area text followed by the street.
        assertEquals("浙江省杭州市西湖区文三路 1 号", text(earlier, R.id.tv_address));
        assertEquals(View.GONE, people.findViewById(R.id.empty_view).getVisibility());
    }
}
