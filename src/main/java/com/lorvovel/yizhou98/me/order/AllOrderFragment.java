/*
 * Shows one tab of the user's order list, filtered by the status given to newInstance, and runs
 * the actions offered on each order. Pages of orders come from OrderListPresenter into mItems,
 * which the MultiTypeAdapter renders through AllOrderViewBinder. Pulling down reloads page 1 and
 * pulling up requests page mPage. Row buttons are told apart by their label text and start a
 * cancel, delete, receipt confirmation, payment or navigation, and each success callback for a
 * server action clears the list and reloads page 1. Payment goes through PayMoneyDialogFragment,
 * an optional pay-password check by CheckPayPasswordPresenter and then doPay, and WeChat results
 * arrive later as EventBus Bundles.
 */
package com.lorvovel.yizhou98.me.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenlenix.base.BaseFragment;
import com.zenlenix.model.BaseData;
import com.zenlenix.model.entity.OrderDetail;
import com.zenlenix.model.entity.PayType;
import com.zenlenix.model.entity.RechargeParams;
import com.zenlenix.model.entity.WeChat;
import com.zenlenix.presenter.order.CheckPayPasswordPresenter;
import com.zenlenix.presenter.order.OrderListPresenter;
import com.zenlenix.utils.PayUtil;
import com.zenlenix.utils.VoidRepeatClickUtil;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.cart.ui.OrderDetailActivity;
import com.lorvovel.yizhou98.cart.ui.PayResultActivity;
import com.lorvovel.yizhou98.me.adapter.AllOrderViewBinder;
import com.lorvovel.yizhou98.me.my.ModifyPayPwdActivity;
import com.lorvovel.yizhou98.me.my.SetPayPwdActivity;
import com.lorvovel.yizhou98.utils.DialogUtils;
import com.lorvovel.yizhou98.utils.IntentUtil;
import com.lorvovel.yizhou98.widget.dialog.CustomDialog;
import com.lorvovel.yizhou98.widget.dialog.PayMoneyDialogFragment;

