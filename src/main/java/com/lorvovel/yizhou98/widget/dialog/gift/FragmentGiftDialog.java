/*
 * Shows a bottom-anchored, full-screen popup where the user picks a gift, either from a
 * purchasable catalogue or from gifts they already own, and sends it to the user id set through
 * setZbUserId. The radio group switches one MultiTypeAdapter between the two lists, which
 * getGiftList and getMyGiftList fetch. Tapping a row builds selectGift. The buy button then hands
 * it to buyGift (payment chooser, then doBuyGift) or to buyMyGift. Outcomes reach the caller
 * through OnGridViewClickListener, and WeChat payment results arrive later as EventBus bundles.
 * The popup registers on EventBus when shown and unregisters on dismiss, and the first show waits
 * for the catalogue to load.
 */
package com.lorvovel.yizhou98.widget.dialog.gift;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenlenix.base.BaseActivity;
import com.zenlenix.enums.ApiCodeEnum;
import com.zenlenix.enums.ApiHttpEnum;
import com.zenlenix.model.BaseData;
import com.zenlenix.model.entity.PayType;
import com.zenlenix.model.entity.RechargeParams;
import com.zenlenix.model.entity.RequestBean;
import com.zenlenix.model.entity.WeChat;
import com.zenlenix.utils.PayUtil;
import com.zenlenix.utils.jutils.JUtils;
import com.zenlenix.utils.okhttp.CallBackUtil;
import com.zenlenix.utils.okhttp.OkhttpUtil;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.entity.Gift;
import com.lorvovel.yizhou98.entity.GiftEntity;
import com.lorvovel.yizhou98.tencent.YiZhouUserMgr;
import com.lorvovel.yizhou98.widget.dialog.PayMoneyDialogFragment;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.SimpleAnimationUtils;

public class FragmentGiftDialog extends BasePopupWindow {
    private RecyclerView recyclerView1;
    private MultiTypeAdapter mAdapter;
    private List<GiftEntity> mItems;
    /**
     * Gifts the user already owns, each flagged as an own gift; this list is replaced every time
     * the own-gift tab is selected.
     */
    private List<GiftEntity> myItems;
    public OnGridViewClickListener onGridViewClickListener;
    private RadioGroup radioGroup;
    private RadioButton rbBuyGift;
    private RadioButton rbMyGift;
    private TextView tvScore;
    private ImageView btnBuy;
    private PayMoneyDialogFragment mPayMoneyDialogFragment;
    /**
     * Gift built from the last tapped row. It is null until a row is tapped and is reset on each
     * tab switch, so the buy button refuses to send until a new pick is made.
     */
    private Gift selectGift;
    private BaseActivity activity;
    private PayUtil payUtil;
    /**
     * Recipient id used by both send paths; nothing here fills it, so setZbUserId has to be called
     * before the buy button is pressed.
     */
    private String mUserId;

