/*
 * Covers the Me tab's balance, recharge, income, QR code, favourites and browsing history for one
 * freshly logged-in user. Goods are viewed, and optionally favourited, straight through the
 * product presenter, with a shared counter awaited after each item. This happens before the list
 * screens are opened, so the lists have server data to show. Screens open from the Me tab and
 * their lists load asynchronously, so each test waits for a row count before reading rows. History
 * is paged, and that test pulls at the bottom and top of its refresh layout to append pages and
 * reload.
 */
package com.lorvovel.yizhou98.me.my;

import static com.lorvovel.yizhou98.me.WalletScreens.buy;
import static com.lorvovel.yizhou98.me.WalletScreens.confirm;
import static com.lorvovel.yizhou98.me.WalletScreens.me;
import static com.lorvovel.yizhou98.me.WalletScreens.open;
import static com.lorvovel.yizhou98.me.WalletScreens.row;
import static com.lorvovel.yizhou98.me.WalletScreens.rows;
import static com.lorvovel.yizhou98.me.WalletScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static shoptest.GoodsScreens.pull;
import static shoptest.GoodsScreens.text;
import static shoptest.Shop.awaitToast;
import static shoptest.Shop.login;
import static shoptest.Shop.toast;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.ui.MainActivity;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.zenlenix.base.BaseApplication;
import com.zenlenix.model.entity.Coupon;
import com.zenlenix.model.entity.ProductDeatil;
import com.zenlenix.model.entity.ProductImage;
import com.zenlenix.model.entity.Review;
import com.zenlenix.model.entity.ShopInfo;
import com.zenlenix.model.entity.Specification;
import com.zenlenix.model.entity.UserInfo;
import com.zenlenix.presenter.product.ProductPresenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import shopserver.ShopServer;
import shoptest.Shop;

/** The Me tab's wallet and lists: balance, recharge, income, QR code, favourites and browsing history. */
@RunWith(RobolectricTestRunner.class)
public class WalletMyTest {
    private ShopServer server;
    private UserInfo user;

    @Before
    public void setUp() {
        server = Shop.start();
        // Kept for the tests that make this user an agent or save it again as the current user.
        user = login(server, "13800000301");
    }

    @After
    public void tearDown() {
        Shop.stop(server);
    }

    /** Opens goods, one after another, on the product screen's presenter; favourite marks them too. */
    private static void view(int[] goodsIds, boolean favourite) {
        // One counter shared by both callbacks, counting every answer across all goods and never
        // reset.
        int[] done = new int[1];
        ProductPresenter presenter = new ProductPresenter(new ProductPresenter.IProductView() {
            @Override
            public void onProductSucc(ProductDeatil baseInfo, List<Coupon> coupons, List<Review> reviews, ShopInfo shopInfo,
                                      List<ProductImage> images, List<Specification> specifications) {
                done[0]++;
            }

            @Override
            public void onFail(String msg) {
                // Any failed load ends the test at once.
                throw new AssertionError(msg);
            }
        });
        ProductPresenter.IFavView fav = new ProductPresenter.IFavView() {
            @Override
            public void onFavSucc() {
                done[0]++;
            }

            @Override
            public void onFail(String msg) {
                throw new AssertionError(msg);
            }
        };
        for (int i = 0; i < goodsIds.length; i++) {
            // The target is cumulative. With favourite each good brings two answers, so after
            // goods 101 and 102 the counter must reach 2 and then 4. Without favourite it reaches
            // 1, 2, 3.
            int calls = (i + 1) * (favourite ? 2 : 1);
            presenter.getDetails(goodsIds[i], 1);
            if (favourite) {
                presenter.goodToFav(goodsIds[i], 0, fav);
            }
            // Each good is awaited before the next is requested, so the server receives them one
            // at a time in array order.
            Shop.await(() -> done[0] == calls);
        }
    }

    /** The goods rows of a browsing-history day. */
    private static LinearLayout day(CookiesListActivity history, int position) {
        // Each history row is one day, and its ll_commodity layout holds one child view per viewed
        // good.
        return row(history, R.id.recyclerView, position).findViewById(R.id.ll_commodity);
    }

