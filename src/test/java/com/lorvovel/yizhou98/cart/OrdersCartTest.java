/*
 * Robolectric tests of the cart tab in MainActivity, run against a ShopServer started for each
 * test. setUp logs in, adds two cart entries of quantity 1, opens the activity, clicks the cart
 * tab and waits for both rows. The tests then drive clicks and dialogs and read totals, button
 * captions, row quantities and the tab badge. From the asserted totals, the newest row costs
 * ¥49.00 and the other ¥59.00.
 */
package com.lorvovel.yizhou98.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static shoptest.Shop.idle;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.me.integral.ConfirmAnOrderActivity;
import com.lorvovel.yizhou98.ui.MainActivity;
import com.zenlenix.model.entity.PayConfirmInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shopserver.ShopServer;
import shoptest.OrderSteps;
import shoptest.Shop;

/** The cart tab of MainActivity against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OrdersCartTest {
    private ShopServer server;
    private MainActivity main;
    private View cart;
    private CommonTabLayout tabs;

    @Before
    public void setUp() {
        server = Shop.start();
        OrderSteps.login(server, "13800000101");
        // Entries are added before the activity starts, so its first cart load already sees both.
        OrderSteps.toCart(101, 1011, 1);
        OrderSteps.toCart(106, 1061, 1);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        // Assumes the tab bar is the last child of the content layout; index 3 is the cart tab
        // here and in badge.
        tabs = (CommonTabLayout) root.getChildAt(root.getChildCount() - 1);
        tabs.getChildAt(3).performClick();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Keeps the view of the last CartFragment found; other fragments leave cart unchanged.
            cart = f instanceof CartFragment ? f.getView() : cart;
        }
        Shop.await(() -> rows() == 2);
        // Showing the tab reloads the cart while the first load may still run.
        Shop.settle();
    }

    @After
    public void tearDown() {
        Shop.stop(server);
    }

    private String text(int id) {
        return ((TextView) cart.findViewById(id)).getText().toString();
    }

    private int rows() {
        OrderSteps.layout(cart);
        RecyclerView list = cart.findViewById(R.id.recyclerView);
        // Counts goods rows inside the first adapter item's ll_commodity, or 0 while the list has
        // no children.
        return list.getChildCount() == 0 ? 0 : ((ViewGroup) list.getChildAt(0).findViewById(R.id.ll_commodity)).getChildCount();
    }

    /** Row i of the cart (newest first). */
    private View row(int i) {
        OrderSteps.layout(cart);
        RecyclerView list = cart.findViewById(R.id.recyclerView);
        return ((ViewGroup) list.getChildAt(0).findViewById(R.id.ll_commodity)).getChildAt(i);
    }

    private String badge() {
        TextView msg = tabs.getMsgView(3);
        // A hidden badge reads as an empty string, so awaits on a number wait until it shows.
        return msg.getVisibility() == View.VISIBLE ? msg.getText().toString() : "";
    }

    @Test
    public void cartShowsTotalsFollowsSelectionAndQuantityAndBadge() {
        assertEquals("¥108.00", text(R.id.tv_money));
        assertEquals("含运费：¥0.00", text(R.id.tv_fare));
        assertEquals("去结算(2)", text(R.id.tv_btn));
        assertTrue(((CheckBox) cart.findViewById(R.id.cb_select_all)).isChecked());
        Shop.await(() -> badge().equals("2"));

        row(0).findViewById(R.id.checkbox).performClick();
        // Deselecting the ¥49.00 row leaves ¥59.00, and at that total the fare becomes ¥10.00,
        // while at ¥108.00 it was ¥0.00.
        Shop.await(() -> text(R.id.tv_btn).equals("去结算(1)"));
        assertEquals("¥59.00", text(R.id.tv_money));
        assertEquals("含运费：¥10.00", text(R.id.tv_fare));
        assertFalse(((CheckBox) cart.findViewById(R.id.cb_select_all)).isChecked());

        row(1).findViewById(R.id.iv_number_add).performClick();
        // Quantity 2 of the ¥59.00 row gives 2 × 59 = 118 and the fare returns to 0. The badge
        // counts quantities in all rows, selected or not, so it reads 1 + 2 = 3.
        Shop.await(() -> text(R.id.tv_money).equals("¥118.00"));
        assertEquals("2", ((TextView) row(1).findViewById(R.id.tv_number)).getText().toString());
        assertEquals("含运费：¥0.00", text(R.id.tv_fare));
        Shop.await(() -> badge().equals("3"));

        cart.findViewById(R.id.cb_select_all).performClick();
        Shop.await(() -> text(R.id.tv_btn).equals("去结算(2)"));
        // Select all adds the ¥49.00 row back: 49 + 118 = 167.
        assertEquals("¥167.00", text(R.id.tv_money));
    }

    @Test
    public void cartMovesToFavouritesDeletesAndChecksOut() {
        row(0).findViewById(R.id.rl_add_collect).performClick();
        Shop.awaitToast("收藏成功");

        row(0).findViewById(R.id.rl_delete).performClick();
        Shop.await(() -> rows() == 1 && badge().equals("1"));
        // Deleting the newest row leaves only the ¥59.00 item and a badge of 1.
        assertEquals("¥59.00", text(R.id.tv_money));

        cart.findViewById(R.id.tv_btn).performClick();
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda hand the found Intent out.
        Shop.await(() -> (started[0] = OrderSteps.started(main, ConfirmAnOrderActivity.class)) != null);
        ConfirmAnOrderActivity confirm = Robolectric.buildActivity(ConfirmAnOrderActivity.class, started[0]).setup().get();
        PayConfirmInfo info = (PayConfirmInfo) confirm.getIntent().getSerializableExtra("com.qianseit.westore.EXTRA_DATA");
        // 69.00 is the ¥59.00 item plus the ¥10.00 fare that total carried in the first test.
        assertEquals("69.00", info.getPayAmount());
        // cartIds carries the remaining item's id followed by a comma.
        assertEquals(confirm.getIntent().getStringExtra("cartIds"), info.getList().get(0).getGoodsItems().get(0).getId() + ",");
        idle(100);
    }

    /** Types into the quantity dialog opened from row i's number and confirms. */
    private void enterQuantity(int i, String quantity) {
        row(i).findViewById(R.id.tv_number).performClick();
        Shop.idle(100);
        View dialog = OrderSteps.dialogRoot();
        OrderSteps.editText(dialog).setText(quantity);
        OrderSteps.click(dialog, "确定");
    }

    @Test
    public void quantityAndSelectionChecks() {
        // Reducing below quantity 1 is refused with a toast.
        row(1).findViewById(R.id.iv_number_reduce).performClick();
        Shop.awaitToast("商品数量不能小于0哦");
        enterQuantity(1, "abc");
        Shop.awaitToast("请输入大于0的数字");
        enterQuantity(1, "0");
        Shop.awaitToast("商品数量不能小于0");
        enterQuantity(1, "1000001");
        Shop.awaitToast("输入的商品数量太多了");
        // Each bad entry (non-numeric, zero, too many, over stock) gets its own toast, and the
        // quantity stays 1.
        enterQuantity(1, "301");
        Shop.awaitToast("库存不足");
        assertEquals("1", ((TextView) row(1).findViewById(R.id.tv_number)).getText().toString());
        enterQuantity(1, "3");
        // 3 × 59 + 49 = 226.
        Shop.await(() -> text(R.id.tv_money).equals("¥226.00"));
        assertEquals("3", ((TextView) row(1).findViewById(R.id.tv_number)).getText().toString());

        OrderSteps.click(cart, "编辑");
        // In 编辑 mode the button counts the selected rows for deletion.
        assertEquals("删除(2)", text(R.id.tv_btn));
        cart.findViewById(R.id.cb_select_all).performClick();
        Shop.await(() -> text(R.id.tv_btn).equals("删除(0)"));
        cart.findViewById(R.id.tv_btn).performClick();
        Shop.awaitToast("请选择要删除的商品");
        OrderSteps.click(cart, "完成");
        // Leaving 编辑 keeps the empty selection, so checkout shows 0 items and ¥0.00.
        assertEquals("去结算(0)", text(R.id.tv_btn));
        assertEquals("¥0.00", text(R.id.tv_money));
        cart.findViewById(R.id.tv_btn).performClick();
        Shop.awaitToast("请选择要购买的商品");
    }
}
