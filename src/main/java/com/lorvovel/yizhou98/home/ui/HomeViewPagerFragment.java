/*
 * Shows eight text entries on the home pager page and wires each one to a destination. Most
 * entries start an activity directly. The third entry instead posts an event bus bundle keyed
 * "bus_advisory" for whichever subscriber handles it. The fourth entry sends the user to login
 * first whenever the application reports that a login is needed.
 */
package com.lorvovel.yizhou98.home.ui;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.zenlenix.base.BaseApplication;
import com.zenlenix.base.BaseFragment;
import com.zenlenix.utils.EventBusUtil;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.list.ui.SearchResultActivity;
import com.lorvovel.yizhou98.utils.IntentUtil;

/**
 * 首页的viewPager
 */
public class HomeViewPagerFragment extends BaseFragment {

    private TextView textView1, textView2, textView3, textView4, textView5, textView6, textView7,
            textView8;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragmen_home_view_pager;
    }

    @Override
    protected void init(View view) {
        textView1 = (TextView) view.findViewById(R.id.textView1);
        textView2 = (TextView) view.findViewById(R.id.textView2);
        textView3 = (TextView) view.findViewById(R.id.textView3);
        textView4 = (TextView) view.findViewById(R.id.textView4);
        textView5 = (TextView) view.findViewById(R.id.textView5);
        textView6 = (TextView) view.findViewById(R.id.textView6);
        textView7 = (TextView) view.findViewById(R.id.textView7);
        textView8 = (TextView) view.findViewById(R.id.textView8);

        textView1.setOnClickListener(v -> startActivity(new Intent(getContext(), RecommendedCommodityActivity.class)));
        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This entry only shows a coming-soon toast and does not navigate anywhere.
                showToast("敬请期待！");
            }
        });
        // No screen is opened here; the click only posts the bundle, so what happens next depends
        // on the subscriber that receives it.
        textView3.setOnClickListener(v -> EventBusUtil.post(EventBusUtil.getBundle("bus_advisory")));
        textView4.setOnClickListener(v -> {
            // The points mall opens only when no login is required; otherwise the login screen
            // opens in its place.
            if (BaseApplication.getInstance().needLogin()) {
                IntentUtil.gotoLoginActivity(mActivity);
            } else {
                IntentUtil.gotoActivity(mActivity, PointsMallActivity.class);
            }
        });
        textView5.setOnClickListener(v -> {
            // Entries five to seven open the same sorted-goods screen and differ only in the "id"
            // extra they pass: 7, 8 and 9.
            Intent intent = new Intent(mActivity, SortGoodsListActivity.class);
            intent.putExtra("id", 7);
            startActivity(intent);
        });
        textView6.setOnClickListener(v -> {
            Intent intent = new Intent(mActivity, SortGoodsListActivity.class);
            intent.putExtra("id", 8);
            startActivity(intent);
        });
        textView7.setOnClickListener(v -> {
            Intent intent = new Intent(mActivity, SortGoodsListActivity.class);
            intent.putExtra("id", 9);
            startActivity(intent);
        });
        textView8.setOnClickListener(v -> {
            IntentUtil.gotoActivity(v.getContext(), SearchResultActivity.class);
        });
    }

    /**
     * Incoming messages are ignored; all of this page's behaviour lives in the click listeners.
     */
    @Override
    protected void ui(int requestCode, Message msg) {

    }
}