    /** A tab of the favourites' tab strip, as the user taps it. */
    private static View tab(CollectListActivity collect, int position) {
        ViewGroup strip = collect.findViewById(R.id.tab_layout);
        // The strip's first child holds the tab views, so position indexes the tabs directly.
        return ((ViewGroup) strip.getChildAt(0)).getChildAt(position);
    }

    @Test
    public void balanceAndItsHistoryOpenFromMe() {
        MyBalanceActivity balance = open(me(), R.id.ll_balance, MyBalanceActivity.class);
        // The new account's whole 1000.00 comes from one registration credit, which is the only
        // history entry.
        Shop.await(() -> text(balance, R.id.tv_my_balance).equals("1000.00") && rows(balance, R.id.recyclerView) == 1);
        assertEquals("1000.00", text(balance, R.id.tv_my_balance2));
        View entry = row(balance, R.id.recyclerView, 0);
        assertEquals("+1000.00", text(entry, R.id.tv_money));
        assertEquals("注册赠送", text(entry, R.id.tv_title));
        assertEquals("新用户注册赠送余额", text(entry, R.id.tv_memo));
    }

    @Test
    public void rechargeByAlipayStaysUnpaidAndShowsTheFailure() {
        MyBalanceActivity balance = open(me(), R.id.ll_balance, MyBalanceActivity.class);
        RechargeActivity recharge = open(balance, R.id.tv_right, RechargeActivity.class);
        // An empty amount is refused before any payment is tried.
        recharge.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入充值金额", toast());
        type(recharge, R.id.edit_amount, "50");
        ((RadioButton) recharge.findViewById(R.id.rb_alipay)).setChecked(true);
        recharge.findViewById(R.id.tv_submit).performClick();
        // Choosing Alipay leads to a failure toast here, and the recharge screen stays open.
        awaitToast("支付失败");
        assertFalse(recharge.isFinishing());
    }

    @Test
    public void incomeComesFromStoreMembersPurchases() {
        UserInfo member = Shop.register(server, "13800000302", "secret2");
        // Making the user a level-1 agent with the member in its store lets the member's purchase
        // produce income for this user.
        server.makeAgent(user.getId(), 1);
        server.joinStore(member.getId(), user.getId(), "西湖门店");
        buy(member);
        BaseApplication.getInstance().saveUser(user);

        MainActivity main = me();
        // The Me tab shows the store member count, 1 here, and the income screen repeats it.
        assertEquals("1", text(main, R.id.tv_store));
        MyIncomeActivity income = open(main, R.id.ll_money, MyIncomeActivity.class);
        Shop.await(() -> rows(income, R.id.recyclerView) == 1);
        // The expected total and the single entry are the same 5.90, since only one purchase was
        // made.
        assertEquals("+5.90", text(income, R.id.tv_total));
        assertEquals("+5.90", text(income, R.id.tv_money));
        assertEquals("1", text(income, R.id.tv_store));
        View entry = row(income, R.id.recyclerView, 0);
        assertEquals("西湖门店", text(entry, R.id.tv_title));
        assertEquals("浙江省杭州市西湖区文三路 1 号", text(entry, R.id.tv_address));
        assertEquals("¥5.90", text(entry, R.id.tv_money));
    }

    @Test
    public void qrCodeOpensForAgentsOnly() {
        MainActivity member = me();
        member.findViewById(R.id.tv_qr_code).performClick();
        Shop.awaitToast("代理商才能查看哦");
        // A non-agent gets a toast, and no activity is started.
        assertNull(shadowOf(member).getNextStartedActivity());

        // After the user becomes a level-3 agent, the Me tab is built again so it sees the new
        // role.
        server.makeAgent(user.getId(), 3);
        MyQrCodeActivity qr = open(me(), R.id.tv_qr_code, MyQrCodeActivity.class);
        assertEquals("商城会员", text(qr, R.id.tv_name));
        ImageView code = qr.findViewById(R.id.iv_qr_code);
        // The QR image is set asynchronously, so the test waits for the drawable.
        Shop.await(() -> code.getDrawable() != null);
    }

