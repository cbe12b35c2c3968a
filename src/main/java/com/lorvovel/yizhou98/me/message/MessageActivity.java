/*
 * Hub screen for messages. init sets up the title bar and embeds a ConversationListFragment in
 * R.id.container. It then makes four text entries open the transaction-logistics, profit, platform
 * and recommendation list screens, and posts one event bus bundle. The only state is the views and
 * the fragment, and startAct just launches a screen by class.
 */
package com.lorvovel.yizhou98.me.message;

import android.content.Intent;
import android.widget.TextView;

import com.zenlenix.base.BaseActivity;
import com.zenlenix.utils.EventBusUtil;
import com.zenlenix.widget.TitleView;
import com.hyphenate.chatuidemo.ui.ConversationListFragment;
import com.lorvovel.yizhou98.R;

/**
 * 我的消息
 */
public class MessageActivity extends BaseActivity {

    private TextView mTextView1, mTextView2, mTextView3, mTextView4;
    private TitleView viewTitle;
    private ConversationListFragment conversationListFragment;

    @Override
    protected void init() {
        viewTitle = findViewById(R.id.view_title);
        viewTitle.setLeftBtnImg();
        viewTitle.setBgWhite();
        mTextView1 = findViewById(R.id.tv1);
        mTextView2 = findViewById(R.id.tv2);
        mTextView3 = findViewById(R.id.tv3);
        mTextView4 = findViewById(R.id.tv4);

        conversationListFragment = new ConversationListFragment();
        // The fragment gets the extras of the Intent that opened this screen as its arguments, or
        // null if there were none.
        conversationListFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.container, conversationListFragment).commit();

        mTextView1.setOnClickListener(v -> startAct(TransactionLogisticsActivity.class));
        mTextView2.setOnClickListener(v -> startAct(GainProfitActivity.class));
        mTextView3.setOnClickListener(v -> startAct(PlatformMessageActivity.class));
        mTextView4.setOnClickListener(v -> startAct(RecommendMessageActivity.class));
        // Posts, through EventBusUtil, a bundle built from the "bus_receive_msg_hide_red" key each
        // time init runs.
        EventBusUtil.post(EventBusUtil.getBundle("bus_receive_msg_hide_red"));
    }

    private void startAct(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.act_message;
    }
}
