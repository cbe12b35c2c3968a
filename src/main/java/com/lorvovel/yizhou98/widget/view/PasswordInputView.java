/*
 * Turns an EditText into a six-cell numeric code field. The real text is kept but never drawn;
 * onDraw paints a rounded border split into six cells and one dot per entered character. A text
 * watcher redraws on every change and calls the listener with the whole string once its length
 * reaches six, the limit the length filter also enforces.
 */
package com.lorvovel.yizhou98.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

/**
 * 6 位数字支付密码输入框：画出 6 个格子，每输入一位在格子中显示一个圆点，输满时回调 OnFinishListener
 */
public class PasswordInputView extends AppCompatEditText {

    private static final int LENGTH = 6;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float density;
    private OnFinishListener onFinishListener;

    public PasswordInputView(Context context) {
        this(context, null);
    }

    public PasswordInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(density);
        borderPaint.setColor(0xFFDDDDDD);
        dotPaint.setColor(0xFF333333);

        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        setCursorVisible(false);
        setLongClickable(false);
        setTextColor(Color.TRANSPARENT);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                invalidate();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires after every change that leaves exactly six characters, so deleting and
                // retyping the last digit calls the listener again.
                if (s.length() == LENGTH && onFinishListener != null) {
                    onFinishListener.onClick(s.toString());
                }
            }
        });
    }

    public void setOnFinishListener(OnFinishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so only the border and the dots appear. The border is inset
        // by half the stroke width so the line is not clipped at the view edge.
        float half = borderPaint.getStrokeWidth() / 2;
        float left = getPaddingLeft() + half;
        float top = getPaddingTop() + half;
        float right = getWidth() - getPaddingRight() - half;
        float bottom = getHeight() - getPaddingBottom() - half;
        // Each cell is one sixth of the inner width: for 300 px the cells are 50 px wide, with
        // dividers 50, 100, 150, 200 and 250 px from the left edge.
        float boxWidth = (right - left) / LENGTH;
        rect.set(left, top, right, bottom);
        canvas.drawRoundRect(rect, 4 * density, 4 * density, borderPaint);
        for (int i = 1; i < LENGTH; i++) {
            float x = left + boxWidth * i;
            canvas.drawLine(x, top, x, bottom, borderPaint);
        }
        // Dots are drawn left to right for the current length, centered in each cell; with 50 px
        // cells the third dot sits at left + 2 * 50 + 25 = 125 px.
        int count = getText() == null ? 0 : getText().length();
        float cy = (top + bottom) / 2;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + boxWidth * i + boxWidth / 2, cy, 5 * density, dotPaint);
        }
    }

    public interface OnFinishListener {
        /**
         * @param password 输满的 6 位密码
         */
        void onClick(String password);
    }
}