    @Test
    public void favouritesListByTabAndOneIsRemoved() {
        view(new int[]{101, 102}, true);
        CollectListActivity collect = open(me(), R.id.tv_collect, CollectListActivity.class);
        // Both favourites are grouped in one outer row that holds an inner list of the two goods.
        Shop.await(() -> rows(collect, R.id.recyclerView) == 1);
        RecyclerView goods = row(collect, R.id.recyclerView, 0).findViewById(R.id.recyclerView);
        assertEquals(2, goods.getAdapter().getItemCount());

        // The second tab has no favourites, so the list empties and the empty view shows.
        tab(collect, 1).performClick();
        Shop.await(() -> rows(collect, R.id.recyclerView) == 0);
        assertEquals(View.VISIBLE, collect.findViewById(R.id.empty_view).getVisibility());
        tab(collect, 0).performClick();
        Shop.await(() -> rows(collect, R.id.recyclerView) == 1);

        RecyclerView list = row(collect, R.id.recyclerView, 0).findViewById(R.id.recyclerView);
        // Deleting from the inner list leaves one good in the group once the server confirms the
        // removal.
        row(list, 0).findViewById(R.id.rl_delete).performClick();
        awaitToast("取消收藏成功");
        Shop.await(() -> ((RecyclerView) row(collect, R.id.recyclerView, 0).findViewById(R.id.recyclerView))
                .getAdapter().getItemCount() == 1);
    }

    @Test
    public void browsingHistoryShowsViewedGoodsAndIsCleared() {
        view(new int[]{101, 102, 103}, false);
        CookiesListActivity history = open(me(), R.id.tv_browse, CookiesListActivity.class);
        Shop.await(() -> rows(history, R.id.recyclerView) == 1);
        LinearLayout goods = day(history, 0);
        // All three goods fall in a single day row.
        assertEquals(3, goods.getChildCount());
        assertEquals("¥128.00", text(goods.getChildAt(0), R.id.tv_money));
        assertEquals("          青禾草本控油去屑洗发水", text(goods.getChildAt(2), R.id.tv_title));

        history.findViewById(R.id.view_right).performClick();
        // Clearing first asks for confirmation, and only after the confirm button is pressed does
        // the server clear the history.
        confirm("确定");
        awaitToast("清空成功");
        Shop.await(() -> rows(history, R.id.recyclerView) == 0);
        assertEquals(View.VISIBLE, history.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void historyPagesAppendUntilTheEnd() throws Exception {
        // 21 goods, ids 101 to 121, which is one more than a page.
        int[] ids = new int[21];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = 101 + i;
        }
        view(ids, false);
        CookiesListActivity history = open(me(), R.id.tv_browse, CookiesListActivity.class);
        Shop.await(() -> rows(history, R.id.recyclerView) == 1);
        // The first page holds 20 goods, all in one day row.
        assertEquals(20, day(history, 0).getChildCount());

        // A pull from the bottom loads the next page. It arrives as a second day row holding the
        // 21st good.
        pull(history.findViewById(R.id.swipyRefreshLayout), SwipyRefreshLayoutDirection.BOTTOM);
        Shop.await(() -> rows(history, R.id.recyclerView) == 2);
        assertEquals(1, day(history, 1).getChildCount());
        // Another bottom pull finds nothing more, and the rows stay at two.
        pull(history.findViewById(R.id.swipyRefreshLayout), SwipyRefreshLayoutDirection.BOTTOM);
        awaitToast("没有更多数据了");
        assertEquals(2, rows(history, R.id.recyclerView));

        // A pull from the top reloads from the first page, dropping the appended row.
        pull(history.findViewById(R.id.swipyRefreshLayout), SwipyRefreshLayoutDirection.TOP);
        Shop.await(() -> rows(history, R.id.recyclerView) == 1);
    }
}
