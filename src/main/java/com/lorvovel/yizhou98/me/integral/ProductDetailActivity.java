/*
 * Loads one product by id and type, then fills the banner, the texts, the reviews followed by the
 * description, and the buy dialog, all from onProductSucc. The detail field is the shared state:
 * it gates the favourite and buy buttons through canAct and holds the favourite flag, which
 * onFavSucc flips in place. A progress dialog is shown before each request and hidden in its
 * success or failure callback.
 */
package com.lorvovel.yizhou98.me.integral;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlenix.base.BaseActivity;
import com.zenlenix.base.BaseApplication;
import com.zenlenix.model.entity.Coupon;
import com.zenlenix.model.entity.ProductDeatil;
import com.zenlenix.model.entity.ProductImage;
import com.zenlenix.model.entity.Review;
import com.zenlenix.model.entity.ShopInfo;
import com.zenlenix.model.entity.Specification;
import com.zenlenix.presenter.me.ToFavPresenter;
import com.zenlenix.presenter.product.ProductPresenter;
import com.zenlenix.utils.UrlEncoderUtils;
import com.zenlenix.widget.TitleView;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.me.adapter.CommodityDetailImageViewBinder;
import com.lorvovel.yizhou98.me.adapter.EvaluateListViewBinder;
import com.lorvovel.yizhou98.me.order.EvaluateActivity;
import com.lorvovel.yizhou98.utils.IntentUtil;
import com.lorvovel.yizhou98.utils.imagedisplay.ImageUtils;
import com.lorvovel.yizhou98.widget.dialog.BuyNowDialogFragment;
import com.stx.xhb.xbanner.XBanner;

import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 商品详情: a product (type 1) or a points product (type 0) with its images, price, the reviews that
 * come with the details and the HTML description. Favourite, add to cart (products only) and buy
 * now, the last two through BuyNowDialogFragment.
 */
public class ProductDetailActivity extends BaseActivity<ProductPresenter> implements ProductPresenter.IProductView, ToFavPresenter.IFavView {

    private static final String KEY_GOODS_ID = "goodsId";
    private static final String KEY_TYPE = "type";

    private int goodsId;
    /**
     * 1 product, 0 points product. It is also the sort that BuyNowDialogFragment passes on to
     * ConfirmAnOrderActivity, which reads 1 as money and 0 as points.
     */
    private int type;
    private XBanner xbanner;
    private TextView tvName, tvPrice, tvSales, tvEvaluate, tvFav;
    private MultiTypeAdapter mAdapter = new MultiTypeAdapter();
    /**
     * The list the adapter renders; it is cleared and refilled in place on each details response,
     * so the adapter keeps the same reference.
     */
    private Items mItems = new Items();
    private ToFavPresenter toFavPresenter;
    private BuyNowDialogFragment buyNowDialog;
    /**
     * Null until the details arrive; the buttons do nothing before that.
     */
    private ProductDeatil detail;

    public static Intent intentFor(Context context, int goodsId, int type) {
        Intent intent = new Intent(context, ProductDetailActivity.class);
        intent.putExtra(KEY_GOODS_ID, goodsId);
        intent.putExtra(KEY_TYPE, type);
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_product_detail;
    }

