/*
 * Shows a web page on a titled screen, loaded either from a given URL or from a server page chosen
 * by an integer type. Callers build the start intent with one of the two intentFor factories. init
 * reads the extras, configures the WebView and loads the page, and a direct URL takes precedence
 * over the type. A progress dialog covers each page load from start to finish.
 */
package com.lorvovel.yizhou98.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenlenix.base.BaseActivity;
import com.zenlenix.base.BaseApplication;
import com.zenlenix.utils.jutils.JUtils;
import com.zenlenix.utils.okhttp.OkhttpUtil;
import com.zenlenix.widget.TitleView;
import com.lorvovel.yizhou98.R;

@SuppressWarnings("ALL")
public class WebViewActivity extends BaseActivity {

    public static final String KEY_URL = "url";
    public static final String KEY_TITLE = "title";
    public static final String KEY_TYPE = "type";

    private WebView webView;
    private TitleView viewTitle;

    /**
     * Opens an arbitrary page. The type extra stays unset, so init reads -1, but it never uses
     * that value because the URL is loaded instead.
     */
    public static Intent intentFor(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_URL, url);
        return intent;
    }

    /**
     * Opens a server page picked by type. With no URL extra, init builds the address from the
     * type.
     */
    public static Intent intentFor(Context context, String title, int type) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_TYPE, type);
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.act_webview;
    }

    @Override
    protected void init() {
        webView = (WebView) findViewById(R.id.webView_detail);
        viewTitle = (TitleView) findViewById(R.id.view_title);
        viewTitle.setLeftBtnImg();
        viewTitle.setBgWhite();

        Intent intent = getIntent();
        String url = intent.getStringExtra(KEY_URL);
        String title = intent.getStringExtra(KEY_TITLE);
        // Defaults to -1 when no type was passed.
        int type = intent.getIntExtra(KEY_TYPE, -1);
        //获取是否登录
        Integer userId = BaseApplication.getInstance().getUserId_2();
        initWebView();
        viewTitle.setTitle("" + title);
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        } else {
            // Types 0 to 3 replace the passed title with a fixed one, and any other type keeps the
            // passed title.
            switch (type) {
                case 0:
                    viewTitle.setTitle("用户协议");
                    break;
                case 1:
                    viewTitle.setTitle("常见问题");
                    break;
                case 2:
                    viewTitle.setTitle("关于我们");
                    break;
                case 3:
                    viewTitle.setTitle("商城抽奖");
                    break;
                default:
                    break;
            }

            // A user id of -1 means logged out, so the userId parameter is added only for a
            // logged-in user. For example, type 1 with user 42 appends ?type=1&userId=42, while
            // the same type when logged out appends just ?type=1.
            if (userId != -1) {
                webView.loadUrl(OkhttpUtil.serverUrl("http://www.mall.example:8080/api/system/getHtml.yz") + "?type=" + type + "&userId=" + userId);
            } else {
                webView.loadUrl(OkhttpUtil.serverUrl("http://www.mall.example:8080/api/system/getHtml.yz") + "?type=" + type);
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @SuppressWarnings("ALL")
    private void initWebView() {
        // A wide viewport with overview mode scales the page to the screen width. Single-column
        // layout and disabled zoom stop the user from resizing it. LOAD_NO_CACHE fetches every
        // page fresh from the network.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Each page start shows the progress dialog and each finish hides it, including pages
        // reached through links inside the view.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                JUtils.Log("onPageFinished:" + url);
                hideProgressDialog();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                JUtils.Log("onPageStarted:" + url);
                showProgressDialog();
            }
        });
        // setMixedContentMode exists only from API 21 onward, which is why the version is checked.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
    }
}
