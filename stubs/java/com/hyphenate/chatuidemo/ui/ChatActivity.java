package com.hyphenate.chatuidemo.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the Easemob IM demo module's chat screen, which no served package provides (and no
 * IM server is reachable here): a plain Activity that shows whom the chat is with, the "userId"
 * extra.
 */
public class ChatActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText(getIntent().getStringExtra("userId"));
        setContentView(view);
    }
}
