/*
 * An EditText whose input connection passes each key event sent through it to an optional listener
 * before the normal handling. It also reports a one-character delete as a backspace key pair.
 */
package com.lorvovel.yizhou98.widget.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

public class HelperEditText extends AppCompatEditText {

    /**
     * Stays null until setDeleteEventListener is called, and while it is null events pass straight
     * through.
     */
    private View.OnKeyListener keyListener;

    public HelperEditText(Context context) {
        super(context);
    }

    public HelperEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HelperEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        // Each connection handed to the keyboard is wrapped here. Passing true marks the wrapper's
        // target as replaceable.
        return new MyInputConnection(connection, true);
    }

    public void setDeleteEventListener(OnKeyListener listener) {
        keyListener = listener;
    }

    private class MyInputConnection extends InputConnectionWrapper {

        public MyInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            // The listener's return value is ignored, so it cannot consume the event, and the
            // event still reaches the wrapped connection.
            if(keyListener!=null)
            keyListener.onKey(HelperEditText.this, event.getKeyCode(),event);
            return super.sendKeyEvent(event);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // A single-character backspace is turned into a KEYCODE_DEL down and up pair, so the
            // listener also sees a backspace when the field is empty.
            if (beforeLength == 1 && afterLength == 0) {
                // Because of the &&, the up event is sent only when sending the down event
                // returned true.
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)) &&
                        sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }
            // All other deletes reach the default handling.
            return super.deleteSurroundingText(beforeLength, afterLength);
        }
    }
}
