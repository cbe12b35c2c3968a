/*
 * Builds a vertical search title bar in code: a spacer strip whose height comes from a dimension
 * resource, then an inflated search layout holding a left icon, a text field and a right label.
 * Callers reach those child views only through the public methods, which attach listeners, read or
 * set the text, and recolor the strip and the search layout together.
 */
package com.lorvovel.yizhou98.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvovel.yizhou98.R;

/**
 * 头部有输入框的title
 */
public class SearchTitleView extends LinearLayout {

    /**
     * Top spacer strip; setTransparent and setBgColor always recolor it together with view_Parent.
     */
    private RelativeLayout statusbar;
    private View view_Parent;

    private ImageView imgLeft;
    private EditText edit;
    private TextView tvRight;

    private Context context;

    public SearchTitleView(Context context) {
        this(context, null);
    }

    public SearchTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("ResourceAsColor")
    public SearchTitleView(Context context, AttributeSet attrs,
                           int defStyleAttr) {
        // The one- and two-argument constructors chain here with a null attrs or zero
        // defStyleAttr, so init runs exactly once whichever constructor is used.
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @SuppressLint("ResourceAsColor")
    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        this.setOrientation(LinearLayout.VERTICAL);

        statusbar = new RelativeLayout(context);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.title_view_padding_top));
        statusbar.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        addView(statusbar, param);

        // Inflated with a null root, so the child gets default LinearLayout params when added
        // below the strip.
        view_Parent = View.inflate(context, R.layout.view_title_search, null);
        addView(view_Parent);

        // These lookups search this view's children, so they must come after addView; they need
        // the layout to contain all three ids.
        imgLeft = (ImageView) findViewById(R.id.img_left);
        edit = (EditText) findViewById(R.id.edit);
        tvRight = (TextView) findViewById(R.id.tv_right);
    }

    /**
     * Returns the trimmed text, so "  tea " yields "tea"; null comes back only if the field's
     * getText returns null.
     */
    public String getEditText() {
        if (edit.getText() != null) {
            return edit.getText().toString().trim();
        }
        return null;
    }

    public void setEditText(String editText) {
        edit.setText(editText);
    }

    public void addTextChangedListener(TextWatcher textWatcher) {
        // A null argument is ignored, so this and the setters below cannot clear a listener that
        // was set earlier.
        if (textWatcher != null) {
            edit.addTextChangedListener(textWatcher);
        }
    }

    public void setEditOnListener(OnClickListener listener) {
        if (listener != null) {
            edit.setOnClickListener(listener);
        }
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        if (listener != null) {
            edit.setOnEditorActionListener(listener);
        }
    }

    public void setLeftListener(OnClickListener listener) {
        if (listener != null) {
            imgLeft.setOnClickListener(listener);
        }
    }

    public void setRightListener(OnClickListener listener) {
        if (listener != null) {
            tvRight.setOnClickListener(listener);
        }
    }

    public void setRightVisibility(int visibility) {
        tvRight.setVisibility(visibility);
    }

    public void setTransparent() {
        statusbar.setBackgroundColor(getResources().getColor(R.color.transparent));
        view_Parent.setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    /**
     * Expects a color resource id, not an ARGB value; it is resolved through the resources before
     * being applied to both views.
     */
    public void setBgColor(int colorResId) {
        statusbar.setBackgroundColor(getResources().getColor(colorResId));
        view_Parent.setBackgroundColor(getResources().getColor(colorResId));
    }

}
