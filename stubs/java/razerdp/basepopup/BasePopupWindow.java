// Stand-in for BasePopup's BasePopupWindow, which no served package provides in the form this app
// uses: only the members the app calls and overrides.
package razerdp.basepopup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.LayoutRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * A popup over the whole activity window: a dimmed background that dismisses the popup when
 * tapped, holding the subclass's content view at the popup gravity. The content view is made in
 * this constructor (onCreateContentView), so subclasses can look up its views right after super().
 * The show and dismiss animations, if the subclass gives them, run on the content view.
 */
public abstract class BasePopupWindow implements PopupWindow.OnDismissListener {
    private final Context context;
    private final FrameLayout background;
    private final View contentView;
    private final PopupWindow popupWindow;
    private boolean dismissing;

    public BasePopupWindow(Context context) {
        this.context = context;
        background = new FrameLayout(context);
        background.setBackgroundColor(0x99000000);
        background.setOnClickListener(v -> dismiss());
        contentView = onCreateContentView();
        contentView.setClickable(true);
        background.addView(contentView);
        if (((FrameLayout.LayoutParams) contentView.getLayoutParams()).gravity == -1) {
            setPopupGravity(Gravity.CENTER);
        }
        popupWindow = new PopupWindow(background, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOnDismissListener(this);
    }

    public abstract View onCreateContentView();

    protected Animation onCreateShowAnimation() {
        return null;
    }

    protected Animation onCreateDismissAnimation() {
        return null;
    }

    /** Inflates a layout as content, keeping its root's layout size. */
    public View createPopupById(@LayoutRes int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, background, false);
    }

    public View getContentView() {
        return contentView;
    }

    public Context getContext() {
        return context;
    }

    public View findViewById(int id) {
        return contentView.findViewById(id);
    }

    /** Where the content sits in the window, e.g. Gravity.BOTTOM. */
    public void setPopupGravity(int gravity) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        lp.gravity = gravity;
        contentView.setLayoutParams(lp);
    }

    /** The colour behind the content, dark see-through by default. */
    public void setBackgroundColor(int color) {
        background.setBackgroundColor(color);
    }

    /** This stand-in cannot blur what lies behind, so the background stays dimmed instead. */
    public void setBlurBackgroundEnable(boolean blur) {
    }

    /** Whether the popup may also cover the status bar. */
    public void setPopupWindowFullScreen(boolean fullScreen) {
        popupWindow.setClippingEnabled(!fullScreen);
    }

    public void showPopupWindow() {
        popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
        Animation animation = onCreateShowAnimation();
        if (animation != null) {
            contentView.startAnimation(animation);
        }
    }

    public void dismiss() {
        dismiss(true);
    }

    /** Dismisses after the dismiss animation, or at once when animateDismiss is false. */
    public void dismiss(boolean animateDismiss) {
        if (!popupWindow.isShowing() || dismissing) {
            return;
        }
        Animation animation = animateDismiss ? onCreateDismissAnimation() : null;
        if (animation == null) {
            popupWindow.dismiss();
            return;
        }
        dismissing = true;
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
            }

            @Override
            public void onAnimationEnd(Animation a) {
                contentView.post(() -> {
                    dismissing = false;
                    popupWindow.dismiss();
                });
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });
        contentView.startAnimation(animation);
    }

    /** Called once the popup is gone; subclasses override it. */
    @Override
    public void onDismiss() {
    }
}
