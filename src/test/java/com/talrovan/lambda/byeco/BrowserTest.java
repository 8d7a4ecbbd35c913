/*
 * Robolectric tests of the in-app browser and of link routing. Browsers are started through
 * BrowserActivity.start from a plain BaseActivity. Links are routed by calling the WebViewClient's
 * shouldOverrideUrlLoading directly: true means the app handled the link itself, false means the
 * WebView loads it. The intent the activity started, if any, is then checked.
 */
package com.talrovan.lambda.byeco;

import static com.talrovan.lambda.byeco.AppTestSupport.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talrovan.lambda.byeco.activity.BaseActivity;
import com.talrovan.lambda.byeco.activity.BaseWebViewActivity;
import com.talrovan.lambda.byeco.activity.BrowserActivity;
import com.talrovan.lambda.byeco.activity.MainActivity;
import com.talrovan.lambda.byeco.fragment.BaseWebViewFragment;
import com.talrovan.lambda.core.util.AsyncUrlUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 3 and 4: the in-app browser, its back key, and where links lead. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    /**
     * Bundled pages load from the app's assets under this prefix.
     */
    private static final String PAGE = "file:///android_asset/html/";

    @Test
    public void browserLoadsTheUrlAndBackStepsThroughItsHistoryThenFinishes() {
        BrowserActivity browser = startBrowser(AsyncUrlUtil.PAYMENT_ORDER_URL);
        WebView webView = browser.findViewById(R.id.byeco_base_fragment_wv);
        assertEquals(AsyncUrlUtil.PAYMENT_ORDER_URL, shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).pushEntryToHistory(AsyncUrlUtil.PAYMENT_ORDER_URL);
        shadowOf(webView).pushEntryToHistory(AsyncUrlUtil.URL_ORDER_2);

        browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(AsyncUrlUtil.PAYMENT_ORDER_URL, webView.getUrl());
        assertFalse(browser.isFinishing());
        browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(browser.isFinishing());
    }

    @Test
    public void thePagesBackCallStepsBackTheSameWay() {
        BrowserActivity browser = startBrowser(AsyncUrlUtil.PAYMENT_ORDER_URL);
        WebView webView = browser.findViewById(R.id.byeco_base_fragment_wv);
        BaseWebViewFragment nativeX = (BaseWebViewFragment) shadowOf(webView).getJavascriptInterface("nativeX");
        shadowOf(webView).pushEntryToHistory(AsyncUrlUtil.PAYMENT_ORDER_URL);
        shadowOf(webView).pushEntryToHistory(AsyncUrlUtil.URL_ORDER_2);

        nativeX.back();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AsyncUrlUtil.PAYMENT_ORDER_URL, webView.getUrl());
        nativeX.back();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(browser.isFinishing());
    }

    @Test
    public void customerServiceShowsTheTitleBarWhoseBackIconGoesBack() {
        BrowserActivity service = startBrowser(AsyncUrlUtil.SELF_SERVICE);
        assertEquals(View.VISIBLE, service.findViewById(R.id.main_title_rl).getVisibility());
        service.findViewById(R.id.main_back_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service.isFinishing());

        BrowserActivity other = startBrowser(AsyncUrlUtil.PAYMENT_ORDER_URL);
        assertEquals(View.GONE, other.findViewById(R.id.main_title_rl).getVisibility());
        assertEquals(View.GONE, startBrowser(null).findViewById(R.id.main_title_rl).getVisibility());
    }

    @Test
    public void inMainActivityATabPageSelectsItsTabAndAnyOtherUrlOpensTheBrowser() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("index", 0)).setup().get();
        WebView webView = AppTestSupport.webView(tab(main, 0));

        assertTrue(route(webView, PAGE + "cart.html"));
        assertEquals(2, ((android.support.v4.view.ViewPager) main.findViewById(R.id.main_vp)).getCurrentItem());
        assertNull(shadowOf(main).getNextStartedActivity());

        assertTrue(route(webView, AsyncUrlUtil.PAYMENT_ORDER_URL));
        assertStarted(main, BrowserActivity.class, BaseWebViewActivity.URL, AsyncUrlUtil.PAYMENT_ORDER_URL);
    }

    @Test
    public void inTheBrowserTabPagesAndServerIndexUrlsReturnToMainActivityOnThatTab() {
        String[] urls = {PAGE + "index.html", AsyncUrlUtil.PAY_MAIN_INDEX_URL, PAGE + "classify.html",
                PAGE + "cart.html", PAGE + "search.html", PAGE + "personalCenter.html",
                AsyncUrlUtil.MAIN_PERSONAL_CENTER_URL_1};
        int[] tabs = {0, 0, 1, 2, 3, 4, 4};
        for (int i = 0; i < urls.length; i++) {
            BrowserActivity browser = startBrowser(AsyncUrlUtil.URL_ORDER_2);
            assertTrue(route((WebView) browser.findViewById(R.id.byeco_base_fragment_wv), urls[i]));
            assertStarted(browser, MainActivity.class, "index", tabs[i]);
            assertTrue(browser.isFinishing());
        }
    }

    @Test
    public void inTheBrowserPayOrderAndOrdersOpenAnotherBrowserAndOtherUrlsLoadInPlace() {
        // Payment keeps its query string in the new browser. URL_ORDER_1 opens URL_ORDER_2 rather
        // than itself. A goods page returns false, so it loads in place, with nothing started and
        // no finish.
        BrowserActivity browser = startBrowser(AsyncUrlUtil.PAY_MAIN_INDEX_URL + "?from=test");
        WebView webView = browser.findViewById(R.id.byeco_base_fragment_wv);

        assertTrue(route(webView, AsyncUrlUtil.PAYMENT_ORDER_URL + "?orderId=7"));
        assertStarted(browser, BrowserActivity.class, BaseWebViewActivity.URL, AsyncUrlUtil.PAYMENT_ORDER_URL + "?orderId=7");
        assertTrue(route(webView, AsyncUrlUtil.URL_ORDER_1));
        assertStarted(browser, BrowserActivity.class, BaseWebViewActivity.URL, AsyncUrlUtil.URL_ORDER_2);

        assertFalse(route(webView, "http://www.shop.example/mobilegoods_detail.do?id=1"));
        assertNull(shadowOf(browser).getNextStartedActivity());
        assertFalse(browser.isFinishing());
    }

    private static BrowserActivity startBrowser(String url) {
        // Going through start means the test builds the same intent the app sends.
        BaseActivity from = Robolectric.buildActivity(BaseActivity.class).setup().get();
        BrowserActivity.start(from, url);
        return Robolectric.buildActivity(BrowserActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private static boolean route(WebView webView, String url) {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        return client.shouldOverrideUrlLoading(webView, url);
    }

    private static void assertStarted(Activity from, Class<?> target, String key, Object value) {
        Intent started = shadowOf(from).getNextStartedActivity();
        // getNextStartedActivity removes the intent it returns, so successive calls check
        // successive launches.
        assertEquals(target.getName(), started.getComponent().getClassName());
        assertEquals(value, started.getExtras().get(key));
    }
}
