/*
 * Shows the cart as ShopcartInfo groups of CartInfo items, lets the user select items, and
 * switches the bottom button between checkout and delete through an edit mode. Loading, selection
 * changes, deletes and checkout go through ShopcartPresenter, and favouriting goes through
 * ToFavPresenter. Results come back through the view callbacks below. Every presenter call is
 * preceded by showing the progress dialog, and the callbacks hide it. cartIds is shared state:
 * toOrder fills it and onSubmitSucc passes it to the confirm-order screen.
 */
package com.lorvovel.yizhou98.cart;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenlenix.base.BaseApplication;
import com.zenlenix.base.BaseFragment;
import com.zenlenix.model.entity.CartInfo;
import com.zenlenix.model.entity.PayConfirmInfo;
import com.zenlenix.model.entity.ShopcartInfo;
import com.zenlenix.presenter.me.ToFavPresenter;
import com.zenlenix.presenter.order.ShopcartPresenter;
import com.zenlenix.utils.EventBusUtil;
import com.zenlenix.utils.GsonUtil;
import com.zenlenix.utils.MathUtil;
import com.zenlenix.widget.TitleView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.YiZhouApplication;
import com.lorvovel.yizhou98.cart.adapter.CartViewBinder;
import com.lorvovel.yizhou98.listener.OnCartStatusListener;
import com.lorvovel.yizhou98.me.integral.ConfirmAnOrderActivity;
import com.lorvovel.yizhou98.ui.MainActivity;
import com.lorvovel.yizhou98.utils.IntentUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车Fragment界面
 */
public class CartFragment extends BaseFragment<ShopcartPresenter> implements ShopcartPresenter.IShopcartView, ToFavPresenter.IFavView {

    private final static String LOG_TAG = "购物车-LOG_TAG";
    private TitleView viewTitle;
    private Guideline guidelineZ;
    private CheckBox cbSelectAll;
    private TextView tvSelectAll;
    private TextView tvBtn;
    private TextView tvMoney;
    private TextView tvTotal;
    private TextView tvFare;
    private ConstraintLayout clBottom;
    private SwipyRefreshLayout swipyrefreshlayout;
    private RecyclerView recyclerView;
    private View emptyView;
    private MultiTypeAdapter mAdapter;
    private CartViewBinder cartViewBinder;
    private List<CartInfo> commoditys;
    /**
     * Number of checked items counted in the last onShopcartList, shown in the bottom button
     * label.
     */
    private int selectCount;
    private Items mItems;
    /**
     * Comma-terminated list of selected cart ids; items 7 and 9 give "7,9,".
     */
    private String cartIds = "";
    private ToFavPresenter mToFavPresenter;
    /**
     * When true, the bottom button deletes and the money views are hidden; when false, it checks
     * out.
     */
    private boolean isEdit = false;

    public static CartFragment newInstance() {
        Bundle args = new Bundle();
        CartFragment fragment = new CartFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_cart;
    }

    @Override
    protected void init(View view) {
        initView(view);
    }