import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AllOrderFragment extends BaseFragment<OrderListPresenter>
        implements OrderListPresenter.IOrderListView, CheckPayPasswordPresenter.ICheckPayPwdView {

    private RecyclerView mRecyclerView;
    private SwipyRefreshLayout swipyrefreshlayout;
    /**
     * Renders mItems; the same Items instance is kept and refilled, so clear or addAll followed by
     * a notify call is enough to update the list on screen.
     */
    private MultiTypeAdapter mAdapter = new MultiTypeAdapter();
    private Items mItems = new Items();
    /**
     * Next page to request on pull-up. It is set to 2 after page 1 loads and goes up by one after
     * each later page.
     */
    private int mPage;
    /**
     * Pay parameters of a pending WeChat payment, read when its result event arrives so the result
     * screen can show the order id and amount.
     */
    private RechargeParams payConfirmInfo;
    private PayUtil payUtil;
    /**
     * Order status filter sent with every getOrderList call; it stays -1 when no arguments were
     * given.
     */
    private int status = -1;
    /**
     * One dialog instance serves every Pay click; its callback is replaced on each click, so it
     * always refers to the order tapped last.
     */
    private PayMoneyDialogFragment mPayMoneyDialogFragment;
    /**
     * Goods type of the order chosen last for payment. "1" (points goods, per the comment in init)
     * switches every result screen to the POINTS_ variants.
     */
    private String goodsType;
    private View emptyView;
    private CheckPayPasswordPresenter mCheckPayPasswordPresenter;

    public static AllOrderFragment newInstance(int status) {
        AllOrderFragment fragment = new AllOrderFragment();
        Bundle args = new Bundle();
        // Uses the same key that onCreate reads, so the filter lives in the fragment arguments
        // instead of a field set from outside.
        args.putInt("com.qianseit.westore.EXTRA_VALUE", status);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing key falls back to -1, the same value as the field default.
            status = getArguments().getInt("com.qianseit.westore.EXTRA_VALUE", -1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in init, so payment events stop reaching this fragment once
        // it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void init(View view) {
        // Registration lets onEventMainThread receive the WeChat payment result Bundles.
        EventBus.getDefault().register(this);
        payUtil = new PayUtil(mActivity);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        swipyrefreshlayout = (SwipyRefreshLayout) view.findViewById(R.id.swipyRefreshLayout);
        emptyView = view.findViewById(R.id.empty_view);
        //配置刷新动作
        initRefreshView();
        mPayMoneyDialogFragment = PayMoneyDialogFragment.newInstance()
                .setTitleStr("付款")
                .setPayType(2);
        //初始化Recycle
        final AllOrderViewBinder binder = new AllOrderViewBinder();
        binder.setOnClickListener(new AllOrderViewBinder.OnItemViewClickListener() {
            @Override
            public void onClick(View view, final OrderDetail item) {
                // Buttons are told apart only by their trimmed label text, so a label changed in
                // the binder must be changed here too. A click on any view that is not a TextView
                // opens the order detail.
                if (view instanceof TextView) {
                    String text = ((TextView) view).getText().toString().trim();
                    if (TextUtils.equals("取消订单", text)) {
                        // The progress dialog is hidden either by onFail or by onOrderListSucc,
                        // after the success callback has reloaded page 1.
                        mActivity.showProgressDialog();
                        presenter.orderCancel(item.getId());
                    } else if (TextUtils.equals("付款", text)) {
                        //1积分商品
                        goodsType = item.getGoodsType();
                        mPayMoneyDialogFragment.setCallback(new PayMoneyDialogFragment.OnPayTypeCallback() {
                            @Override
                            public void onCallback(final PayType pay, final String hasPayPwd) {
                                // Drops a second tap that comes right after the first, so one
                                // order cannot be paid twice.
                                if (VoidRepeatClickUtil.isFastDoubleClick()) return;
                                if (pay.getType() == PayMoneyDialogFragment.OVER_PAY || pay.getType() == PayMoneyDialogFragment.INTEGRAL_PAY) {
                                    //这两种支付方式需要输入支付密码
                                    if (!TextUtils.isEmpty(hasPayPwd) && "1".equals(hasPayPwd)) {
                                        DialogUtils.showPayPwdFromButtom(mActivity, new CustomDialog.OnDialogClickListener() {
                                            @Override
                                            public void onClick(CustomDialog dialog, String password, int requestCode) {
                                                // mItem and mPay must be saved before checkPayPwd,
                                                // because onCheckPayPwdSucc reads them to place the
                                                // payment after the password is accepted.
                                                mItem = item;
                                                mPay = pay;
                                                mActivity.showProgressDialog();
                                                mCheckPayPasswordPresenter.checkPayPwd(password);
                                            }
                                        }, new CustomDialog.OnDialogCancelListener() {
                                            @Override
                                            public void onCancel(CustomDialog dialog) {
                                                // Cancelling the password dialog opens the screen
                                                // for changing the pay password, not a plain
                                                // dismiss.
                                                IntentUtil.gotoIsLoginActivity(mActivity, ModifyPayPwdActivity.class);
                                            }
                                        });
                                    } else {
                                        //未设置支付密码
                                        DialogUtils.showMessageDg(mActivity, "您还未设置支付密码，请先设置支付密码", "确定", new CustomDialog.OnDialogConfirmListener() {
                                            @Override
                                            public void onConfirm(CustomDialog dialog) {
                                                IntentUtil.gotoIsLoginActivity(mActivity, SetPayPwdActivity.class);
                                            }
                                        });
                                    }
                                } else {
                                    mActivity.showProgressDialog();
                                    // Other pay types go straight to the server, and
                                    // onOrderPaySucc passes the returned parameters to doPay.
                                    presenter.orderPayOrder(item.getId(), pay);
                                }
                                // The chooser closes after every choice that gets past the
                                // double-tap guard, including the paths that only open another
                                // dialog.
                                mPayMoneyDialogFragment.dismiss();
                            }
                        }).show(getFragmentManager(), "支付弹窗");
                    } else if (TextUtils.equals("申请退款", text)) {

                    } else if (TextUtils.equals("删除订单", text)) {
                        mActivity.showProgressDialog();
                        presenter.orderDelete(item.getId());
                    } else if (TextUtils.equals("查看物流", text)) {
                        if (!VoidRepeatClickUtil.isFastDoubleClick()) {
                            Intent intent = new Intent(view.getContext(), LogisticsMessageActivity.class);
                            // The logistics screen receives only the order id under "orderId".
                            intent.putExtra("orderId", item.getId());
                            startActivity(intent);
                        }
                    } else if (TextUtils.equals("确认收货", text)) {
                        mActivity.showProgressDialog();
                        presenter.orderDelivery(item.getId());
                    } else if (TextUtils.equals("评价", text)) {
                        if (!VoidRepeatClickUtil.isFastDoubleClick()) {
                            Bundle bundle = new Bundle();
                            // The whole OrderDetail is passed as a Serializable extra for the
                            // review screen.
                            bundle.putSerializable("com.qianseit.westore.EXTRA_DATA", item);
                            IntentUtil.gotoActivity(mActivity, ReleaseEvaluateActivity.class, bundle);
                        }
                    } else if (TextUtils.equals("查看订单", text)) {
                        if (!VoidRepeatClickUtil.isFastDoubleClick()) {
                            // The order id is narrowed with intValue() because the detail screen
                            // is opened with an int id.
                            AllOrderFragment.this.startActivity(OrderDetailActivity.intentFor(view.getContext(), item.getId().intValue()));
                        }
                    }
                } else {
                    if (!VoidRepeatClickUtil.isFastDoubleClick()) {
                        AllOrderFragment.this.startActivity(OrderDetailActivity.intentFor(view.getContext(), item.getId().intValue()));
                    }
                }
            }
        });

        // Each OrderDetail in mItems is bound by this binder, so the click listener above covers
        // every row.
        mAdapter.register(OrderDetail.class, binder);
        mAdapter.setItems(mItems);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        // The presenter is created after the listeners are attached; they read the field only when
        // fired, which happens after init has finished.
        presenter = new OrderListPresenter(this);
        // The list starts empty until a page of orders is loaded.
        mItems.clear();
        mCheckPayPasswordPresenter = new CheckPayPasswordPresenter(this);
    }

    private OrderDetail mItem;
    private PayType mPay;

    @Override
    public void onResume() {
        super.onResume();
        // Only a visible fragment reloads on resume, so hidden tabs fetch nothing. The reload
        // always starts again at page 1.
        if (isVisible()) {
            presenter.getOrderList(1, status);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bundle bundle) {
        // only the fragment that started a payment handles its result
        if (bundle != null && payConfirmInfo != null) {
            // A Bundle whose event type matches none of the three values leaves payConfirmInfo
            // set, so a later result for the same payment is still handled.
            String eventType = bundle.getString("intent_key_event_type");
            if ("bus_wx_pay_success".equals(eventType)) {
                Intent intent = new Intent(mActivity, PayResultActivity.class);
                intent.putExtra("orderId", payConfirmInfo.getOrderId());
                intent.putExtra("amount", payConfirmInfo.getPayAmount());
                if ("1".equals(goodsType)) {
                    intent.putExtra("payResult", PayResultActivity.POINTS_SUCCESS);
                } else {
                    intent.putExtra("payResult", PayResultActivity.PAY_SUCCESS);
                }
                startActivity(intent);
                // Clearing the field makes further WeChat events be ignored until doPay stores a
                // new payment.
                payConfirmInfo = null;
            } else if ("bus_wx_pay_failed".equals(eventType)) {
                Intent intent = new Intent(mActivity, PayResultActivity.class);
                intent.putExtra("orderId", payConfirmInfo.getOrderId());
                intent.putExtra("amount", payConfirmInfo.getPayAmount());
                if ("1".equals(goodsType)) {
                    intent.putExtra("payResult", PayResultActivity.POINTS_FAIL);
                } else {
                    intent.putExtra("payResult", PayResultActivity.PAY_FAIL);
                }
                startActivity(intent);
                payConfirmInfo = null;
            } else if ("bus_wx_pay_cancel".equals(eventType)) {
                Intent intent = new Intent(mActivity, PayResultActivity.class);
                intent.putExtra("orderId", payConfirmInfo.getOrderId());
                intent.putExtra("amount", payConfirmInfo.getPayAmount());
                if ("1".equals(goodsType)) {
                    intent.putExtra("payResult", PayResultActivity.POINTS_FAIL);
                } else {
                    intent.putExtra("payResult", PayResultActivity.PAY_FAIL);
                }
                startActivity(intent);
                payConfirmInfo = null;
            }
        }
    }

    /**
     * 初始化刷新view
     */
    private void initRefreshView() {
        // BOTH enables pull-down and pull-up, told apart by the direction passed to onRefresh.
        swipyrefreshlayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
        swipyrefreshlayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    // Pull-down empties the list first, so it stays blank until page 1 returns.
                    mItems.clear();
                    mAdapter.notifyDataSetChanged();
                    presenter.getOrderList(1, status);
                } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    // Pull-up asks for the next unloaded page. mPage changes only in
                    // onOrderListSucc, so after a failure another pull asks for the same page
                    // again.
                    presenter.getOrderList(mPage, status);
                }
            }
        });
    }

    @Override
    protected void ui(int what, Message msg) {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_all_order;
    }

    @Override
    public void onOrderListSucc(BaseData data, int page) {
        stopRefresh();
        mActivity.hideProgressDialog();
        stopRefresh();
        // Orders are read from the "list" key of the response.
        List<OrderDetail> result = data.getDataList("list", OrderDetail.class);
        // A page-1 result replaces every row and resets mPage. For example, after page 1 mPage is
        // 2, and after a page-2 result it becomes 3.
        if (page == 1) {
            mPage = 2;
            mItems.clear();
            mItems.addAll(result);
            mAdapter.setItems(mItems);
            mAdapter.notifyDataSetChanged();
            stopRefresh();
        } else {
            ++mPage;
            // The insert range covers only the new rows: with 20 rows present and 10 added,
            // beginPos is 20 and the count is 10.
            int beginPos = mItems.size();
            mItems.addAll(result);
            int endPos = mItems.size();
            mAdapter.setItems(mItems);
            mAdapter.notifyItemRangeInserted(beginPos, endPos - beginPos);
            // mPage has already advanced even when a later page brings no rows.
            if (result == null || result.size() <= 0) {
                showToast("没有更多数据了");
            }
            stopRefresh();
        }
        // Checked after either branch, so a page-1 result with no orders shows the empty view and
        // any rows hide it.
        if (mAdapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onOrderPaySucc(RechargeParams payConfirmInfo, PayType pay) {
        mActivity.hideProgressDialog();
        // Hides the dialog shown before orderPayOrder, whether the pay call came from a row or
        // after the password check.
        doPay(payConfirmInfo, pay);
    }

    private void doPay(final RechargeParams payConfirmInfo, PayType pay) {
        // A null pay type stops here with a prompt and leaves payConfirmInfo as it was.
        if (pay == null) {
            showToast("请选择支付方式");
            return;
        }
        // This must be stored before the WeChat handoff. The WeChat result only arrives later as
        // an EventBus Bundle, and onEventMainThread ignores events while this field is null, so
        // only a WeChat payment sets it and its result clears it.
        this.payConfirmInfo = pay.getType() == PayMoneyDialogFragment.WECHAT_PAY ? payConfirmInfo : null;
        // Captured as final so the Alipay listener can still use it when it is called later.
        final String orderId = payConfirmInfo.getOrderId();
        switch (pay.getType()) {
            // Points and balance payment are already completed by the server call, so the success
            // screen opens directly with no client SDK.
            case PayMoneyDialogFragment.INTEGRAL_PAY://积分支付
            case PayMoneyDialogFragment.OVER_PAY://余额支付
                // Both cases share this block through the fall-through from the points case.
                Intent intent = new Intent(mActivity, PayResultActivity.class);
                intent.putExtra("orderId", orderId);
                intent.putExtra("amount", payConfirmInfo.getPayAmount());
                if ("1".equals(goodsType)) {
                    intent.putExtra("payResult", PayResultActivity.POINTS_SUCCESS);
                } else {
                    intent.putExtra("payResult", PayResultActivity.PAY_SUCCESS);
                }
                startActivity(intent);
                break;
            case PayMoneyDialogFragment.WECHAT_PAY://微信支付
                WeChat mWeChat = new WeChat();
                mWeChat.setSign(payConfirmInfo.getSign());
                mWeChat.setAppId(payConfirmInfo.getAppId());
                mWeChat.setNonceStr(payConfirmInfo.getNonceStr());
                mWeChat.setPartnerId(payConfirmInfo.getPartnerId());
                mWeChat.setPrepayId(payConfirmInfo.getPrepayId());
                mWeChat.setTimestamp(payConfirmInfo.getTimestamp());
                // The outcome of the WeChat payment arrives later through onEventMainThread, not
                // as a return value here.
                payUtil.wx_pay(mWeChat);
                break;
            case PayMoneyDialogFragment.ALIPAY_PAY://支付宝
                // Alipay reports through this listener instead of EventBus, so it uses the
                // captured orderId and parameters and never reads the payConfirmInfo field.
                payUtil.aliPay(payConfirmInfo.getSign(), new PayUtil.OnPayResultListener() {
                    @Override
                    public void onPaySucc() {
                        Intent intent = new Intent(mActivity, PayResultActivity.class);
                        intent.putExtra("orderId", orderId);
                        intent.putExtra("amount", payConfirmInfo.getPayAmount());
                        if ("1".equals(goodsType)) {
                            intent.putExtra("payResult", PayResultActivity.POINTS_SUCCESS);
                        } else {
                            intent.putExtra("payResult", PayResultActivity.PAY_SUCCESS);
                        }
                        startActivity(intent);
                    }

                    @Override
                    public void onPayFail() {
                        // A failure shows a toast and also opens the result screen with the fail
                        // code.
                        showToast("支付失败");
                        Intent intent = new Intent(mActivity, PayResultActivity.class);
                        intent.putExtra("orderId", orderId);
                        intent.putExtra("amount", payConfirmInfo.getPayAmount());
                        if ("1".equals(goodsType)) {
                            intent.putExtra("payResult", PayResultActivity.POINTS_FAIL);
                        } else {
                            intent.putExtra("payResult", PayResultActivity.PAY_FAIL);
                        }
                        startActivity(intent);
                    }
                });
                break;
            // Any other pay type does nothing more once the progress dialog has been hidden.
            default:
                break;
        }
    }

    @Override
    public void onDeleteSucc() {
        // Delete, cancel and receipt confirmation all clear the list and reload page 1, which sets
        // mPage back to 2 once that page arrives.
        mItems.clear();
        showToast("删除成功");
        mAdapter.setItems(mItems);
        mAdapter.notifyDataSetChanged();
        presenter.getOrderList(1, status);
    }

    @Override
    public void onCancelSucc() {
        mItems.clear();
        showToast("取消成功");
        mAdapter.setItems(mItems);
        mAdapter.notifyDataSetChanged();
        presenter.getOrderList(1, status);
    }

    @Override
    public void onDeliverySucc() {
        showToast("确认收货成功");
        mItems.clear();
        mAdapter.setItems(mItems);
        mAdapter.notifyDataSetChanged();
        presenter.getOrderList(1, status);
    }

    @Override
    public void stopRefresh() {
        swipyrefreshlayout.setRefreshing(false);
    }

    @Override
    public void onFail(String msg) {
        // Shared failure handler for both presenters: it stops the refresh spinner, hides the
        // progress dialog and shows the server message.
        stopRefresh();
        mActivity.hideProgressDialog();
        showToast(msg);
    }

    @Override
    public void onCheckPayPwdSucc(BaseData data) {
        //支付密码
        if ("1".equals(data.getStringData("status"))) {
            if (mItem != null && mPay != null) {
                presenter.orderPayOrder(mItem.getId(), mPay);
            } else {
                // Reached when the password dialog saved no order or no pay type.
                showToast("操作异常");
            }
        } else {
            mActivity.hideProgressDialog();
            showToast("支付密码错误，请重新输入");
        }
    }

}
