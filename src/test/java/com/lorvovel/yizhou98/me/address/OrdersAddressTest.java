/*
 * Exercises the delivery address list and its add/edit form through a server-backed account. setUp
 * logs in, opens the Me tab, taps its address entry and builds MyAddressActivity from the intent
 * MainActivity started, then waits for the empty view of a new account. Each form is followed from
 * the list, filled by fill(), and awaited until it finishes. After that the test cycles the list
 * through pause and resume before reading rows(), which lays the window out first. One test walks
 * add, make-default, edit and delete; the other walks the form's field checks.
 */
package com.lorvovel.yizhou98.me.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static shoptest.GoodsScreens.text;
import static shoptest.OrderSteps.follow;
import static shoptest.Shop.toast;

import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.me.MeFragment;
import com.lorvovel.yizhou98.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import shopserver.ShopServer;
import shoptest.OrderSteps;
import shoptest.Shop;

/** The delivery addresses: MyAddressActivity's list and AddAddressActivity's form. */
@RunWith(RobolectricTestRunner.class)
public class OrdersAddressTest {
    private ShopServer server;
    /**
     * Kept so the list can be paused and resumed after each form closes.
     */
    private ActivityController<MyAddressActivity> controller;
    private MyAddressActivity list;

    @Before
    public void setUp() {
        server = Shop.start();
        OrderSteps.login(server, "13800000701");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The Me tab is reached by clicking the fifth child of the content root's last child,
        // after which a MeFragment is looked for among the fragments.
        ViewGroup root = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) root.getChildAt(root.getChildCount() - 1)).getChildAt(4).performClick();
        // Lets the tab switch and fragment setup run before the fragments are searched.
        Shop.idle(500);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MeFragment) {
                f.getView().findViewById(R.id.tv_address).performClick();
            }
        }
        controller = Robolectric.buildActivity(MyAddressActivity.class, OrderSteps.started(main, MyAddressActivity.class)).setup();
        list = controller.get();
        // A fresh account has no addresses, so the empty view showing marks the first load as
        // done.
        Shop.await(() -> list.findViewById(R.id.view_empty).getVisibility() == View.VISIBLE);
    }

    @After
    public void tearDown() {
        Shop.stop(server);
    }

    private RecyclerView rows() {
        // Laid out before reading so the RecyclerView's children match the adapter's latest data.
        OrderSteps.layout(list.getWindow().getDecorView());
        return list.findViewById(R.id.recyclerView);
    }

    /** Fills the form; area "" leaves it empty, "pick" takes the city picker's first choice. */
    private static void fill(AddAddressActivity form, String name, String phone, String area, String address) {
        ((EditText) form.findViewById(R.id.et_name)).setText(name);
        ((EditText) form.findViewById(R.id.et_telephone_number)).setText(phone);
        // Any value other than "pick" leaves the area field as it is. In the edit flow that keeps
        // the prefilled area, which is why the edited detail still starts with the same province,
        // city and district.
        if (area.equals("pick")) {
            form.findViewById(R.id.et_area).performClick();
            OrderSteps.click(OrderSteps.dialogRoot(), "确定");
        }
        ((EditText) form.findViewById(R.id.et_address)).setText(address);
        // Save is clicked whatever was entered, so field checks answer with toasts and the form
        // stays open.
        form.findViewById(R.id.tv_save).performClick();
    }

    /** Adds an address through the form opened from the list, then back on the list. */
    private void add(int addButton, String name, boolean makeDefault) {
        // tv_add is used while the list is empty and tv_add_bottom once it has rows.
        list.findViewById(addButton).performClick();
        AddAddressActivity form = follow(list, AddAddressActivity.class);
        // Choosing the company label here is what the edit check later reads back as the orange
        // label colour.
        form.findViewById(R.id.ll_label_company).performClick();
        if (makeDefault) {
            form.findViewById(R.id.sv_default).performClick();
        }
        fill(form, name, "13912345678", "pick", "网商路88号");
        Shop.await(form::isFinishing);
        assertEquals("添加成功", toast());
        // Cycles the list through pause and resume so it reloads the new address.
        controller.pause().resume();
    }

    /**
     * The first address becomes the default even without the switch. Making the second one default
     * moves it to the top. Editing keeps the label, and deleting the default row leaves the
     * remaining one as default.
     */
    @Test
    public void addressesAreAddedEditedMadeDefaultAndDeleted() {
        add(R.id.tv_add, "张三", false);
        Shop.await(() -> rows().getChildCount() == 1);
        assertEquals("浙江省杭州市滨江区网商路88号", text(rows().getChildAt(0), R.id.tv_detail_address));
        assertEquals("已设为默认", text(rows().getChildAt(0), R.id.tv_default));
        add(R.id.tv_add_bottom, "李四", false);
        Shop.await(() -> rows().getChildCount() == 2);
        assertEquals("设为默认", text(rows().getChildAt(1), R.id.tv_default));

        rows().getChildAt(1).findViewById(R.id.ll_set_default_address).performClick();
        // Waits for both the toast and the reorder, since the toast can show before the list has
        // refreshed.
        Shop.await(() -> "更新成功".equals(toast()) && text(rows().getChildAt(0), R.id.tv_name).equals("李四"));
        assertEquals("已设为默认", text(rows().getChildAt(0), R.id.tv_default));
        assertEquals("设为默认", text(rows().getChildAt(1), R.id.tv_default));

        rows().getChildAt(1).findViewById(R.id.tv_edit).performClick();
        AddAddressActivity form = follow(list, AddAddressActivity.class);
        assertEquals("张三", ((EditText) form.findViewById(R.id.et_name)).getText().toString());
        fill(form, "张三丰", "13912345678", "", "网商路99号");
        Shop.await(form::isFinishing);
        assertEquals("更新成功", toast());
        controller.pause().resume();
        Shop.await(() -> text(rows().getChildAt(1), R.id.tv_name).equals("张三丰"));
        assertEquals("浙江省杭州市滨江区网商路99号", text(rows().getChildAt(1), R.id.tv_detail_address));
        // The edit kept the company label the address was added with, and the form shows it.
        rows().getChildAt(1).findViewById(R.id.tv_edit).performClick();
        TextView company = follow(list, AddAddressActivity.class).findViewById(R.id.tv_label_company);
        assertEquals(ContextCompat.getColor(list, R.color.orange_FF5C34), company.getCurrentTextColor());

        // Row 0 is now 李四, the current default.
        rows().getChildAt(0).findViewById(R.id.tv_delete).performClick();
        OrderSteps.click(OrderSteps.dialogRoot(), "确定");
        Shop.await(() -> "删除成功".equals(toast()) && rows().getChildCount() == 1);
        assertEquals("张三丰", text(rows().getChildAt(0), R.id.tv_name));
        assertEquals("已设为默认", text(rows().getChildAt(0), R.id.tv_default));
    }

    @Test
    public void formRefusesMissingOrWrongFields() {
        list.findViewById(R.id.tv_add).performClick();
        AddAddressActivity form = follow(list, AddAddressActivity.class);
        fill(form, "", "13912345678", "pick", "网商路88号");
        Shop.awaitToast("收件人不能为空");
        fill(form, "张三", "", "", "网商路88号");
        Shop.awaitToast("联系电话不能为空");
        // Ten digits, one short of a mobile number, to hit the format check rather than the empty
        // check.
        fill(form, "张三", "1391234567", "", "网商路88号");
        Shop.awaitToast("手机号格式不对");
        ((TextView) form.findViewById(R.id.et_area)).setText("");
        fill(form, "张三", "13912345678", "", "网商路88号");
        Shop.awaitToast("地区不能为空");
        fill(form, "张三", "13912345678", "pick", "");
        Shop.awaitToast("详细地址不能为空");
        assertFalse(form.isFinishing());
    }
}
