/*
 * Checks the product detail screen, built straight from its intent for a goods id and a type. The
 * tests use type 1 for money goods and type 0 for points goods. detail waits until the name is
 * filled, since everything shown comes from the server after setup. The buy and add-to-cart
 * buttons show the same spec dialog as a popup window: dialog fetches it from Robolectric and
 * tapTag drives it by tag position. Confirming the dialog either starts the order confirmation
 * screen or adds the item to the cart.
 */
package com.lorvovel.yizhou98.me.integral;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static shoptest.GoodsScreens.awaitCount;
import static shoptest.GoodsScreens.awaitNext;
import static shoptest.GoodsScreens.calm;
import static shoptest.GoodsScreens.count;
import static shoptest.GoodsScreens.next;
import static shoptest.GoodsScreens.open;
import static shoptest.Shop.awaitToast;
import static shoptest.Shop.login;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.me.order.EvaluateActivity;
import com.lorvovel.yizhou98.user.LoginActivity;
import com.stx.xhb.xbanner.XBanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopserver.ShopServer;
import shoptest.Shop;

/** Product detail: the goods or points goods, reviews, favourite, and the spec dialog with its checks. */
@RunWith(RobolectricTestRunner.class)
public class GoodsProductDetailTest {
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

    /** The detail screen as a goods card opens it, once the details have arrived. */
    private static ProductDetailActivity detail(int goodsId, int type) {
        ProductDetailActivity a = Robolectric.buildActivity(ProductDetailActivity.class,
                ProductDetailActivity.intentFor(RuntimeEnvironment.getApplication(), goodsId, type)).setup().get();
        // An empty name means the server's answer hasn't arrived yet.
        Shop.await(() -> text(a.findViewById(R.id.tv_name)).length() > 0);
        return a;
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** Taps a button of the screen and returns the spec dialog it shows. */
    private static View dialog(ProductDetailActivity a, int button) {
        a.findViewById(button).performClick();
        // The dialog is taken as the latest popup window the application shows, so it must be read
        // right after the tap.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /**
     * Tags are the flow layout's children in order, so i is the position of a spec in the list
     * shown.
     */
    private static void tapTag(View dialog, int i) {
        ((ViewGroup) dialog.findViewById(R.id.flowTagLayout)).getChildAt(i).performClick();
    }

    @Test
    public void productShowsImagesPriceReviewsAndOpensAllReviews() {
        // Goods 101 as money goods shows three banner images and three list items. Its two reviews
        // open the reviews screen, which shows its own count of 2.
        ProductDetailActivity a = detail(101, 1);
        assertEquals("青禾草本控油去屑洗发水", text(a.findViewById(R.id.tv_name)));
        assertEquals("¥59.00", text(a.findViewById(R.id.tv_price)));
        assertEquals("销量2310件  库存420件", text(a.findViewById(R.id.tv_sales)));
        assertEquals(3, ((XBanner) a.findViewById(R.id.xbanner)).getRealCount());
        assertEquals(3, count(a.findViewById(R.id.recyclerView)));
        assertEquals("商品评价(2)  查看全部", text(a.findViewById(R.id.tv_evaluate)));
        a.findViewById(R.id.tv_evaluate).performClick();
        EvaluateActivity reviews = open(EvaluateActivity.class);
        awaitCount(reviews.findViewById(R.id.recyclerView), 2);
        assertEquals("评论（2）", text(reviews.findViewById(R.id.tv_evaluate_num)));
    }

    @Test
    public void favouriteAsksLoginThenTogglesAndIsKept() {
        // Without a login, the favourite tap goes to the login screen and changes nothing. After
        // logging in, the label still reads as not favourited.
        detail(104, 1).findViewById(R.id.tv_fav).performClick();
        next(LoginActivity.class);
        login(server, "13800000201");
        ProductDetailActivity a = detail(104, 1);
        assertEquals("收藏", text(a.findViewById(R.id.tv_fav)));
        a.findViewById(R.id.tv_fav).performClick();
        awaitToast("收藏成功");
        assertEquals("已收藏", text(a.findViewById(R.id.tv_fav)));
        // A freshly built screen reads the favourite state back from the server.
        ProductDetailActivity again = detail(104, 1);
        assertEquals("已收藏", text(again.findViewById(R.id.tv_fav)));
        again.findViewById(R.id.tv_fav).performClick();
        awaitToast("取消收藏成功");
        assertEquals("收藏", text(again.findViewById(R.id.tv_fav)));
    }

    @Test
    public void buyNowTakesTheDefaultSpecAndQuantityToTheOrder() {
        login(server, "13800000202");
        ProductDetailActivity a = detail(101, 1);
        View d = dialog(a, R.id.tv_buy);
        // The dialog opens on the first spec, 400ml with 300 in stock. Tag 1 switches to the spec
        // priced ¥89.00.
        assertEquals("已选：400ml", text(d.findViewById(R.id.tv_choose)));
        assertEquals("库存300件", text(d.findViewById(R.id.tv_inventory)));
        tapTag(d, 1);
        assertEquals("¥89.00", text(d.findViewById(R.id.tv_price)));
        // One add from the default of 1 gives quantity 2. That quantity is sent with spec id 1012,
        // sort 1 and goods 101.
        d.findViewById(R.id.iv_number_add).performClick();
        d.findViewById(R.id.tv_confirm).performClick();
        Intent order = awaitNext(ConfirmAnOrderActivity.class);
        assertEquals(1012, order.getIntExtra("specificationId", 0));
        assertEquals(2, order.getIntExtra("quantity", 0));
        assertEquals(1, order.getIntExtra("key_sort", -1));
        assertEquals(101, order.getIntExtra("goodsId", 0));
    }

    @Test
    public void specDialogChecksStockAndChoiceBeforeAddingToCart() {
        login(server, "13800000203");
        ProductDetailActivity a = detail(112, 1);
        View d = dialog(a, R.id.tv_add_cart);
        tapTag(d, 2);
        // Tag 2 is the spec with six left. Reducing at 1 stays at 1, and six adds stop at 6 with a
        // stock toast, so the count never passes the stock.
        assertEquals("仅剩6件", text(d.findViewById(R.id.tv_limiteTag)));
        d.findViewById(R.id.iv_number_reduce).performClick();
        assertEquals("1", text(d.findViewById(R.id.tv_number)));
        for (int i = 0; i < 6; i++) {
            d.findViewById(R.id.iv_number_add).performClick();
        }
        assertEquals("6", text(d.findViewById(R.id.tv_number)));
        awaitToast("库存不足");

        // Tapping the selected tag again clears the choice, so the add and confirm buttons ask for
        // a spec instead.
        tapTag(d, 2);
        d.findViewById(R.id.iv_number_add).performClick();
        awaitToast("请先选择规格");
        d.findViewById(R.id.tv_confirm).performClick();
        awaitToast("请选择商品规格");
        // A second confirm right after the first one gets the quick-click toast instead of the
        // spec check.
        d.findViewById(R.id.tv_confirm).performClick();
        awaitToast("亲!点击太快了，反应不过来啊");

        tapTag(d, 0);
        // calm() comes between the refused confirms and this one, which picks tag 0 and is
        // accepted.
        calm();
        d.findViewById(R.id.tv_confirm).performClick();
        awaitToast("加入成功");
    }

    @Test
    public void pointsProductIsExchangedNotPutInTheCart() {
        login(server, "13800000204");
        ProductDetailActivity a = detail(201, 0);
        // Points goods hide add-to-cart, relabel buy as exchange, and are priced in points on both
        // the screen and the dialog. Confirming passes sort 0 and spec id 2011.
        assertEquals(View.GONE, a.findViewById(R.id.tv_add_cart).getVisibility());
        assertEquals("立即兑换", text(a.findViewById(R.id.tv_buy)));
        assertEquals("800积分", text(a.findViewById(R.id.tv_price)));
        View d = dialog(a, R.id.tv_buy);
        assertEquals("800积分", text(d.findViewById(R.id.tv_price)));
        d.findViewById(R.id.tv_confirm).performClick();
        Intent order = awaitNext(ConfirmAnOrderActivity.class);
        assertEquals(0, order.getIntExtra("key_sort", -1));
        assertEquals(2011, order.getIntExtra("specificationId", 0));
    }
}
