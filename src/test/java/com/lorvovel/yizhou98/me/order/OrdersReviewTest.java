/*
 * A Robolectric test that takes one order from balance payment through shipment and confirmed
 * receipt to a review with two photos, then checks that the review appears on the goods' page. It
 * runs against a ShopServer started for the test, with a logged-in user and an address set up
 * first. The order detail's yellow button drives both receipt and review: its label is polled
 * between steps. The review screen is reached with follow, and the product page is built directly
 * for the same goods.
 */
package com.lorvovel.yizhou98.me.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static shoptest.GoodsScreens.text;
import static shoptest.OrderSteps.follow;
import static shoptest.Shop.toast;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.cart.ui.OrderDetailActivity;
import com.lorvovel.yizhou98.me.integral.ProductDetailActivity;
import com.lorvovel.yizhou98.widget.view.AddPhotosView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shopserver.ShopServer;
import shoptest.OrderSteps;
import shoptest.Shop;

/** Reviewing a received order with photos (ReleaseEvaluateActivity) and reading the goods' reviews (EvaluateActivity). */
@RunWith(RobolectricTestRunner.class)
public class OrdersReviewTest {
    private ShopServer server;

    @Before
    public void setUp() {
        server = Shop.start();
        OrderSteps.login(server, "13800000501");
        OrderSteps.address("张三");
    }

    @After
    public void tearDown() {
        Shop.stop(server);
    }

    @Test
    public void reviewWithPhotosIsPostedAndShownWithTheGoods() {
        int id = OrderSteps.order(101, 1011, 1, 0, OrderSteps.BALANCE);
        server.shipOrder(id);
        Activity context = Robolectric.buildActivity(Activity.class).get();
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, OrderDetailActivity.intentFor(context, id)).setup().get();
        // The yellow button confirms receipt only after the shipment; once pressed, its label
        // becomes the review entry.
        Shop.await(() -> text(detail, R.id.btn_yellow).equals("确认收货"));
        detail.findViewById(R.id.btn_yellow).performClick();
        Shop.await(() -> text(detail, R.id.btn_yellow).equals("评价"));
        OrderSteps.tap(detail.findViewById(R.id.btn_yellow));
        ReleaseEvaluateActivity review = follow(detail, ReleaseEvaluateActivity.class);
        assertEquals("青禾草本控油去屑洗发水", text(review, R.id.tv_title));

        // An empty review is rejected with a toast before any photos are added.
        review.findViewById(R.id.tv_submit).performClick();
        Shop.awaitToast("请写下您的评价");
        ((EditText) review.findViewById(R.id.et_evaluate)).setText("发质顺滑，很好用");
        AddPhotosView photos = review.findViewById(R.id.add_photo);
        OrderSteps.pickPhotos(review, photos, 2);
        // Two picked photos become two entries in the view's local image list.
        assertEquals(2, photos.getLocalImageList().size());
        review.findViewById(R.id.tv_submit).performClick();
        Shop.await(() -> review.isFinishing());
        assertEquals("评价成功", toast());

        // 101 is the same goods id passed first to OrderSteps.order above.
        ProductDetailActivity product = Robolectric.buildActivity(ProductDetailActivity.class, ProductDetailActivity.intentFor(context, 101, 1)).setup().get();
        Shop.await(() -> text(product, R.id.tv_evaluate).startsWith("商品评价("));
        product.findViewById(R.id.tv_evaluate).performClick();
        EvaluateActivity reviews = follow(product, EvaluateActivity.class);
        RecyclerView list = reviews.findViewById(R.id.recyclerView);
        Shop.await(() -> list.getAdapter().getItemCount() > 0);
        // Laid out so the review rows exist as child views. The first row must carry the text and
        // a nested list with both photos.
        OrderSteps.layout(reviews.getWindow().getDecorView());
        View first = list.getChildAt(0);
        assertEquals("发质顺滑，很好用", ((TextView) first.findViewById(R.id.tv_evaluate)).getText().toString());
        assertEquals(2, ((RecyclerView) first.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertTrue(text(reviews, R.id.tv_evaluate_num).startsWith("评论（"));
    }
}
