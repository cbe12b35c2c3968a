/*
 * Shows a popup built from the popup_demo layout, placed at the bottom center of the screen over a
 * blurred background, with a vertical translation animation for showing and dismissing.
 */
package com.lorvovel.yizhou98.widget.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;

import com.lorvovel.yizhou98.R;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.SimpleAnimationUtils;

public class DemoPopup extends BasePopupWindow{
    public DemoPopup(Context context) {
        super(context);
        setPopupGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        setBlurBackgroundEnable(true);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_demo);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        // The dismiss animation below mirrors this one by swapping the start and end values, 1 to
        // 0 here and 0 to 1 there, with the same 500 ms duration.
        return SimpleAnimationUtils.getTranslateVerticalAnimation(1,0,500);
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return SimpleAnimationUtils.getTranslateVerticalAnimation(0,1,500);
    }

}