    /**
     * Anchors the popup to the bottom centre over a transparent full-screen background and wires
     * all views once. The PayUtil built here serves the WeChat and Alipay branches of doBuyGift.
     */
    public FragmentGiftDialog(@NonNull BaseActivity activity) {
        super(activity);
        this.activity = activity;
        setPopupGravity(Gravity.CENTER | Gravity.BOTTOM);
        setBackgroundColor(Color.TRANSPARENT);
        setPopupWindowFullScreen(true);
        this.payUtil = new PayUtil(activity);
        initView();
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.common_gift_dialog_layout);
    }


    public void setZbUserId(String zbUserId) {
        this.mUserId = zbUserId;
    }

    private void initView() {
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        rbBuyGift = (RadioButton) findViewById(R.id.rb_buy_gift);
        rbMyGift = (RadioButton) findViewById(R.id.rb_my_gift);
        tvScore = (TextView) findViewById(R.id.tv_score);
        btnBuy = (ImageView) findViewById(R.id.btn_buy);

        // Created once and reused by every buyGift call, which only swaps its callback.
        mPayMoneyDialogFragment = PayMoneyDialogFragment.newInstance().setTitleStr("购买方式").setPayType(1);
        // Checked before the listener is attached, so this default selection triggers no fetch
        // while mAdapter is still null.
        rbBuyGift.setChecked(true);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Catalogue tab: reuses the cached list when it has entries, otherwise fetches it
                // with isShow false so the popup is not shown a second time.
                if (checkedId == R.id.rb_buy_gift) {
                    selectGift = null;
                    if (mItems == null || mItems.size() == 0) {
                        getGiftList(false);
                    } else {
                        mAdapter.setItems(mItems);
                        mAdapter.notifyDataSetChanged();
                    }
                } else if (checkedId == R.id.rb_my_gift) {
                    selectGift = null;
                    // Cleared so the own-gift list is always reloaded
                    myItems = null;
                    if (myItems == null || myItems.size() == 0) {
                        getMyGiftList();
                    } else {
                        mAdapter.setItems(myItems);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        mAdapter = new MultiTypeAdapter();
        // Starts empty so the first showPopupWindow call goes through getGiftList.
        mItems = new ArrayList<>();
        GiftViewBinder binder = new GiftViewBinder();
        binder.setOnClickCallBack(new GiftViewBinder.OnClickCallBack() {
            @Override
            public void onCallback(int position, GiftEntity giftEntity) {
                // Single selection: clear the flag on every catalogue entry, mark the tapped one,
                // then redraw all rows so only that cell carries the highlight.
                for (GiftEntity giftEntity1 : mItems) {
                    giftEntity1.setCheck(false);
                }
                // Snapshot of the tapped entry with a count of one, plus the sender's nickname and
                // avatar from YiZhouUserMgr, for the listener to use.
                selectGift = new Gift();
                selectGift.name = giftEntity.getName();
                selectGift.num = 1;
                selectGift.giftImageUrl = giftEntity.getImageUrl();
                selectGift.giftMessage = "送你一个小礼物";
                selectGift.point = giftEntity.getPoint();
                selectGift.id = giftEntity.getId();
                selectGift.nickname = YiZhouUserMgr.getInstance().getNickname();
                selectGift.userAvatar = YiZhouUserMgr.getInstance().getHeadPic();
                giftEntity.setCheck(true);
                mAdapter.notifyDataSetChanged();
            }
        });
        mAdapter.register(GiftEntity.class, binder);
        // One horizontal row of gift cells that scrolls sideways.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        recyclerView1 = (RecyclerView) findViewById(R.id.recyclerView1);
        recyclerView1.setLayoutManager(layoutManager);
        recyclerView1.setLayoutManager(layoutManager);
        recyclerView1.setAdapter(mAdapter);
        btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checked tab decides the path: paying for a catalogue gift or giving one the
                // user already owns.
                if (rbBuyGift.isChecked()) {
                    buyGift(mUserId);
                } else if (rbMyGift.isChecked()) {
                    buyMyGift(mUserId);
                }
            }
        });
        findViewById(R.id.btn_close2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }



    @Override
    public void showPopupWindow() {
        // Checked first because showPopupWindow runs twice on the first open: once from the caller
        // and again from getGiftList after the list loads.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // On the first show the popup stays hidden until getGiftList returns a non-empty list and
        // calls back here; if the fetch fails or returns no gifts, nothing is shown. With the list
        // cached, it resets to the catalogue tab and shows at once.
        if (mItems == null || mItems.size() == 0) {
            getGiftList(true);
        } else {
            rbBuyGift.setChecked(true);
            super.showPopupWindow();
        }

    }

    public final static FragmentGiftDialog newInstance(BaseActivity activity) {
        return new FragmentGiftDialog(activity);
    }

    public FragmentGiftDialog setOnGridViewClickListener(OnGridViewClickListener onGridViewClickListener) {
        this.onGridViewClickListener = onGridViewClickListener;
        return this;

    }

    @Override
    protected Animation onCreateShowAnimation() {
        // Slides up from its full height to rest over 500 ms; the dismiss animation reverses this.
        return SimpleAnimationUtils.getTranslateVerticalAnimation(1.0f, 0.0f, 500);
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return SimpleAnimationUtils.getTranslateVerticalAnimation(0.0f, 1.0f, 500);
    }

    /**
     * Gives a gift the user already owns to userId. On success the listener receives type 2,
     * while purchases report type 1.
     */
    private void buyMyGift(String userId) {
        if (selectGift == null) {
            JUtils.Toast("请选择您要送的礼物");
            return;
        }
        // Every callback path, failure or response, hides this progress dialog again.
        activity.showProgressDialog();
        RequestBean bean = new RequestBean();
        bean.addParams("toUser", userId);
        // The server receives the selected gift's id as contId and the recipient as toUser.
        bean.addParams("contId", selectGift.id.intValue());
        OkhttpUtil.okHttpPost("https://shop.example/api" + ApiHttpEnum.giveGift.getUrl(), bean.getParams(), new CallBackUtil.CallBackData() {

            @Override
            public void onFailure(Call call, Exception e) {
                activity.hideProgressDialog();
                JUtils.Toast("送礼物失败，请重试");
            }

            @Override
            public void onResponse(BaseData mData) {
                activity.hideProgressDialog();
                if (mData != null) {
                    if (mData.getCode() == ApiCodeEnum.success.getCode()) {
                        onGridViewClickListener.click(selectGift, 2);
                    } else {
                        // Uses the server's message when present, otherwise the generic failure
                        // text.
                        JUtils.Toast(mData.getMessage() != null ? mData.getMessage() : ApiCodeEnum.failed.getMessage());
                    }
                } else {
                    JUtils.Toast("送礼物失败，请重试");
                }
            }
        });
    }


    private void buyGift(String userId) {
        if (selectGift == null) {
            JUtils.Toast("请选择您要送的礼物");
            return;
        }
        // Only the latest callback stays on the shared chooser. The chooser closes before the
        // order request starts, and doBuyGift reads selectGift at the moment the user picks a
        // payment type.
        mPayMoneyDialogFragment.setCallback(new PayMoneyDialogFragment.OnPayTypeCallback() {
            @Override
            public void onCallback(PayType payType, String str) {
                mPayMoneyDialogFragment.dismiss();
                doBuyGift(payType);
            }
        }).show(activity.getSupportFragmentManager(), "购买方式弹窗");
    }

    /**
     * Places the order for selectGift with the chosen payment id and finishes according to the
     * payment type. INTEGRAL_PAY and OVER_PAY are complete on server success. WeChat hands signed
     * parameters to payUtil and waits for an EventBus result. Alipay reports through its own
     * listener.
     */
    private void doBuyGift(final PayType payType) {
        activity.showProgressDialog();
        RequestBean bean = new RequestBean();
        bean.addParams("payId", payType.getId());
        bean.addParams("contId", selectGift.id.intValue());
        OkhttpUtil.okHttpPost("https://shop.example/api" + ApiHttpEnum.buyGift.getUrl(), bean.getParams(), new CallBackUtil.CallBackData() {

            @Override
            public void onFailure(Call call, Exception e) {
                activity.hideProgressDialog();
                JUtils.Toast("送礼物失败，请重试");
            }

            @Override
            public void onResponse(BaseData mData) {
                activity.hideProgressDialog();
                if (mData != null) {
                    if (mData.getCode() == ApiCodeEnum.success.getCode()) {
                        // A payment type matching none of these cases gets neither a callback nor
                        // a message.
                        switch (payType.getType()) {
                            case PayMoneyDialogFragment.INTEGRAL_PAY:
                                onGridViewClickListener.click(selectGift, 1);
                                break;
                            case PayMoneyDialogFragment.OVER_PAY:
                                onGridViewClickListener.click(selectGift, 1);
                                break;
                            case PayMoneyDialogFragment.WECHAT_PAY: {//微信支付
                                // Copies the server's signed order fields into a WeChat object for
                                // payUtil.wx_pay; success arrives later through getEventBus, not
                                // here.
                                RechargeParams params = mData.getResultInfo(RechargeParams.class);
                                WeChat weChat = new WeChat();
                                weChat.setSign(params.getSign());
                                weChat.setAppId(params.getAppId());
                                weChat.setNonceStr(params.getNonceStr());
                                weChat.setPartnerId(params.getPartnerId());
                                weChat.setPrepayId(params.getPrepayId());
                                weChat.setTimestamp(params.getTimestamp());
                                payUtil.wx_pay(weChat);
                                break;
                            }
                            case PayMoneyDialogFragment.ALIPAY_PAY: {//支付宝支付
                                RechargeParams params = mData.getResultInfo(RechargeParams.class);
                                // Alipay takes only the returned sign string and reports the
                                // outcome directly, so type 1 is sent only from onPaySucc.
                                payUtil.aliPay(params.getSign(), new PayUtil.OnPayResultListener() {
                                    @Override
                                    public void onPaySucc() {
                                        onGridViewClickListener.click(selectGift, 1);
                                    }

                                    @Override
                                    public void onPayFail() {
                                        JUtils.Toast("支付失败");
                                    }
                                });
                                break;
                            }
                        }
                    } else {
                        JUtils.Toast(mData.getMessage() != null ? mData.getMessage() : ApiCodeEnum.failed.getMessage());
                    }
                } else {
                    JUtils.Toast("送礼物失败，请重试");
                }
            }
        });
    }

    /**
     * Fetches the first page of up to 100 catalogue gifts (start 1, count 100). isShow is true
     * only when called from showPopupWindow, which this method re-enters once the list is
     * non-empty.
     */
    private void getGiftList(final boolean isShow) {
        activity.showProgressDialog();
        RequestBean bean = new RequestBean();
        bean.addParams("start", 1);
        bean.addParams("count", 100);
        OkhttpUtil.okHttpPost("https://shop.example/api" + ApiHttpEnum.getGiftList.getUrl(), bean.getParams(), new CallBackUtil.CallBackData() {

            @Override
            public void onFailure(Call call, Exception e) {
                activity.hideProgressDialog();
                JUtils.Toast("获取礼物列表失败");
            }

            @Override
            public void onResponse(BaseData mData) {
                activity.hideProgressDialog();
                if (mData != null) {
                    if (mData.getCode() == ApiCodeEnum.success.getCode()) {
                        // Overwrites the cache even with null or an empty list, so an empty reply
                        // leaves the popup unshown and the next show fetches again.
                        mItems = mData.getDataList("list", GiftEntity.class);
                        if (mItems != null && mItems.size() > 0) {
                            mAdapter.setItems(mItems);
                            mAdapter.notifyDataSetChanged();
                            if (isShow) {
                                showPopupWindow();
                            }
                        }
                    } else {
                        JUtils.Toast(mData.getMessage() != null ? mData.getMessage() : ApiCodeEnum.failed.getMessage());
                    }
                } else {
                    JUtils.Toast("获取礼物列表失败");
                }
            }
        });
    }

    /**
     * Uses the same paging as getGiftList, but for owned gifts. Each entry is flagged as an own
     * gift so the binder hides its point price.
     */
    private void getMyGiftList() {
        activity.showProgressDialog();
        RequestBean bean = new RequestBean();
        bean.addParams("start", 1);
        bean.addParams("count", 100);
        OkhttpUtil.okHttpPost("https://shop.example/api" + ApiHttpEnum.getMyGiftList.getUrl(), bean.getParams(), new CallBackUtil.CallBackData() {

            @Override
            public void onFailure(Call call, Exception e) {
                activity.hideProgressDialog();
                JUtils.Toast("获取礼物列表失败");
            }

            @Override
            public void onResponse(BaseData mData) {
                activity.hideProgressDialog();
                if (mData != null) {
                    if (mData.getCode() == ApiCodeEnum.success.getCode()) {
                        myItems = mData.getDataList("list", GiftEntity.class);
                        if (myItems != null && myItems.size() > 0) {
                            for (GiftEntity giftEntity1 : myItems) {
                                giftEntity1.setMyGift(true);
                            }
                            mAdapter.setItems(myItems);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // Nothing is owned: checking the catalogue tab fires the radio
                            // listener, which restores the cached catalogue or fetches it.
                            JUtils.Toast("您还没有礼物！");
                            rbBuyGift.setChecked(true);
                        }
                    } else {
                        JUtils.Toast(mData.getMessage() != null ? mData.getMessage() : ApiCodeEnum.failed.getMessage());
                    }
                } else {
                    JUtils.Toast("获取礼物列表失败");
                }
            }
        });
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        // Pairs with the registration in showPopupWindow, so a dismissed popup stops receiving
        // payment events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives WeChat payment results posted as Bundles whose event-type key holds a success,
     * cancel or failure value. Success reports the current selectGift as a purchase (type 1).
     */
    @Subscribe
    public void getEventBus(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        String type = bundle.getString("intent_key_event_type");
        if (TextUtils.equals("bus_wx_pay_success", type)) {
            onGridViewClickListener.click(selectGift, 1);
        } else if (TextUtils.equals("bus_wx_pay_cancel", type)) {
            JUtils.Toast("支付取消");
        } else if (TextUtils.equals("bus_wx_pay_failed", type)) {
            JUtils.Toast("支付失败");
        }
    }

    /**
     * Implemented by the host to act on a sent gift; it must be set before any send completes,
     * because every success path calls it directly.
     */
    public interface OnGridViewClickListener {
        void click(Gift gift, int type);
    }

}
