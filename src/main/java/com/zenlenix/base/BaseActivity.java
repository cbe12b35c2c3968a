/*
 * Base screen that wires each activity into shared app services and gives subclasses navigation,
 * click, progress, toast and keyboard helpers. onCreate sets a translucent status bar on KitKat
 * and later, registers with EventBus, inflates the subclass layout and records the activity in
 * ActivityStackManager before calling init(). onDestroy undoes this: it removes the activity from
 * the stack, clears Glide's memory cache, unregisters from EventBus and releases the presenter.
 * Every launch and finish goes through overrides that add slide animations. One progress HUD and
 * one toast are kept per activity and reused. Bundle events delivered on the main thread are
 * passed to onEventCallBack along with their type string.
 */
package com.zenlenix.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlenix.R;
import com.zenlenix.utils.ActivityStackManager;
import com.zenlenix.utils.EventBusUtil;
import com.zenlenix.utils.StringUtils;
import com.zenlenix.widget.ProgressHUD;
import com.zenlenix.widget.dialog.CommonDialogFragment;
import com.zenlenix.widget.dialog.DialogFragmentHelper;
import com.zenlenix.widget.dialog.IDialogResultListener;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * T is the presenter type; this class never creates it, and only calls release on it in onDestroy.
 */
public abstract class BaseActivity<T extends BasePresenter> extends AppCompatActivity implements View.OnClickListener {

    /**
     * Uses the runtime subclass's simple name, so each screen logs under its own name rather than
     * "BaseActivity".
     */
    protected String TAG = getClass().getSimpleName();
    /**
     * Stays null unless a subclass assigns it, which is why onDestroy checks it before calling
     * release.
     */
    public T presenter;

    /**
     * Passed to setContentView in onCreate, before init runs.
     */
    protected abstract int getLayoutResId();

    /**
     * Called once, as the last step of onCreate, so the content view already exists and
     * findViewById works here.
     */
    protected abstract void init();

    /**
     * Set to this in onCreate; null before that.
     */
    public BaseActivity mActivity;

    /**
     * 进度条
     */
    private ProgressHUD mProgressHud;

