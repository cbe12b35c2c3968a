/*
 * Shows the about screen: it inflates act_about and sets the shared title view to a left button
 * image on a white background.
 */
package com.lorvovel.yizhou98.me.my;

import com.zenlenix.base.BaseActivity;
import com.zenlenix.widget.TitleView;
import com.lorvovel.yizhou98.R;

/**
 * 关于我们页面
 */
public class AboutActivity extends BaseActivity {

    private TitleView viewTitle;

    @Override
    protected void init() {
        viewTitle = findViewById(R.id.view_title);
        viewTitle.setLeftBtnImg();
        viewTitle.setBgWhite();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.act_about;
    }
}