    /**
     * Each time the page becomes visible it leaves edit mode and reloads. The label uses the old
     * selectCount until onShopcartList recounts it.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isEdit = false;
            viewTitle.setRightBtnTxt("编辑");
            tvBtn.setText(String.format("去结算(%1$s)", selectCount));
            setMoneyVisibility(View.VISIBLE);
            // Inside MainActivity the cart is a tab, so the back image is hidden.
            if (getActivity() instanceof MainActivity) {
                viewTitle.setLeftBtnImgVisibility(View.GONE);
            }
            updateCart();
        }
    }

    @Override
    protected void ui(int what, Message msg) {
    }

    /**
     * Only pull-down from the top refreshes; when login is needed the spinner is stopped without
     * loading.
     */
    private void initRefreshView(View view) {
        swipyrefreshlayout = view.findViewById(R.id.swipyRefreshLayout);
        swipyrefreshlayout.setDirection(SwipyRefreshLayoutDirection.TOP);
        swipyrefreshlayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    if (YiZhouApplication.getInstance().needLogin()) {
                        stopRefresh();
                    } else {
                        updateCart();
                    }
                }
            }
        });
    }

    private void initView(View view) {
        this.mToFavPresenter = new ToFavPresenter(this);
        // Both presenters are created before the listeners below that call them.
        presenter = new ShopcartPresenter(this);
        initRefreshView(view);
        // 设置标题栏
        viewTitle = view.findViewById(R.id.view_title);
        viewTitle.setBgColor(R.color.orange_FF5C34, R.color.white); // 设置标题背景
        viewTitle.setLeftBtnImg();
        // Toggles edit mode, swapping the title text, the button label (same count) and the
        // visibility of the totals.
        viewTitle.setRightBtnTxt("编辑", new View.OnClickListener() { // 设置右侧文字
            @Override
            public void onClick(View v) {
                isEdit = !isEdit;
                if (isEdit) {
                    viewTitle.setRightBtnTxt("完成");
                    tvBtn.setText(String.format("删除(%1$s)", selectCount));
                    setMoneyVisibility(View.GONE);
                } else {
                    viewTitle.setRightBtnTxt("编辑");
                    tvBtn.setText(String.format("去结算(%1$s)", selectCount));
                    setMoneyVisibility(View.VISIBLE);
                }
            }
        });
        clBottom = view.findViewById(R.id.cl_bottom);
        guidelineZ = (Guideline) view.findViewById(R.id.guideline_z); // 垂直方向参考线
        cbSelectAll = (CheckBox) view.findViewById(R.id.cb_select_all); // 全选多选框
        tvSelectAll = (TextView) view.findViewById(R.id.tv_select_all); // 全选
        tvBtn = (TextView) view.findViewById(R.id.tv_btn); // 结算/删除按钮
        tvMoney = (TextView) view.findViewById(R.id.tv_money); // 价格
        tvTotal = (TextView) view.findViewById(R.id.tv_total); // 合计
        tvFare = (TextView) view.findViewById(R.id.tv_fare); // 运费
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        emptyView = view.findViewById(R.id.empty_view);
        mAdapter = new MultiTypeAdapter();
        mItems = new Items();
        mAdapter.setItems(mItems);
        // The binder reports item selection changes as JSON, which is sent to the server through
        // checkCartItem.
        cartViewBinder = new CartViewBinder(mActivity, new OnCartStatusListener() {
            @Override
            public void onTotalCommodity(JSONObject json) {
                try {
                    mActivity.showProgressDialog();
                    presenter.checkCartItem(json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Totals computed by the binder are shown at once; an empty fare is shown as 0.00.
        cartViewBinder.setOnCartCountCallBack(new CartViewBinder.OnCartCountCallBack() {
            @Override
            public void onCallback(double total, String fare) {
                tvMoney.setText(MathUtil.priceForAppWithSign(total));
                tvFare.setText("含运费：¥"+(TextUtils.isEmpty(fare)? "0.00":fare));
            }
        });
        cartViewBinder.setOnCartRightCallBack(new CartViewBinder.OnCartRightCallBack() {
            @Override
            public void onAddCollectCallback(String goodsId) {
                mActivity.showProgressDialog();
                // Favourites a single goods id; the second argument is passed as 0.
                mToFavPresenter.goodToFav(goodsId, 0);
            }

            @Override
            public void onDeleteCallback(String cartId) {
                mActivity.showProgressDialog();
                presenter.cartDelete(cartId);
            }
        });

        // Only ShopcartInfo entries have a binder, so every item in mItems must be a ShopcartInfo.
        mAdapter.register(ShopcartInfo.class, cartViewBinder);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);
        // By the time the click fires the checkbox has already toggled, so isChecked is the new
        // state. With an empty list the click is undone.
        cbSelectAll.setOnClickListener(v -> {
            if (mItems.size() == 0) { // 无商品，全选和多选框均改为false
                cbSelectAll.setChecked(false);
                return;
            }
            try {
                if (cbSelectAll.isChecked()) {
                    selAll(true);
                } else {
                    selAll(false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        });
        // A logged-out user is sent to login before delete or checkout can run.
        tvBtn.setOnClickListener(v -> {
            if (BaseApplication.getInstance().needLogin()) {
                IntentUtil.gotoLoginActivity(mActivity);
                return;
            }
            if (isEdit) { // 删除
                try {
                    deleteCarts();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else { // 去结算
                toOrder();
            }
        });
    }

    /**
     * When logged out, the local list and totals are wiped and the empty view is shown. Otherwise
     * the list is requested and arrives in onShopcartList.
     */
    public void updateCart() {
        if (YiZhouApplication.getInstance().needLogin()) { // 抹去本地数据
            mItems.clear();
            mAdapter.setItems(mItems);
            mAdapter.notifyDataSetChanged();
            tvSelectAll.setText("全选");
            tvMoney.setText("¥0.00");
            tvFare.setText("含运费：¥0.00");
            visibilityEmptyView();
        } else { // 刷新数据
            mActivity.showProgressDialog();
            presenter.getCardList(true);
        }
    }

    private void setMoneyVisibility(int visibility) {
        tvTotal.setVisibility(visibility);
        tvFare.setVisibility(visibility);
        tvMoney.setVisibility(visibility);
    }

    // 全选/非全选
    private void selAll(boolean isSel) throws JSONException {
        JSONObject jsonBodyObj = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        List<ShopcartInfo> items = new ArrayList<>();
        for (Object object : mAdapter.getItems()) {
            if (object instanceof ShopcartInfo) {
                items.add((ShopcartInfo) object);
            }
        }
        for (ShopcartInfo shopcartInfo : items) {
            for (CartInfo cartItem : shopcartInfo.getCartItems()) {
                cartItem.setChecked(isSel);
                JSONObject cartObj = new JSONObject();
                cartObj.put("id", cartItem.getId());
                cartObj.put("checked", isSel);
                jsonArray.put(cartObj);
            }
        }
        jsonBodyObj.put("datas", jsonArray);
        mActivity.showProgressDialog();
        presenter.checkCartItem(jsonBodyObj); // 更新选中状态到服务器
    }

    // 删除
    private void deleteCarts() throws JSONException {
        // Reset first so ids from an earlier delete or checkout are not reused.
        cartIds = "";
        List<ShopcartInfo> items = new ArrayList<>();
        for (Object object : mAdapter.getItems()) {
            if (object instanceof ShopcartInfo) {
                items.add((ShopcartInfo) object);
            }
        }
        for (ShopcartInfo shopcartInfo : items) {
            for (CartInfo cartInfo : shopcartInfo.getCartItems()) {
                if (cartInfo.isChecked()) {
                    cartIds = cartIds + cartInfo.getId() + ",";
                }
            }

        }

        // Empty only when no item is checked, so nothing is sent to the server.
        if (TextUtils.isEmpty(cartIds)) {
            showToast("请选择要删除的商品");
            return;
        }
        mActivity.showProgressDialog();
        presenter.cartDelete(cartIds);
    }

    // 去下单
    private void toOrder() {
        // Same collection as deleteCarts. The result stays in cartIds for onSubmitSucc.
        cartIds = "";
        List<ShopcartInfo> items = new ArrayList<>();
        for (Object object : mAdapter.getItems()) {
            if (object instanceof ShopcartInfo) {
                items.add((ShopcartInfo) object);
            }
        }
        for (ShopcartInfo shopcartInfo : items) {
            for (CartInfo cartInfo : shopcartInfo.getCartItems()) {
                if (cartInfo.isChecked()) {
                    cartIds = cartIds + cartInfo.getId() + ",";
                }
            }

        }

        if (TextUtils.isEmpty(cartIds)) {
            showToast("请选择要购买的商品");
            return;
        }
        mActivity.showProgressDialog();
        presenter.submitShopcart(cartIds, 0);

    }

    /**
     * Replaces the list, then recounts the selection. For example, 3 items with 2 checked give
     * selectCount 2 and allSel false. The button then reads 去结算(2) with the highlighted colours.
     */
    @Override
    public void onShopcartList(List<ShopcartInfo> list, BigDecimal money, String fare, boolean isNext) {
        stopRefresh();
        tvMoney.setText(MathUtil.priceForAppWithSign(money.doubleValue()));
        // A fare is shown only when the total is above zero; otherwise it reads 0.00 whatever fare
        // was sent.
        if (money.doubleValue() > 0) {
            tvFare.setText("含运费：¥" +(TextUtils.isEmpty(fare)? "0.00":fare));
        } else {
            tvFare.setText("含运费：¥0.00");
        }
        // mItems is the same list given to the adapter, so changing it in place and notifying is
        // enough.
        mItems.clear();
        mItems.addAll(list);
        mAdapter.notifyDataSetChanged();
        visibilityEmptyView();
        // 更新是否全部被选中
        boolean allSel = true;
        selectCount = 0;
        for (ShopcartInfo shopcartInfo : list) {
            for (CartInfo cartInfo : shopcartInfo.getCartItems()) {
                if (cartInfo.isChecked()) {
                    selectCount++;
                } else {
                    allSel = false;
                }
            }
        }

        if (isEdit) {
            tvBtn.setText(String.format("删除(%1$s)", selectCount));
        } else {
            tvBtn.setText(String.format("去结算(%1$s)", selectCount));
        }
        // The button is greyed out when nothing is selected, but it stays clickable and the click
        // paths show a toast instead.
        if (selectCount > 0){
            tvBtn.setBackgroundColor(mActivity.getResources().getColor(R.color.orange_FF5C34));
            tvBtn.setTextColor(mActivity.getResources().getColor(R.color.white));
        }else {
            tvBtn.setBackgroundColor(mActivity.getResources().getColor(R.color.line));
            tvBtn.setTextColor(mActivity.getResources().getColor(R.color.gray_normal));
        }

        cbSelectAll.setChecked(allSel); // 更新全选状态
        if (mItems.size() == 0) { // 无商品，全选和多选框均改为false
            cbSelectAll.setChecked(false);
            return;
        }
    }


    /**
     * Called after each change to mItems so the empty view matches the list size.
     */
    private void visibilityEmptyView() {
        if (mItems.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCartDelete() {

        // The list is not reloaded here; a bus_update_car event is posted instead.
        EventBusUtil.post(EventBusUtil.getBundle("bus_update_car"));
        mActivity.hideProgressDialog();
    }

    @Override
    public void onSubmitSucc(String json) {
        mActivity.hideProgressDialog();
        // Parses the server JSON into PayConfirmInfo and opens the confirm screen as a cart
        // submit, passing the cartIds built in toOrder.
        PayConfirmInfo orderConfirmInfo = GsonUtil.GsonToBean(json, PayConfirmInfo.class);
        startActivity(ConfirmAnOrderActivity.intentFor(getContext(), null, ConfirmAnOrderActivity.CART_SUBMIT, 1, 0, 0, cartIds, orderConfirmInfo));
    }

    @Override
    public void stopRefresh() {
        mActivity.hideProgressDialog();
        // Null-checked because this can run before initRefreshView has set the layout.
        if (swipyrefreshlayout != null) {
            swipyrefreshlayout.setRefreshing(false);
        }
    }

    @Override
    public void onFail(String msg) {
        mActivity.hideProgressDialog();
        showToast(msg);
    }

    @Override
    public void onFavSucc() {
        mActivity.hideProgressDialog();
        showToast("收藏成功");
    }
}