    /**
     * Created lazily by the first showToast or showToast2 call and then reused, so a new message
     * replaces the text of the same toast.
     */
    private Toast toast;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Added before super.onCreate and setContentView, so the layout draws under the status
        // bar; initTitleStateBar pads a toolbar to make up the height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        super.onCreate(savedInstanceState);
        // Paired with unregist in onDestroy, so an activity gets bus events only between these two
        // points.
        EventBusUtil.regist(this);
        setContentView(getLayoutResId());
        mActivity = this;
        ActivityStackManager.getInstance().onCreate(this);
        // Runs last, so subclass setup sees the content view, mActivity and the stack entry
        // already in place.
        init();
    }


    /**
     * Returns the view cast to whatever type the caller expects; the cast is unchecked, so a wrong
     * VT fails with ClassCastException at the call site. When the id is missing, null is returned
     * and no listener is set.
     */
    public <VT extends View> VT findViewById(int viewId, View.OnClickListener listener) {
        View view = findViewById(viewId);
        if (view != null) {
            view.setOnClickListener(listener);
        }
        return (VT) view;
    }

    /**
     * Routes every listed id to this activity's onClick; ids not found in the layout are skipped
     * quietly.
     */
    public void setOnClickListener(int... viewIds) {
        for (int i = 0; i < viewIds.length; i++) {
            findViewById(viewIds[i], this);
        }
    }


    /**
     * Unlike the id overload, a null element here throws NullPointerException.
     */
    public void setOnClickListener(View... views) {
        for (int i = 0; i < views.length; i++) {
            views[i].setOnClickListener(this);
        }
    }


    /**
     * No-op default; subclasses override it to handle the views registered through
     * setOnClickListener.
     */
    @Override
    public void onClick(View v) {

    }


    /**
     * Both branches build an explicit intent; extras are attached only when args is non-null. With
     * isOver true this activity finishes right after the launch, which removes it from the back
     * stack and plays the finish animation.
     */
    public void startActivity(Class<?> cls, boolean isOver, Bundle args) {
        if (args != null) {
            Intent intent = new Intent(this, cls);
            intent.putExtras(args);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, cls);
            startActivity(intent);
        }
        if (isOver) {
            finish();
        }
    }


    /**
     * Same as startActivity above but passes requestCode; the request goes through the overridden
     * startActivityForResult, so the slide-in animation still plays.
     */
    public void startActivityForResult(Class<?> cls, boolean isOver, Bundle args, int requestCode) {
        if (args != null) {
            Intent intent = new Intent(this, cls);
            intent.putExtras(args);
            startActivityForResult(intent, requestCode);
        } else {
            Intent intent = new Intent(this, cls);
            startActivityForResult(intent, requestCode);
        }
        if (isOver) {
            finish();
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow acts like the back key; super still runs, and its return value is
        // passed through.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // ActivityStackManager is told about every resume; onPause sends it nothing.
        ActivityStackManager.getInstance().onResume(this);
        // The page name is the same literal for every subclass, so analytics records all screens
        // under one page.
        MobclickAgent.onPageStart("BaseActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the page that onResume opened under the same name.
        MobclickAgent.onPageEnd("BaseActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStackManager.getInstance().onDestroy(this);
        // Clears Glide's whole in-memory cache, not just this screen's images, each time any
        // activity is destroyed.
        Glide.get(this).clearMemory();
        EventBusUtil.unregist(this);
        // Released last, after unregistering, so no further bus events reach a screen whose
        // presenter has been released.
        if (presenter != null){
            presenter.release();
        }
    }


    /**
     * This method and the next two use EventBus's default POSTING thread mode despite their names;
     * they are empty hooks that also receive every posted Bundle.
     */
    @Subscribe
    public void onEvent(Bundle bundle) {

    }

    /**
     * Empty hook; delivered on the posting thread.
     */
    @Subscribe
    public void onEventAsync(Bundle bundle) {

    }

    /**
     * Empty hook; delivered on the posting thread.
     */
    @Subscribe
    public void onEventBackgroundThread(Bundle bundle) {

    }

    /**
     * Delivered on the main thread. A null bundle is dropped; otherwise the type string under
     * "intent_key_event_type" is passed on. That string is null when the key is absent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        String eventType = bundle.getString("intent_key_event_type");
        onEventCallBack(eventType, bundle);
    }

    /**
     * Subclasses override this and branch on eventType; args is the whole event bundle, including
     * the type key.
     */
    public void onEventCallBack(String eventType, Bundle args) {

    }

    /**
     * Stack bookkeeping runs after super.finish; the left-push pair is the closing counterpart of
     * the right-push launch animation.
     */
    @Override
    public void finish() {
        super.finish();
        ActivityStackManager.getInstance().onFinish(this);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * This entry point and the two startActivityForResult overloads below all set the same
     * right-push pair, so a launch animates the same way whichever one is used.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * Three-argument overload with launch options; it applies the same transition as the others.
     */
    @SuppressLint("RestrictedApi")
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }


    /**
     * 显示进度dialog
     */
    private void showProgress(final String msg) {
        if (mProgressHud != null) {
            return;
        }
        mProgressHud = new ProgressHUD(this);
        mProgressHud.setSize(70, 70);
        if (!mProgressHud.isShowing()) {
            mProgressHud.show();
        }
    }

    /**
     * 显示ProgressDialog
     *
     * @param msgResId
     */
    public void showProgressDialog(int msgResId) {
        // The id is resolved to text first; an unknown id throws Resources.NotFoundException here.
        showProgress(getResources().getString(msgResId));
    }


    public void showProgressDialog(String msg) {
        showProgress(msg);
    }


    public void showProgressDialog() {
        // Default text used when the caller passes none.
        showProgress("请稍候...");
    }

    /**
     * 隐藏ProgressDialog
     */
    public void hideProgressDialog() {
        // Any exception from dismiss is printed and the field is still cleared, so the next show
        // call builds a new HUD.
        if (mProgressHud != null) {
            try {
                mProgressHud.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mProgressHud = null;
        }
    }

    /**
     * 显示toast
     *
     * @param msgResId
     */
    public void showToast(int msgResId) {
        // Resolves the resource id to a string, then uses the thread-hopping overload.
        showToast(getResources().getString(msgResId));
    }

    /**
     * 显示toast
     *
     * @param msg
     */
    public void showToast(final String msg) {
        // Messages that StringUtils.isEmpty rejects are dropped, with nothing shown.
        if (StringUtils.isEmpty(msg)) {
            return;
        }
        // Posted to the UI thread so callers on worker threads, such as network callbacks, can use
        // it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (toast == null) {

                    // The inflated layout's root must be a TextView, because getView is cast to
                    // TextView below; the toast itself is built on the application context.
                    View view = getLayoutInflater().inflate(R.layout.toast_layout, null);
                    toast = new Toast(getApplicationContext());
                    toast.setView(view);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                }
                TextView txtTitle = (TextView) toast.getView();
                txtTitle.setText(msg);
                toast.show();
            }
        });
    }


    /**
     * Same as showToast but runs directly on the calling thread, so it must be called on the UI
     * thread.
     */
    public void showToast2(final String msg) {

        if (StringUtils.isEmpty(msg)) {
            return;
        }

        if (toast == null) {

            View view = getLayoutInflater().inflate(R.layout.toast_layout, null);
            toast = new Toast(getApplicationContext());
            toast.setView(view);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        TextView txtTitle = (TextView) toast.getView();
        txtTitle.setText(msg);
        toast.show();

    }


    /**
     * Only defers to the framework.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * Only defers to the framework.
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }


    /**
     * 给标题栏顶部留出状态栏的高度
     */
    protected void initTitleStateBar(Toolbar titleBar) {
        // The system status-bar height is looked up by name. When it isn't found (id 0), padding
        // stays 0. Only the top padding is set; left, right and bottom are reset to 0. Example: a
        // 24dp bar at density 3 gives 72px of top padding.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int topPadding = 0;
        if (resourceId > 0) {
            topPadding = getResources().getDimensionPixelSize(resourceId);
        }
        titleBar.setPadding(0, topPadding, 0, 0);
    }


    /**
     * 被踢掉之后 弹窗
     */
    public void showKickOutDialog() {
        // Shows the re-login prompt. Both buttons and a cancel first post "bus_log_out"; only the
        // positive button also opens the login screen, found by intent action. The negative button
        // does nothing more.
        DialogFragmentHelper.showConfirmDialog(getSupportFragmentManager(), "您已下线，是否重新登录", "重新登录", "不用了", new IDialogResultListener<Integer>() {
            @Override
            public void onDataResult(Integer data) {
                EventBusUtil.post(EventBusUtil.getBundle("bus_log_out"));
                if (data == DialogInterface.BUTTON_POSITIVE) {
                    Intent intent = new Intent("com.lorvovel.yizhou98.user.LoginActivity");
                    startActivity(intent);
                } else if (data == DialogInterface.BUTTON_NEGATIVE) {

                }
            }
        }, false, new CommonDialogFragment.OnDialogCancelListener() {
            @Override
            public void onCancel() {
                EventBusUtil.post(EventBusUtil.getBundle("bus_log_out"));
            }
        });
    }


    /**
     * Makes the field focusable, focuses it and puts the cursor after the last character, then
     * toggles the keyboard.
     */
    public void showSoftInputFromWindow(Activity activity, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.setSelection(editText.getText().length());
        openSoftKeyBoard(activity);
    }


    public static void openSoftKeyBoard(Activity activity) {
        // 得到InputMethodManager的实例
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state, so if the keyboard is already showing, this
        // call hides it.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
