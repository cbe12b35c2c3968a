/*
 * Shows the user's profile page (avatar, name, masked account, membership badge, points,
 * favourites, history, order-status badges, balance and revenue) and routes taps to the matching
 * screens. initView binds every view and wires the listeners once. getUserInfo posts a request,
 * stores the returned UserInfo in the application, and then userUpdate redraws all views from that
 * stored copy. Refreshes come from onResume while visible, from setUserVisibleHint once the views
 * exist, and from a pull at the top, which sends users who need login to the login screen instead.
 * userUpdate falls back to zeros and a default name when no user is stored.
 */
package com.lorvovel.yizhou98.me;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlenix.base.BaseApplication;
import com.zenlenix.base.BaseFragment;
import com.zenlenix.enums.ApiCodeEnum;
import com.zenlenix.enums.ApiHttpEnum;
import com.zenlenix.model.BaseData;
import com.zenlenix.model.entity.RequestBean;
import com.zenlenix.model.entity.UserInfo;
import com.zenlenix.utils.UrlEncoderUtils;
import com.zenlenix.utils.jutils.JUtils;
import com.zenlenix.utils.okhttp.CallBackUtil;
import com.zenlenix.utils.okhttp.OkhttpUtil;
import com.lljjcoder.style.citylist.Toast.ToastUtils;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.YiZhouApplication;
import com.lorvovel.yizhou98.home.ui.CouponCentreActivity;
import com.lorvovel.yizhou98.me.address.MyAddressActivity;
import com.lorvovel.yizhou98.me.broadcast.AnchorHomeActivity;
import com.lorvovel.yizhou98.me.broadcast.ApplyLiveBroadcastActivity;
import com.lorvovel.yizhou98.me.integral.MyScoresActivity;
import com.lorvovel.yizhou98.me.message.MessageActivity;
import com.lorvovel.yizhou98.me.my.CollectListActivity;
import com.lorvovel.yizhou98.me.my.CookiesListActivity;
import com.lorvovel.yizhou98.me.my.FeedBackActivity;
import com.lorvovel.yizhou98.me.my.MyBalanceActivity;
import com.lorvovel.yizhou98.me.my.MyIncomeActivity;
import com.lorvovel.yizhou98.me.my.MyQrCodeActivity;
import com.lorvovel.yizhou98.me.order.MyOrderActivity;
import com.lorvovel.yizhou98.utils.IntentUtil;
import com.lorvovel.yizhou98.utils.imagedisplay.ImageUtils;
import com.lorvovel.yizhou98.widget.dialog.CustomDialog;
import com.lorvovel.yizhou98.widget.dialog.UnqualifiedDialogFragment;

import de.hdodenhof.circleimageview.CircleImageView;

