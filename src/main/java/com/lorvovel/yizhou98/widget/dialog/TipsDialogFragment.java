/*
 * Draws a centered dialog entirely in code: a rounded white card with an optional title, a
 * message, a thin divider and a row of buttons. Subclasses supply the text through title() and
 * message(). They may override addButtons to replace the default dismiss button, calling addButton
 * so every button shares the row equally. onCreateView builds the views, and onStart later sizes
 * and centers the window and clears its default background.
 */
package com.lorvovel.yizhou98.widget.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvovel.yizhou98.R;

/**
 * 居中的提示弹窗：标题（可无）、说明与底部按钮（默认“知道了”）；子类给出文字
 */
public abstract class TipsDialogFragment extends DialogFragment {

    /**
     * @return 标题，null 时不显示
     */
    protected abstract String title();

    protected abstract String message();

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.getAttributes().windowAnimations = R.style.dialogAnim;
        // A transparent window background leaves the rounded GradientDrawable as the only visible
        // edge.
        window.setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sizes below are dp converted to pixels: with density 2, the 280 dp minimum width becomes
        // 560 px and the 24 dp padding becomes 48 px.
        float density = getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setMinimumWidth((int) (280 * density));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(8 * density);
        root.setBackground(background);
        int padding = (int) (24 * density);

        // title() is called again on the next lines and for the message padding, so it should
        // return the same value each time.
        if (title() != null) {
            TextView title = text(root, title(), 17, 0xFF333333);
            title.setPadding(padding, padding, padding, 0);
            root.addView(title);
        }
        TextView message = text(root, message(), 14, 0xFF666666);
        // Under a title the message top padding is halved (12 dp) so it sits close to the title;
        // without one it gets the full 24 dp.
        message.setPadding(padding, title() != null ? padding / 2 : padding, padding, padding);
        root.addView(message);

        View line = new View(inflater.getContext());
        line.setBackgroundColor(0xFFEEEEEE);
        // The divider is 1 px high and is not scaled by density.
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        LinearLayout buttons = new LinearLayout(inflater.getContext());
        addButtons(buttons);
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));
        return root;
    }

    /**
     * 底部按钮，每个等宽
     */
    protected void addButtons(LinearLayout buttons) {
        addButton(buttons, "知道了", 0xFFFF5C34, v -> dismiss());
    }

    protected void addButton(LinearLayout buttons, String label, int color, View.OnClickListener listener) {
        TextView button = text(buttons, label, 16, color);
        button.setOnClickListener(listener);
        // Width 0 with weight 1 gives every button an equal share of the row, whatever the length
        // of its label.
        buttons.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    private static TextView text(ViewGroup parent, String text, int sp, int color) {
        TextView view = new TextView(parent.getContext());
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        return view;
    }
}
