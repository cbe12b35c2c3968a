/*
 * Reusable title bar: a vertical LinearLayout that stacks a status-bar strip, an inflated header
 * (left buttons, centre title, right button) and a thin divider, all built once in init. Public
 * setters then show, fill and wire those child views. Several left-button setters install a
 * handler that hides the soft keyboard through showInput(false) and then finishes the hosting
 * Activity, so those paths need the view's context to be an Activity. Colour setters recolour the
 * status strip and the header together, and the title fade is applied as a span over the title's
 * current text.
 */
package com.zenlenix.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlenix.R;
import com.zenlenix.utils.jutils.JUtils;

/**
 * 公共标题
 */
public class TitleView extends LinearLayout {
    /**
     * Public, so callers can change these views directly without going through the setters below.
     */
    public View view_RightBtn;
    public TextView txt_Right;
    public TextView txt_Title;
    private View view_Parent;
    private TextView txt_Left;
    private ImageView img_Left, img_Right;
    private ImageView img_left_new;
    private View view_LeftBtn, view_LeftBtn_new;
    /**
     * Kept for getString, system-service lookup and the casts to Activity in the back handlers and
     * showInput.
     */
    private Context context;
    /**
     * Height comes from R.dimen.title_view_padding_top; setBgColor, setTransparent,
     * setAlphaBgColor and setBgWhite recolour it.
     */
    private RelativeLayout statusbar;
    private View dividerLine;

    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * The order of addView calls fixes the top-to-bottom stack: status strip, header, divider. The
     * findViewById lookups search this view's own tree, so they only succeed after view_Parent has
     * been added.
     */
    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        //状态栏
        setOrientation(LinearLayout.VERTICAL);
        statusbar = new RelativeLayout(context);
        RelativeLayout.LayoutParams rLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.title_view_padding_top));
        statusbar.setBackgroundColor(context.getResources().getColor(R.color.status_color));
        addView(statusbar, rLp);

        // Inflated with a null root, so the root view has no LayoutParams. The plain addView then
        // takes the vertical LinearLayout defaults, which are full width and wrap-content height;
        // this works because setOrientation ran first.
        view_Parent = inflate(context, R.layout.view_title, null);
        addView(view_Parent);
        view_LeftBtn = findViewById(R.id.view_left);
        view_LeftBtn_new = findViewById(R.id.view_left_new);
        view_RightBtn = findViewById(R.id.view_right);
        img_Left = (ImageView) findViewById(R.id.img_left);
        img_left_new = (ImageView) findViewById(R.id.img_left_new);
        img_Right = (ImageView) findViewById(R.id.img_right);
        txt_Left = (TextView) findViewById(R.id.txt_left);
        txt_Right = (TextView) findViewById(R.id.txt_right);
        txt_Title = (TextView) findViewById(R.id.txt_title);
        dividerLine = new View(context);
        // This LayoutParams is LinearLayout's nested class, and the height of 1 is one pixel, not
        // one dp.
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        dividerLine.setBackgroundColor(getResources().getColor(R.color.color_d8d8d8));
        addView(dividerLine, lp);
        //如果是XML中嵌入
        if (attrs != null) {
            // Reads only android:text from the XML tag, which is why the value sits at index 0.
            // The array is recycled before use because it must be returned once read.
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            String title = typedArray.getString(0);
            typedArray.recycle();
            // A missing or empty android:text leaves the title as the inflated layout defines it.
            if (!TextUtils.isEmpty(title)) {
                setTitle(title);
            }
        }
    }

    /**
     * Changes only the icon; the view_LeftBtn tap area keeps its listener and visibility.
     */
    public void setLeftBtnImgVisibility(int visibility) {
        img_Left.setVisibility(visibility);
    }

    /**
     * A View holds one click listener, so this replaces whatever listener an earlier left-button
     * setter installed.
     */
    public void setLeftBtnImg(int resId, OnClickListener onClickListener) {
        img_Left.setVisibility(View.VISIBLE);
        img_Left.setImageResource(resId);
        view_LeftBtn.setOnClickListener(onClickListener);
    }

    public void setLeftBtnImg(int resId) {
        img_Left.setVisibility(View.VISIBLE);
        img_Left.setImageResource(resId);
        // Default back action: the keyboard is hidden while the focused view is still attached,
        // then the Activity finishes. The cast needs the context to be an Activity.
        view_LeftBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showInput(false);
                ((Activity) context).finish();
            }
        });
    }

    /**
     * Shows the icon without changing its image, so it keeps the layout's drawable or one set
     * earlier.
     */
    public void setLeftBtnImg() {
        img_Left.setVisibility(View.VISIBLE);
        view_LeftBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showInput(false);
                ((Activity) context).finish();
            }
        });
    }

    /**
     * Text variant of the default back action; the label keeps whatever text it already has.
     */
    public void setLeftBtnTxt() {
        txt_Left.setVisibility(View.VISIBLE);
        view_LeftBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showInput(false);
                ((Activity) context).finish();
            }
        });
    }

    public void setLeftBtnImg(OnClickListener onClickListener) {
        img_Left.setVisibility(View.VISIBLE);
        view_LeftBtn.setOnClickListener(onClickListener);
    }

    /**
     * Same default back action as setLeftBtnTxt(), but also sets the label.
     */
    public void setLeftBtnTxt(String text) {
        txt_Left.setVisibility(View.VISIBLE);
        txt_Left.setText(text);
        view_LeftBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐藏软键盘
                showInput(false);
                ((Activity) context).finish();
            }
        });
    }

    /**
     * Leaves the click listener of view_LeftBtn untouched.
     */
    public void setLeftTxt(String text) {
        txt_Left.setVisibility(View.VISIBLE);
        txt_Left.setText(text);
    }

    public void setLeftBtnTxt(String text, OnClickListener onClickListener) {
        txt_Left.setVisibility(View.VISIBLE);
        txt_Left.setText(text);
        view_LeftBtn.setOnClickListener(onClickListener);
    }

    public void setLeftBtnTxt(String text, int id, OnClickListener onClickListener) {
        txt_Left.setVisibility(View.VISIBLE);
        txt_Left.setText(text);
        // The resource id goes in the right-hand slot; the zeros clear the left, top and bottom
        // drawables.
        txt_Left.setCompoundDrawablesWithIntrinsicBounds(0, 0, id, 0);
        view_LeftBtn.setOnClickListener(onClickListener);
    }

    /**
     * Also makes the view_LeftBtn container visible, in case it was hidden.
     */
    public void setLeftBtnTxtColor(int color) {
        txt_Left.setVisibility(VISIBLE);
        txt_Left.setTextColor(color);
        view_LeftBtn.setVisibility(VISIBLE);
    }

    /**
     * Works on a second left slot with its own image and tap area, independent of img_Left and
     * view_LeftBtn.
     */
    public void setLeftBtnImgNew(int resId, OnClickListener onClickListener) {
        img_left_new.setVisibility(View.VISIBLE);
        img_left_new.setImageResource(resId);
        view_LeftBtn_new.setOnClickListener(onClickListener);
    }

    public void setRightBtnImg(int resId, OnClickListener onClickListener) {
        img_Right.setVisibility(View.VISIBLE);
        img_Right.setImageResource(resId);
        view_RightBtn.setOnClickListener(onClickListener);
    }

    /**
     * Hiding uses GONE, so the icon gives up its space instead of leaving a blank gap.
     */
    public void setRightBtnImg(boolean visible) {
        if (visible) {
            img_Right.setVisibility(View.VISIBLE);
        } else {
            img_Right.setVisibility(View.GONE);
        }
    }

    public void setRightBtnImg(int resId) {
        img_Right.setVisibility(View.VISIBLE);
        img_Right.setImageResource(resId);
    }

    /**
     * Sets only a long-click listener on the container; any click listener already set stays.
     */
    public void setRightBtnImg(int resId, OnLongClickListener onLongClickListener) {
        img_Right.setVisibility(View.VISIBLE);
        img_Right.setImageResource(resId);
        view_RightBtn.setOnLongClickListener(onLongClickListener);
    }

    public void setRightBtnTxt(String text, int id, OnClickListener onClickListener) {
        txt_Right.setVisibility(View.VISIBLE);
        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
        // to its minimum size first. The padding of 15 is in pixels.
        Drawable drawable = getResources().getDrawable(id);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        txt_Right.setCompoundDrawables(null, null,                //left, top, right, bottom
                drawable, null);
        txt_Right.setCompoundDrawablePadding(15);
        txt_Right.setText(text);
        view_RightBtn.setOnClickListener(onClickListener);
    }

    /**
     * Same as setRightBtnTxt with an icon, but the icon goes on the left of the text.
     */
    public void setRightBtnTxtLeftIcon(String text, int id, OnClickListener onClickListener) {
        txt_Right.setVisibility(View.VISIBLE);
        Drawable drawable = getResources().getDrawable(id);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        txt_Right.setCompoundDrawables(drawable, null,                //left, top, right, bottom
                null, null);
        txt_Right.setCompoundDrawablePadding(15);
        txt_Right.setText(text);
        view_RightBtn.setOnClickListener(onClickListener);
    }

    public void setRightBtnTxt(String text, OnClickListener onClickListener) {
        txt_Right.setVisibility(View.VISIBLE);
        txt_Right.setText(text);
        view_RightBtn.setOnClickListener(onClickListener);
    }

    /**
     * Changes only the label; the view_RightBtn container and its listener stay as they are.
     */
    public void setRightBtnTxt(boolean visible) {
        if (visible) {
            txt_Right.setVisibility(View.VISIBLE);
        } else {
            txt_Right.setVisibility(View.GONE);
        }
    }

    public void setRightBtnTxtColor(int color) {
        txt_Right.setVisibility(VISIBLE);
        txt_Right.setTextColor(color);
        view_RightBtn.setVisibility(VISIBLE);
    }

    /**
     * The id is resolved by TextView.setText(int), and the container is shown as well.
     */
    public void setRightBtnTxt(int textId) {
        txt_Right.setVisibility(View.VISIBLE);
        txt_Right.setText(textId);
        view_RightBtn.setVisibility(View.VISIBLE);
    }

    public void setRightBtnTxt(String text) {
        txt_Right.setVisibility(View.VISIBLE);
        txt_Right.setText(text);
        view_RightBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Disables only the container view; its child icon and label keep their own enabled state.
     */
    public void setRightBtnEnable(boolean enabled) {
        view_RightBtn.setEnabled(enabled);
    }

    public void setRightBtnVisibility(int visibility) {
        view_RightBtn.setVisibility(visibility);
    }

    /**
     * Resolves the string through the stored context, then shows the title just as
     * setTitle(CharSequence) does.
     */
    public void setTitle(@StringRes int titleId) {
        txt_Title.setVisibility(View.VISIBLE);
        txt_Title.setText(context.getString(titleId));
    }

    public void setTitle(CharSequence title) {
        txt_Title.setVisibility(View.VISIBLE);
        txt_Title.setText(title);
    }

    /**
     * 设置标题透明度
     *
     * @param alpha
     */
    public void setTitleAlpha(float alpha, @ColorRes int colorRes) {
        // Wraps the current title text in a span that covers its full length and replaces the text
        // with it. A later setTitle therefore drops the fade, so call this after the text is set.
        // Alpha is scaled to 0..255 and truncated: 0.5 becomes 127.
        int color = getResources().getColor(colorRes);
        SpannableString sb = new SpannableString(txt_Title.getText());
        AlphaForegroundColorSpan foregroundColorSpan = new AlphaForegroundColorSpan(color);
        foregroundColorSpan.setAlpha((int) (alpha * 255));
        sb.setSpan(foregroundColorSpan, 0, txt_Title.getText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txt_Title.setText(sb);
    }

    /**
     * 设置标题透明度
     *
     * @param alpha
     */
    public void setTitleAlpha(float alpha) {
        // Fades the title in white.
        setTitleAlpha(alpha, R.color.white);
    }

    /**
     * 设置标题监听
     *
     * @param onClickListener
     */
    public void setOnTitleListener(@DrawableRes int id, View.OnClickListener onClickListener) {
        // The intrinsic-bounds variant sizes the drawable itself, so no setBounds call is needed.
        // The icon sits to the right of the title, and the whole title text view becomes
        // clickable.
        Drawable drawable = getResources().getDrawable(id);
        txt_Title.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        txt_Title.setCompoundDrawablePadding(JUtils.dip2px(5));
        txt_Title.setOnClickListener(onClickListener);
    }

    /**
     * 设置标题右侧图标
     *
     * @param id
     */
    public void setOnTitleRightImg(int id) {
        // Same icon placement as setOnTitleListener, but no click listener is set.
        Drawable drawable = getResources().getDrawable(id);
        txt_Title.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        txt_Title.setCompoundDrawablePadding(JUtils.dip2px(5));
    }

    /**
     * 公共设置背景，字体颜色
     *
     * @param BGColorId
     * @param TxtColorId
     */
    public void setBgColor(int BGColorId, int TxtColorId) {
        // The status strip and the header get the same colour. The divider and the left icon are
        // left unchanged.
        statusbar.setBackgroundColor(getResources().getColor(BGColorId));
        view_Parent.setBackgroundColor(getResources().getColor(BGColorId));
        txt_Title.setTextColor(getResources().getColor(TxtColorId));
        txt_Right.setTextColor(getResources().getColor(TxtColorId));
        txt_Left.setTextColor(getResources().getColor(TxtColorId));
    }

    /**
     * 背景颜色透明度
     *
     * @param alpha
     */
    public void setViewAlpha(float alpha) {
        // Changes the alpha of the header's background drawable only, not the title or buttons;
        // for example, 1.0 gives 255. The header needs a background drawable for this call.
        view_Parent.getBackground().setAlpha((int) (alpha * 255));
    }

    /**
     * 更改左边图标
     *
     * @param resId
     */
    public void setImgLeftResource(int resId) {
        img_Left.setImageResource(resId);
    }

    public void setTitleColorWhite() {
        // Swaps the back icon for its white version. The left text colour is not changed.
        img_Left.setImageResource(R.mipmap.icon_back_white);
        txt_Title.setTextColor(getResources().getColor(R.color.white));
        txt_Right.setTextColor(getResources().getColor(R.color.white));
    }

    public void setTransparent() {
        statusbar.setBackgroundColor(getResources().getColor(R.color.transparent));
        view_Parent.setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    /**
     * Scroll threshold is 20. At scrollY 30 the status strip turns translucent and the title is
     * shown. At scrollY 10 the strip takes the header colour and the title is hidden. Both
     * branches set the same back icon on the second left slot.
     */
    public void setAlphaBgColor(int color, int scrollY) {
        view_Parent.setBackgroundColor(color);
        if (scrollY > 20) {
            statusbar.setBackgroundColor(getResources().getColor(R.color.translucent));
            img_left_new.setImageResource(R.mipmap.icon_back_black);
            txt_Title.setVisibility(View.VISIBLE);
        } else {
            statusbar.setBackgroundColor(color);
            txt_Title.setVisibility(View.GONE);
            img_left_new.setImageResource(R.mipmap.icon_back_black);
        }
    }

    //改变为白色背景
    public void setBgWhite() {
        statusbar.setBackgroundColor(getResources().getColor(R.color.white));
        view_Parent.setBackgroundColor(getResources().getColor(R.color.white));
    }

    /**
     * 显示或隐藏键盘
     *
     * @param show
     */
    public void showInput(boolean show) {
        // Both branches need a focused view that still has a window token; with no focused view,
        // nothing happens. Any exception is printed and swallowed, so a back handler still reaches
        // finish() after this call.
        try {
            if (show) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (((Activity) context).getCurrentFocus() != null && ((Activity) context).getCurrentFocus().getApplicationWindowToken() != null) {
                    imm.showSoftInput(((Activity) context).getCurrentFocus(), 0);
                }
            } else {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (((Activity) context).getCurrentFocus() != null && ((Activity) context).getCurrentFocus().getApplicationWindowToken() != null) {
                    imm.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getApplicationWindowToken(), 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 下面的那条线
     */
    public void setDividerLine(int visibility) {
        // Controls the one-pixel line added under the header in init.
        dividerLine.setVisibility(visibility);
    }

    /**
     * title 中间的那个文字隐藏
     *
     * @param visibility
     */
    public void setTitleIsGone(int visibility) {
        // Takes a raw visibility constant; setTitle makes the title visible again.
        txt_Title.setVisibility(visibility);
    }
}