import java.math.BigDecimal;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class MeFragment extends BaseFragment {

    /**
     * The arguments bundle is empty, and nothing here reads it back.
     */
    public static MeFragment newInstance() {

        Bundle args = new Bundle();
        MeFragment fragment = new MeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_me;
    }

    @Override
    protected void init(View view) {
        // All view fields are bound in initView, so userUpdate, showMsgRed, hideMsgRed and the
        // refresh handlers must not run before this call.
        initView(view);
    }

    private TextView tvBalanceTop;
    private TextView tvMoney;
    /**
     * Count labels that userUpdate fills from the stored user.
     */
    private TextView tvIntegralNum;
    private TextView tvCollectNum;
    private TextView tvBrowseNum;

    CircleImageView mCircleImageView;
    private View llBalance;
    private View llMoney;
    private ImageView ivDaili;
    private View tvRedDot;
    private View tvMsgRed;
    TextView textView1;
    TextView textView2;
    TextView textView3;
    TextView textView4;
    TextView btn_store_people;
    TextView tv_little_red_dot1;
    TextView tv_little_red_dot2;
    TextView tv_little_red_dot3;
    TextView tv_little_red_dot4;
    TextView tv_little_red_dot5;
    TextView tv_store;
    TextView tv_income_money;
    TextView tvName;
    TextView tvNumber;
    TextView tvLiveApplication;
    private View ivSign;
    private View tvCoupon;
    TextView tvCollect;
    private View tvBrowse;
    TextView tvIntegral;
    private View tvQrCode;
    TextView tvAddress;
    private View tvFeedback;
    private View tvPhone;
    TextView tvMyIncome;
    TextView tvMyLiveBroadcast;
    ImageView ivImmediatelyApplication;
    TextView tvSettings;
    TextView tvMyOrder;
    TextView tvMsg;
    SwipyRefreshLayout swipyrefreshlayout;

    /**
     * Binds each view by id, then installs the refresh listener. Most entries go through
     * IntentUtil.gotoIsLoginActivity. The sign icon only shows a toast, and the phone, QR code and
     * live entries run their own checks first.
     */
    private void initView(View view) {
        mCircleImageView = view.findViewById(R.id.iv_head_portrait);
        llBalance = view.findViewById(R.id.ll_balance);
        llMoney = view.findViewById(R.id.ll_money);
        ivDaili = view.findViewById(R.id.iv_daili);
        tvRedDot = view.findViewById(R.id.tv_settings_little_red_dot);
        tvMsgRed = view.findViewById(R.id.tv_msg_little_red_dot);
        tvBalanceTop = view.findViewById(R.id.tv_balance_top);
        tvMoney = view.findViewById(R.id.tv_money);
        textView1 = view.findViewById(R.id.textView1);
        textView2 = view.findViewById(R.id.textView2);
        textView3 = view.findViewById(R.id.textView3);
        textView4 = view.findViewById(R.id.textView4);
        btn_store_people = view.findViewById(R.id.btn_store_people);
        tv_little_red_dot1 = view.findViewById(R.id.tv_little_red_dot1);
        tv_little_red_dot2 = view.findViewById(R.id.tv_little_red_dot2);
        tv_little_red_dot3 = view.findViewById(R.id.tv_little_red_dot3);
        tv_little_red_dot4 = view.findViewById(R.id.tv_little_red_dot4);
        tv_little_red_dot5 = view.findViewById(R.id.tv_little_red_dot5);
        tv_store = view.findViewById(R.id.tv_store);
        tv_income_money = view.findViewById(R.id.tv_income_money);
        tvName = view.findViewById(R.id.tv_name);
        tvNumber = view.findViewById(R.id.tv_number);
        tvLiveApplication = view.findViewById(R.id.tv_live_application);
        ivSign = view.findViewById(R.id.iv_sign);
        tvCoupon = view.findViewById(R.id.tv_coupon);
        tvCollect = view.findViewById(R.id.tv_collect);
        tvCollectNum = view.findViewById(R.id.tv_collect_num);
        tvBrowse = view.findViewById(R.id.tv_browse);
        tvBrowseNum = view.findViewById(R.id.tv_browse_num);
        tvIntegral = view.findViewById(R.id.tv_integral);
        tvIntegralNum = view.findViewById(R.id.tv_integral_num);
        tvQrCode = view.findViewById(R.id.tv_qr_code);
        tvAddress = view.findViewById(R.id.tv_address);
        tvFeedback = view.findViewById(R.id.tv_feedback);
        tvPhone = view.findViewById(R.id.tv_phone);
        tvMyIncome = view.findViewById(R.id.tv_my_income);
        tvMyLiveBroadcast = view.findViewById(R.id.tv_my_live_broadcast);
        ivImmediatelyApplication = view.findViewById(R.id.iv_immediately_application);
        tvSettings = view.findViewById(R.id.tv_settings);
        tvMyOrder = view.findViewById(R.id.tv_my_order);
        tvMsg = view.findViewById(R.id.tv_msg);
        swipyrefreshlayout = view.findViewById(R.id.swipyRefreshLayout);
        initRefreshView();
        // Created before the listeners are set, so the phone handler finds it non-null.
        customDialog = new CustomDialog(getContext());
        ivSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("敬请期待！");
            }
        });
        tvPhone.setOnClickListener(view1 -> {
            // Both the user info and its service phone must be non-null. Otherwise a no-service
            // toast appears and no dialog opens.
            if (BaseApplication.getInstance().getUserInfo() != null && BaseApplication.getInstance().getUserInfo().getServicePhone() != null) {
                if (customDialog != null) {
                    customDialog.showKeFuPhoneDialog(BaseApplication.getInstance().getUserInfo().getServicePhone(), new CustomDialog.OnDialogConfirmListener() {
                        @Override
                        public void onConfirm(CustomDialog dialog) {
                            // ACTION_DIAL opens the dialer with the number filled in but does not
                            // place the call, so no call permission is needed. The phone number is
                            // read again at confirm time.
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + BaseApplication.getInstance().getUserInfo().getServicePhone()));
                            startActivity(intent);
                        }
                    });
                }
            } else {
                ToastUtils.showShortToast(MeFragment.this.getActivity(), "暂无客服");
            }
        });
        // The avatar and tvSettings both open SettingActivity.
        mCircleImageView.setOnClickListener(view1 -> IntentUtil.gotoIsLoginActivity(getContext(), SettingActivity.class));
        tvSettings.setOnClickListener(view1 -> IntentUtil.gotoIsLoginActivity(getContext(), SettingActivity.class));
        tvMyOrder.setOnClickListener(view1 -> {
            // key_current picks the starting tab of MyOrderActivity: 0 here, and 1 to 4 for
            // textView1 to textView4 below.
            Bundle bundle = new Bundle();
            bundle.putInt("key_current", 0);
            IntentUtil.gotoIsLoginActivity(getContext(), MyOrderActivity.class, bundle);
        });
        textView1.setOnClickListener(view1 -> {
            Bundle bundle = new Bundle();
            bundle.putInt("key_current", 1);
            IntentUtil.gotoIsLoginActivity(getContext(), MyOrderActivity.class, bundle);
        });
        textView2.setOnClickListener(view1 -> {
            Bundle bundle = new Bundle();
            bundle.putInt("key_current", 2);
            IntentUtil.gotoIsLoginActivity(getContext(), MyOrderActivity.class, bundle);
        });
        textView3.setOnClickListener(view1 -> {
            Bundle bundle = new Bundle();
            bundle.putInt("key_current", 3);
            IntentUtil.gotoIsLoginActivity(getContext(), MyOrderActivity.class, bundle);
        });
        textView4.setOnClickListener(view1 -> {
            Bundle bundle = new Bundle();
            bundle.putInt("key_current", 4);
            IntentUtil.gotoIsLoginActivity(getContext(), MyOrderActivity.class, bundle);
        });
        tvMsg.setOnClickListener(view1 -> IntentUtil.gotoIsLoginActivity(getContext(), MessageActivity.class));
        tvCoupon.setOnClickListener(view1 -> IntentUtil.gotoIsLoginActivity(getContext(), CouponCentreActivity.class));
        tvCollect.setOnClickListener(view1 -> IntentUtil.gotoIsLoginActivity(getContext(), CollectListActivity.class));
        tvBrowse.setOnClickListener(view1 -> IntentUtil.gotoIsLoginActivity(getContext(), CookiesListActivity.class));
        tvFeedback.setOnClickListener(view1 -> IntentUtil.gotoIsLoginActivity(getContext(), FeedBackActivity.class));
        // llMoney and tvMyIncome both open MyIncomeActivity.
        llMoney.setOnClickListener(view1 -> IntentUtil.gotoIsLoginActivity(getContext(), MyIncomeActivity.class));
        tvMyIncome.setOnClickListener(view1 -> IntentUtil.gotoIsLoginActivity(getContext(), MyIncomeActivity.class));
        // This text entry and ivImmediatelyApplication share startToLive, so both go through the
        // same login and status checks.
        tvLiveApplication.setOnClickListener(view1 -> startToLive());
        tvAddress.setOnClickListener(view1 -> IntentUtil.gotoIsLoginActivity(getContext(), MyAddressActivity.class));
        tvQrCode.setOnClickListener(view1 -> {
            // Blocks only when user info exists and its type is not 1, 3 or 4. For example, type 0
            // or 2 gets the agents-only toast, while a null user info skips this check and goes on
            // to the navigation call.
            if (BaseApplication.getInstance().getUserInfo() != null && BaseApplication.getInstance().getUserInfo().getType() != 1 && BaseApplication.getInstance().getUserInfo().getType() != 3 && BaseApplication.getInstance().getUserInfo().getType() != 4) {
                JUtils.Toast("代理商才能查看哦");
                return;
            }
            IntentUtil.gotoIsLoginActivity(getContext(), MyQrCodeActivity.class);
        });
        llBalance.setOnClickListener(view1 -> IntentUtil.gotoIsLoginActivity(getContext(), MyBalanceActivity.class));
        tvIntegral.setOnClickListener(view1 -> IntentUtil.gotoIsLoginActivity(getContext(), MyScoresActivity.class));
        ivImmediatelyApplication.setOnClickListener(view1 -> startToLive());
        tvMyLiveBroadcast.setOnClickListener(view1 -> {
            Bundle bundle = new Bundle();
            // Passes the current user id to AnchorHomeActivity under this extra key.
            bundle.putInt("com.qianseit.westore.EXTRA_VALUE", BaseApplication.getApplication().getUserId_2());
            IntentUtil.gotoIsLoginActivity(getContext(), AnchorHomeActivity.class, bundle);
        });
        // The button and tv_store, which shows the store count, open the same screen.
        btn_store_people.setOnClickListener(view1 -> IntentUtil.gotoIsLoginActivity(getContext(), MyStorePeopleActivty.class));
        tv_store.setOnClickListener(view1 -> IntentUtil.gotoIsLoginActivity(getContext(), MyStorePeopleActivty.class));
        BaseApplication.getInstance().getIsOpen();


    }


    /**
     * Needs initView to have run, because tvMsgRed is null before that.
     */
    public void showMsgRed() {
        tvMsgRed.setVisibility(View.VISIBLE);
    }

    public void hideMsgRed() {
        // INVISIBLE keeps the dot's layout space, unlike the GONE used for the other badges.
        tvMsgRed.setVisibility(View.INVISIBLE);
    }

    private CustomDialog customDialog;

    /**
     * The direction is limited to TOP, so only a pull from the top triggers a reload; the BOTTOM
     * branch does nothing.
     */
    private void initRefreshView() {
        swipyrefreshlayout.setDirection(SwipyRefreshLayoutDirection.TOP);
        swipyrefreshlayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                //对于刷新，只能让顶部加载时执行刷新的网络请求

                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    if (BaseApplication.getInstance().needLogin()) {
                        // Stops the spinner before leaving for login, because no request follows
                        // that would clear it through userUpdate.
                        if (swipyrefreshlayout != null) {
                            swipyrefreshlayout.setRefreshing(false);
                        }
                        IntentUtil.gotoLoginActivity(getContext());
                    } else {
                        // On success this path ends in userUpdate, and that is where the spinner
                        // is stopped.
                        getUserInfo();
                    }
                } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                }
            }
        });
    }

    @Override
    protected void ui(int what, Message message) {

    }


    /**
     * Redraws from the stored user, which is gone after a logout, and stops the spinner; it does
     * not fetch anything.
     */
    public void onRefresh() {
        userUpdate();
    }

    /**
     * Chooses the live-streaming entry from the stored user. applyLive 0 shows the unqualified
     * dialog. Otherwise liveStatus 0 opens the application form, 1 to 4 each show a status toast,
     * and any other value does nothing. Users who need login go to the login screen first.
     */
    private void startToLive() {
        if (BaseApplication.getInstance().needLogin()) {
            IntentUtil.gotoLoginActivity(getContext());
        } else {
            UserInfo userInfo = BaseApplication.getInstance().getUserInfo();
            if (userInfo.getApplyLive() == 0) {
                UnqualifiedDialogFragment.newInstance().show(getChildFragmentManager(), "申请直播");
            } else if (userInfo.getLiveStatus() == 0) {
                IntentUtil.gotoIsLoginActivity(getContext(), ApplyLiveBroadcastActivity.class);
            } else if (userInfo.getLiveStatus() == 1) {
                JUtils.Toast("正在审核中！");
            } else if (userInfo.getLiveStatus() == 2) {
                JUtils.Toast("您已经审核通过啦！");
            } else if (userInfo.getLiveStatus() == 3) {
                JUtils.Toast("您的直播审核未通过！");
            } else if (userInfo.getLiveStatus() == 4) {
                JUtils.Toast("您当前不允许直播！");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // isVisible is true only while the fragment is added, not hidden and has a view attached
        // to a window, so a hidden page does not refetch on resume.
        if (isVisible()) {
            //刷新个人信息
            getUserInfo();
        }

    }

    /**
     * Also refetches when a pager makes the page visible, once the views have been bound.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The null check on swipyrefreshlayout skips the fetch when the hint arrives before
        // initView has bound the views.
        if (getUserVisibleHint() && swipyrefreshlayout != null) {
            getUserInfo();
        }
    }

    /**
     * Redraws every view from the application's stored UserInfo without making a request;
     * getUserInfo calls it after saving a fresh copy. It first stops the refresh spinner, then
     * shows the settings red dot from the check_verison preference, which counts as true when it
     * has never been written.
     */
    public void userUpdate() {
        if (swipyrefreshlayout != null) {
            swipyrefreshlayout.setRefreshing(false);
        }
        if (JUtils.getSharedPreference().getBoolean("check_verison", true)) {
            tvRedDot.setVisibility(View.VISIBLE);
        } else {
            tvRedDot.setVisibility(View.GONE);
        }
        UserInfo userInfo = YiZhouApplication.getInstance().getUserInfo();
        if (userInfo != null) {
            // The type picks the badge: 0 and 2 share icon_vip, 1 and 3 get icon_daili1 and
            // icon_daili2, and 4 gets icon_vip_tuike. Any other type keeps whatever image was set
            // before.
            if (userInfo.getType() == 0) {
                ivDaili.setImageResource(R.mipmap.icon_vip);
            } else if (userInfo.getType() == 1) {
                ivDaili.setImageResource(R.mipmap.icon_daili1);
            } else if (userInfo.getType() == 2) {
                ivDaili.setImageResource(R.mipmap.icon_vip);
            } else if (userInfo.getType() == 3) {
                ivDaili.setImageResource(R.mipmap.icon_daili2);
            } else if (userInfo.getType() == 4) {
                ivDaili.setImageResource(R.mipmap.icon_vip_tuike);
            }

            // The photo URL is URL-decoded first, and R.drawable.avatar is passed as the default
            // image.
            ImageUtils.setImageDefault(UrlEncoderUtils.urlDecode(userInfo.getUserPhoto()), mCircleImageView, R.drawable.avatar);
            // An empty or null count shows as zero with the same unit suffix. For example, "12"
            // becomes "12分" and null becomes "0分".
            if (!TextUtils.isEmpty(userInfo.getUserPoint())) {
                tvIntegralNum.setText(userInfo.getUserPoint() + "分");
            } else {
                tvIntegralNum.setText("0分");
            }
            if (!TextUtils.isEmpty(userInfo.getUserPoint())) {
                tvIntegralNum.setText(userInfo.getUserPoint() + "分");
            } else {
                tvIntegralNum.setText("0分");
            }
            if (!TextUtils.isEmpty(userInfo.getFavoriteCount())) {
                tvCollectNum.setText(userInfo.getFavoriteCount() + "个");
            } else {
                tvCollectNum.setText("0个");
            }
            if (!TextUtils.isEmpty(userInfo.getHistoryCount())) {
                tvBrowseNum.setText(userInfo.getHistoryCount() + "个");
            } else {
                tvBrowseNum.setText("0个");
            }
            // The name falls back from nickname to name, then to a fixed member label.
            if (!TextUtils.isEmpty(userInfo.getNickname())) {
                tvName.setText(userInfo.getNickname());
            } else if (!TextUtils.isEmpty(userInfo.getName())) {
                tvName.setText(userInfo.getName());
            } else {
                tvName.setText("商城会员");
            }
            // Masks the account down to its first three and last two characters, so abcdefgh
            // becomes abc******gh. A null account, or one shorter than three characters, throws
            // inside the try, and the catch shows the account unmasked. With three or four
            // characters the kept parts overlap, so abcd becomes abc******cd.
            String account = userInfo.getAccount();
            try {
                String s1 = account.substring(0, 3);
                String s2 = account.substring(account.length() - 2, account.length());
                tvNumber.setText(s1 + "******" + s2);
            } catch (Exception e) {
                tvNumber.setText(account);
            }

            // Each order-count badge shows only for a nonzero count, with the count as its text.
            // Badge 5 is always hidden.
            if (userInfo.getWaitPaidCount() != 0) {
                tv_little_red_dot1.setVisibility(View.VISIBLE);
                tv_little_red_dot1.setText(userInfo.getWaitPaidCount() + "");
            } else {
                tv_little_red_dot1.setVisibility(View.GONE);
            }

            if (userInfo.getWaitDeliverCount() != 0) {
                tv_little_red_dot2.setVisibility(View.VISIBLE);
                tv_little_red_dot2.setText(userInfo.getWaitDeliverCount() + "");
            } else {
                tv_little_red_dot2.setVisibility(View.GONE);
            }

            if (userInfo.getWaitReceiveCount() != 0) {
                tv_little_red_dot3.setVisibility(View.VISIBLE);
                tv_little_red_dot3.setText(userInfo.getWaitReceiveCount() + "");
            } else {
                tv_little_red_dot3.setVisibility(View.GONE);
            }

            if (userInfo.getWaitEvaluateCount() != 0) {
                tv_little_red_dot4.setVisibility(View.VISIBLE);
                tv_little_red_dot4.setText(userInfo.getWaitEvaluateCount() + "");
            } else {
                tv_little_red_dot4.setVisibility(View.GONE);
            }
            tv_little_red_dot5.setVisibility(View.GONE);
            // setScale(2, ROUND_HALF_DOWN) keeps two decimals and rounds an exact half down, so
            // 12.345 becomes 12.34 and 12.346 becomes 12.35. If either amount is null, the
            // exception lands in the catch, which resets all three texts, including any already
            // set before the failure.
            try {
                tv_income_money.setText("+" + userInfo.getTotalRevenue().setScale(2, BigDecimal.ROUND_HALF_DOWN));
                tvBalanceTop.setText("" + userInfo.getBalance().setScale(2, BigDecimal.ROUND_HALF_DOWN));
                tvMoney.setText("" + userInfo.getTotalRevenue().setScale(2, BigDecimal.ROUND_HALF_DOWN));
            } catch (Exception e) {
                tv_income_money.setText("+0");
                tvBalanceTop.setText("0");
                tvMoney.setText("0");
            }
            // Written with no fallback, unlike the counts above.
            tv_store.setText(userInfo.getStoreCount() + "");
        } else {
            // With no stored user, every view is reset to its placeholder and the badge image is
            // cleared.
            mCircleImageView.setImageResource(R.drawable.avatar);
            tvName.setText("商城会员");
            tvNumber.setText("*****");
            tv_little_red_dot1.setVisibility(View.GONE);
            tv_little_red_dot2.setVisibility(View.GONE);
            tv_little_red_dot3.setVisibility(View.GONE);
            tv_little_red_dot4.setVisibility(View.GONE);
            tv_little_red_dot5.setVisibility(View.GONE);
            tv_income_money.setText("+0");
            tvBalanceTop.setText("0");
            tvMoney.setText("0");
            tvIntegralNum.setText("0分");
            tvCollectNum.setText("0个");
            tvBrowseNum.setText("0个");
            ivDaili.setImageDrawable(null);
            tv_store.setText("0");
        }
    }

    /**
     * Skips the request when getUserId_2 returns -1. Otherwise it posts the RequestBean parameters
     * to the user-info endpoint. Only a non-null response whose code equals ApiCodeEnum.success is
     * parsed, saved and redrawn, so a failure or any other code leaves the views and the stored
     * user unchanged.
     */
    public void getUserInfo() {
        if (YiZhouApplication.getInstance().getUserId_2() == -1) {
            return;
        }
        RequestBean requestBean = new RequestBean();
        // The URL is the base address plus the endpoint path from ApiHttpEnum.getUserInfo.
        OkhttpUtil.okHttpPost("https://www.shop.example/api" + ApiHttpEnum.getUserInfo.getUrl(), requestBean.getParams(), new CallBackUtil.CallBackData() {
            @Override
            public void onFailure(Call call, Exception e) {

            }

            @Override
            public void onResponse(BaseData baseData) {
                if (baseData == null) {
                    return;
                } else if (baseData.getCode() == ApiCodeEnum.success.getCode().intValue()) {
                    UserInfo userInfo = baseData.getResultInfo(UserInfo.class);
                    // Saving must come before userUpdate, because userUpdate reads the user back
                    // from the application instead of using this local object.
                    YiZhouApplication.getInstance().saveUser(userInfo);
                    // Posts the Integer 1458 on the default EventBus before the redraw, so
                    // subscribers to Integer events are notified of the update.
                    EventBus.getDefault().post(1458);
                    userUpdate();
                }
            }
        });


    }
}