    @Override
    protected void init() {
        // A missing id falls back to 0 and a missing type falls back to 1, so an intent without
        // extras asks for goods 0 as a money product.
        goodsId = getIntent().getIntExtra(KEY_GOODS_ID, 0);
        type = getIntent().getIntExtra(KEY_TYPE, 1);
        TitleView viewTitle = findViewById(R.id.view_title);
        viewTitle.setLeftBtnImg();
        viewTitle.setBgWhite();
        viewTitle.setTitle("商品详情");
        xbanner = findViewById(R.id.xbanner);
        tvName = findViewById(R.id.tv_name);
        tvPrice = findViewById(R.id.tv_price);
        tvSales = findViewById(R.id.tv_sales);
        tvEvaluate = findViewById(R.id.tv_evaluate);
        tvFav = findViewById(R.id.tv_fav);
        TextView tvAddCart = findViewById(R.id.tv_add_cart);
        TextView tvBuy = findViewById(R.id.tv_buy);

        // XBanner hands back each model as an Object; the cast holds because setData receives the
        // ProductImage list, and each URL is decoded before it is loaded.
        xbanner.loadImage((banner, model, view, position) ->
                ImageUtils.setBannerImage(UrlEncoderUtils.urlDecode(((ProductImage) model).getImageUrl()), (ImageView) view, mActivity));
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setNestedScrollingEnabled(false);
        // Reviews come first, then the HTML description as one String item.
        mAdapter.register(Review.class, new EvaluateListViewBinder());
        mAdapter.register(String.class, new CommodityDetailImageViewBinder());
        mAdapter.setItems(mItems);
        recyclerView.setAdapter(mAdapter);

        // Opens the full review list for this goods id; unlike favourite and buy, it works before
        // the details arrive and without a login.
        tvEvaluate.setOnClickListener(view -> {
            Intent intent = new Intent(this, EvaluateActivity.class);
            intent.putExtra("goodsId", goodsId);
            startActivity(intent);
        });
        tvFav.setOnClickListener(view -> {
            if (canAct()) {
                // The dialog stays up until onFavSucc or onFail. When the product is already a
                // favourite, the request sends 1 and removes it, and the local flag flips only
                // after the server answers.
                showProgressDialog();
                // type 0 adds the favourite, type 1 removes it.
                toFavPresenter.goodToFav(String.valueOf(goodsId), detail.isFav() ? 1 : 0);
            }
        });
        // The cart holds products only; points products are exchanged straight away.
        tvAddCart.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        tvAddCart.setOnClickListener(view -> showBuyDialog(1));
        // Points products keep buy type 0 and change only the label.
        tvBuy.setText(type == 1 ? "立即购买" : "立即兑换");
        tvBuy.setOnClickListener(view -> showBuyDialog(0));

        // The favourite listener reaches this presenter only after canAct, which needs details
        // that arrive after this line, so a tap during loading never meets a null presenter.
        toFavPresenter = new ToFavPresenter(this);
        buyNowDialog = new BuyNowDialogFragment(this);
        buyNowDialog.setSort(type);
        buyNowDialog.setOnChooseCallBack(new BuyNowDialogFragment.OnChooseCallBack() {
            @Override
            public void onChooseCallBack(String firstSpec, String lastSpec) {
            }

            @Override
            public void onDismissCallBack(String msg) {
                showToast(msg);
            }
        });
        presenter = new ProductPresenter(this);
        showProgressDialog();
        presenter.getDetails(goodsId, type);
    }

    /**
     * Returns false and ignores the tap while detail is null. When a login is needed, it opens the
     * login screen instead, so a logged-out user never reaches the dialog or the favourite
     * request.
     */
    private boolean canAct() {
        if (detail == null) {
            return false;
        }
        if (BaseApplication.getInstance().needLogin()) {
            IntentUtil.gotoLoginActivity(this);
            return false;
        }
        return true;
    }

    /**
     * @param buyType 0 buy now, 1 add to cart
     */
    private void showBuyDialog(int buyType) {
        if (canAct()) {
            // The mode is set just before showing, so one dialog serves both buttons and the last
            // button pressed decides it.
            buyNowDialog.setType(buyType);
            buyNowDialog.showPopupWindow();
        }
    }

    @Override
    public void onProductSucc(ProductDeatil baseInfo, List<Coupon> coupons, List<Review> reviews,
                              ShopInfo shopInfo, List<ProductImage> images, List<Specification> specifications) {
        hideProgressDialog();
        // A null base info leaves detail null, so the gated buttons stay inert.
        if (baseInfo == null) {
            showToast("没有找到该商品");
            return;
        }
        detail = baseInfo;
        xbanner.setData(R.layout.layout_x_banner, images, null);
        tvName.setText(baseInfo.getName());
        // Type 1 puts the yuan sign before the price, and type 0 puts the points unit after it;
        // for example, price 99 shows as ¥99 or 99积分.
        tvPrice.setText(type == 1 ? "¥" + baseInfo.getPrice() : baseInfo.getPrice() + "积分");
        tvSales.setText("销量" + baseInfo.getSales() + "件  库存" + baseInfo.getTotalStock() + "件");
        // A null or empty count shows as 0, giving 商品评价(0)  查看全部.
        tvEvaluate.setText("商品评价(" + (TextUtils.isEmpty(baseInfo.getReviewCount()) ? "0" : baseInfo.getReviewCount()) + ")  查看全部");
        updateFav();
        // Clearing first means a repeated response replaces the list instead of appending to it.
        mItems.clear();
        if (reviews != null) {
            mItems.addAll(reviews);
        }
        // The description goes in as one String item after all reviews, so it renders at the
        // bottom; nothing is added when it is empty.
        if (!TextUtils.isEmpty(baseInfo.gethDetails())) {
            mItems.add(baseInfo.gethDetails());
        }
        mAdapter.notifyDataSetChanged();
        buyNowDialog.updateData(specifications, baseInfo);
    }

    @Override
    public void onFavSucc() {
        hideProgressDialog();
        // The server has toggled the state, so the local flag is flipped to match without
        // reloading the details.
        detail.setFav(!detail.isFav());
        showToast(detail.isFav() ? "收藏成功" : "取消收藏成功");
        updateFav();
    }

    /**
     * Reads detail with no null check; it is called only after detail has been set.
     */
    private void updateFav() {
        tvFav.setText(detail.isFav() ? "已收藏" : "收藏");
    }

    @Override
    public void onFail(String msg) {
        // Shared by the details request and the favourite request; neither changes detail, so the
        // screen keeps its last state.
        hideProgressDialog();
        showToast(msg);
    }
}
