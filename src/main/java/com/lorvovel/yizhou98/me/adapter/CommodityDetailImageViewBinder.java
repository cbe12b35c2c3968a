/*
 * Shows a commodity's detail HTML inside a WebView row. Each bind reapplies the WebView settings,
 * URL-decodes the HTML string, wraps it in a div whose style stretches every img to full width,
 * and loads it as inline data. The ViewHolder only looks up the WebView; all configuration happens
 * per bind in initWebView.
 */
package com.lorvovel.yizhou98.me.adapter;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenlenix.utils.StringUtils;
import com.zenlenix.utils.jutils.JUtils;
import com.lorvovel.yizhou98.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import me.drakeet.multitype.ItemViewBinder;

public class CommodityDetailImageViewBinder extends ItemViewBinder<String, CommodityDetailImageViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected CommodityDetailImageViewBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_commodity_detail_image, parent, false);
        return new CommodityDetailImageViewBinder.ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull CommodityDetailImageViewBinder.ViewHolder holder, @NonNull String html) {
        initWebView(holder, html);
    }

    /**
     * Runs on every bind, so a recycled WebView is reconfigured each time; all settings are
     * applied before loadDataWithBaseURL so they take effect for the new content.
     */
    private void initWebView(ViewHolder holder, String html) {
        holder.webView.getSettings().setJavaScriptEnabled(true);
        holder.webView.getSettings().setSupportZoom(false);//缩放与移动有关
        holder.webView.getSettings().setBuiltInZoomControls(false);//缩放
        holder.webView.getSettings().setUseWideViewPort(true);//支持viewport
        holder.webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//单列布局
        holder.webView.getSettings().setLoadWithOverviewMode(true);//设置html界面自适应屏幕
        holder.webView.getSettings().setBlockNetworkImage(false);
        // The cache is bypassed, so each load fetches its resources from the network.
        holder.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        holder.webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view , String url) {
                super.onPageFinished(view, url);
            }
        });
        // setMixedContentMode exists only from API 21, so the guard keeps older devices from
        // calling it.
        if (Build.VERSION.SDK_INT >= 21) {
            holder.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        String content = html;
        try {
            // If the charset is rejected, content stays the undecoded original. URLDecoder also
            // turns every '+' into a space, so the HTML must encode literal plus signs.
            content = URLDecoder.decode(content, "utf-8");
            JUtils.Log("详情"+content);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The img rule makes every image scale to the row width; StringUtils.buildString places
        // the HTML between this opening wrapper and the closing div.
        String style = "<style>#foo img{width:100%;}</style> <div id='foo' style='width:100%;'>";
        content = StringUtils.buildString(style, content, "</div>");
        // With a null base URL, relative links in the HTML have nothing to resolve against; the
        // utf-8 encoding matches the decode above.
        holder.webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private WebView webView;

        ViewHolder(View itemView) {
            super(itemView);
            webView = itemView.findViewById(R.id.webView);
        }
    }

}
