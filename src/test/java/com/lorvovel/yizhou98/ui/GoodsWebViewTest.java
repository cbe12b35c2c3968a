/*
 * Opens WebViewActivity under Robolectric once with a full url and title and three times with a
 * page type, then checks the url handed to the WebView and the text of the title bar. Each test
 * gets a fresh test server from Shop.start and stops it afterwards. Type pages are built on
 * whatever server the app is pointed at, so their expected urls start with server.baseUrl().
 */
package com.lorvovel.yizhou98.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static shoptest.Shop.login;

import android.content.Intent;
import android.webkit.WebView;

import com.lorvovel.yizhou98.R;
import com.zenlenix.model.entity.UserInfo;
import com.zenlenix.utils.okhttp.OkhttpUtil;
import com.zenlenix.widget.TitleView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopserver.ShopServer;
import shoptest.Shop;

/** The web page screen: a given url, or the server's page of a type, on the server the app is pointed at. */
@RunWith(RobolectricTestRunner.class)
public class GoodsWebViewTest {
    private ShopServer server;

    @Before
    public void setUp() {
        server = Shop.start();
    }

    @After
    public void tearDown() {
        Shop.stop(server);
    }

    private static WebViewActivity page(Intent intent) {
        // setup() takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    private static String loaded(WebViewActivity a) {
        // The shadow WebView records the last url passed to it instead of fetching it, so no page
        // is actually loaded.
        return shadowOf((WebView) a.findViewById(R.id.webView_detail)).getLastLoadedUrl();
    }

    private static String title(WebViewActivity a) {
        return ((TitleView) a.findViewById(R.id.view_title)).txt_Title.getText().toString();
    }

    @Test
    public void pagesByUrlAndByTypeLoadFromTheServerSetOrTheCodesHost() {
        String url = server.baseUrl() + "/api/system/getHtml.yz?type=article&id=1";
        WebViewActivity byUrl = page(WebViewActivity.intentFor(RuntimeEnvironment.getApplication(), "资讯详情", url));
        assertEquals(url, loaded(byUrl));
        assertEquals("资讯详情", title(byUrl));

        // An empty title with type 1 still yields a title. Before any login, the url carries only
        // the type.
        WebViewActivity faq = page(WebViewActivity.intentFor(RuntimeEnvironment.getApplication(), "", 1));
        assertEquals("常见问题", title(faq));
        assertEquals(server.baseUrl() + "/api/system/getHtml.yz?type=1", loaded(faq));

        // After this login, the type urls gain userId set to the logged-in user's id.
        UserInfo user = login(server, "13800000601");
        WebViewActivity rules = page(WebViewActivity.intentFor(RuntimeEnvironment.getApplication(), "积分规则", 4));
        assertEquals("积分规则", title(rules));
        assertEquals(server.baseUrl() + "/api/system/getHtml.yz?type=4&userId=" + user.getId(), loaded(rules));

        // This is cleared last so that the pages above use the test server. Without the property,
        // the url falls back to the host written in the app's code and still carries the userId.
        System.clearProperty(OkhttpUtil.SERVER_PROPERTY);
        WebViewActivity unset = page(WebViewActivity.intentFor(RuntimeEnvironment.getApplication(), "", 2));
        assertEquals("http://www.mall.example:8080/api/system/getHtml.yz?type=2&userId=" + user.getId(), loaded(unset));
    }
}
