/*
 * Shows shipping details for one order: carrier, tracking number, phone, an image and a timeline
 * of LogisticItem rows. onStart requests the data for the intent's orderId each time the screen
 * becomes visible. onLogisticSucc fills the header from single string fields and replaces the
 * timeline when the response parses as a Logistic.
 */
package com.lorvovel.yizhou98.me.order;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenlenix.base.BaseActivity;
import com.zenlenix.model.BaseData;
import com.zenlenix.model.entity.Logistic;
import com.zenlenix.model.entity.LogisticItem;
import com.zenlenix.presenter.order.LogisticPresenter;
import com.zenlenix.widget.TitleView;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.me.adapter.LogisticsMessageViewBinder;
import com.lorvovel.yizhou98.utils.imagedisplay.ImageUtils;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class LogisticsMessageActivity extends BaseActivity<LogisticPresenter> implements LogisticPresenter.ILogisticView {
    private ScrollView scrollView;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private RecyclerView recyclerView;
    private MultiTypeAdapter mAdapter = new MultiTypeAdapter();
    private Items mItems = new Items();
    private LogisticPresenter mLogisticPresenter;
    private TextView tvDeliveryCorp;
    private TextView tvDeliveryOrder;
    private TextView tvDeliveryPhone;
    private ImageView ivImg;
    private TitleView viewTitle;

    @Override
    protected void init() {
        initView();
        mLogisticPresenter = new LogisticPresenter(this);
        mAdapter.register(LogisticItem.class, new LogisticsMessageViewBinder());

        // Vertical scrolling is turned off so the list sits inside the ScrollView and the outer
        // ScrollView moves the whole page.
        LinearLayoutManager manager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        // Posted so the jump to the top happens after layout, leaving the page at its header when
        // it opens.
        scrollView.post(() -> scrollView.fullScroll(ScrollView.FOCUS_UP));
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(mAdapter);
        // The adapter starts on the empty list and is filled later by onLogisticSucc.
        mAdapter.setItems(mItems);
        mAdapter.notifyDataSetChanged();
    }

    private void initView() {
        viewTitle = (TitleView) findViewById(R.id.view_title);
        viewTitle.setLeftBtnImg();
        viewTitle.setBgWhite();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        tvDeliveryCorp = (TextView) findViewById(R.id.tv_delivery_corp);
        tvDeliveryOrder = (TextView) findViewById(R.id.tv_delivery_order);
        tvDeliveryPhone = (TextView) findViewById(R.id.tv_delivery_phone);
        ivImg = (ImageView) findViewById(R.id.iv_img);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.act_logistics_message;
    }

    @Override
    public void onLogisticSucc(BaseData data) {
        String deliveryCorp = data.getStringData("deliveryCorp");
        String deliveryOrder = data.getStringData("trackingNo");
        String deliveryPhone = data.getStringData("phone");
        String deliveryImg = data.getStringData("imageUrl");

        ImageUtils.setImageNoDefault(deliveryImg, ivImg, mActivity);
        tvDeliveryCorp.setText(deliveryCorp);
        tvDeliveryOrder.setText(deliveryOrder);
        tvDeliveryPhone.setText(deliveryPhone);

        Logistic logistic = data.getResultInfo(Logistic.class);
        // A response that does not yield a Logistic leaves the previous timeline in place.
        if (logistic != null) {
            // Clearing before adding replaces the timeline, so repeated onStart loads do not
            // duplicate rows.
            mItems.clear();
            mItems.addAll(logistic.getList());
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFail(String s) {
        hideProgressDialog();
        showToast(s);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Defaults to 0 when the intent has no "orderId".
        int orderId = getIntent().getIntExtra("orderId", 0);
        mLogisticPresenter.getLogistics(orderId);
    }
}
