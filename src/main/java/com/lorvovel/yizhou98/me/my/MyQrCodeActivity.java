/*
 * Fills the QR code screen once in init from the user info held by BaseApplication, with no
 * request of its own. The avatar falls back to a default drawable, and the name falls back through
 * several choices.
 */
package com.lorvovel.yizhou98.me.my;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlenix.base.BaseActivity;
import com.zenlenix.base.BaseApplication;
import com.zenlenix.model.entity.UserInfo;
import com.zenlenix.utils.UrlEncoderUtils;
import com.zenlenix.widget.TitleView;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.utils.imagedisplay.ImageUtils;

/**
 * 我的二维码: the logged-in agent's avatar, name and invitation code image (UserInfo.codeUrl), as
 * loaded with the user's info. The callers let only logged-in agents in.
 */
public class MyQrCodeActivity extends BaseActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_my_qr_code;
    }

    @Override
    protected void init() {
        TitleView viewTitle = findViewById(R.id.view_title);
        viewTitle.setLeftBtnImg();
        viewTitle.setBgWhite();
        viewTitle.setTitle("我的二维码");
        UserInfo userInfo = BaseApplication.getInstance().getUserInfo();
        ImageUtils.setImageDefault(UrlEncoderUtils.urlDecode(userInfo.getUserPhoto()), (ImageView) findViewById(R.id.iv_head_portrait), R.drawable.avatar);
        // Prefers the nickname, then the real name, then the generic member label; for example, an
        // empty nickname with name A shows A.
        String name = !TextUtils.isEmpty(userInfo.getNickname()) ? userInfo.getNickname()
                : !TextUtils.isEmpty(userInfo.getName()) ? userInfo.getName() : "商城会员";
        ((TextView) findViewById(R.id.tv_name)).setText(name);
        // Unlike the avatar, the code image has no placeholder drawable.
        ImageUtils.setImage(UrlEncoderUtils.urlDecode(userInfo.getCodeUrl()), (ImageView) findViewById(R.id.iv_qr_code), this);
    }
}
