/*
 * Base fragment that inflates the layout, hands it to init, and calls onUserVisible once when the
 * view exists and the fragment is visible, whichever of onCreateView and setUserVisibleHint comes
 * last. Messages sent to handler reach ui on the main thread, keyed by what; onDestroy drops
 * pending ones and releases the presenter.
 */
package com.zenlenix.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment<T extends BasePresenter> extends Fragment {

    /**
     * Assigned by the subclass; it may stay null, which onDestroy allows for.
     */
    public T presenter;

    public BaseActivity mActivity;

    protected Context mContext;

    private View rootView;

    private boolean shown;

    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            ui(msg.what, msg);
        }
    };

    protected abstract int getLayoutResId();

    protected abstract void init(View root);

    protected abstract void ui(int what, Message msg);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Assumes the host activity is a BaseActivity; any other host fails this cast.
        mActivity = (BaseActivity) getActivity();
        mContext = getActivity();
        rootView = inflater.inflate(getLayoutResId(), container, false);
        init(rootView);
        // Reset with each new view, so a recreated view gets its own first-visible call.
        shown = false;
        if (getUserVisibleHint()) {
            firstShown();
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint that arrives before onCreateView finds no view; onCreateView then makes the call
        // itself.
        if (isVisibleToUser && rootView != null) {
            firstShown();
        }
    }

    private void firstShown() {
        if (!shown) {
            shown = true;
            onUserVisible();
        }
    }

    /**
     * 页面首次对用户可见时调用一次（init 之后），用于懒加载
     */
    protected void onUserVisible() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (presenter != null) {
            presenter.release();
        }
    }

    protected void showToast(String msg) {
        if (mActivity != null) {
            mActivity.showToast(msg);
        }
    }
}
