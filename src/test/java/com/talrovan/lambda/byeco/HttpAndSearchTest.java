/*
 * Starts a local com.sun HttpServer on a free port and points the static AsyncApiHttpClient proxy
 * at it, so every request to the shop host lands in one handler that records it in mReceived.
 * Tests call the fragments' httpRequest bridge as a page would, after setting the reply through
 * mStatus, mAnswer and mSetCookie. Because the handler runs on the server's thread, tests poll
 * with waitFor until the request arrives or until the fragment's WebView has evaluated a
 * beastBase.androidCallBack script, and then compare that script. The last test checks the search
 * history kept by the search tab instead.
 */
package com.talrovan.lambda.byeco;

import static com.talrovan.lambda.byeco.AppTestSupport.tab;
import static com.talrovan.lambda.byeco.AppTestSupport.waitFor;
import static com.talrovan.lambda.byeco.AppTestSupport.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.talrovan.lambda.byeco.activity.BaseWebViewActivity;
import com.talrovan.lambda.byeco.activity.BrowserActivity;
import com.talrovan.lambda.byeco.activity.MainActivity;
import com.talrovan.lambda.byeco.fragment.BaseWebViewFragment;
import com.talrovan.lambda.core.ByecoCoreApp;
import com.talrovan.lambda.core.network.http.AsyncApiHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/** Jobs 5 and 6: the pages' HTTP requests through nativeX, and their search history. */
@RunWith(RobolectricTestRunner.class)
public class HttpAndSearchTest {

    /**
     * Requests go through the proxy, so the server receives the absolute URL as the request URI;
     * that is why assertions compare the URI against INDEX plus a query.
     */
    private static final String INDEX = "http://www.shop.example/mobilemain_index.do";

    /** One request as the server saw it. */
    private static class Received {
        /**
         * These fields are filled on the server thread and read by the test thread only after the
         * object has been published through mReceived.
         */
        String method;
        String uri;
        String body;
        String userAgent;
        String cookie;
    }

    /**
     * The handler thread appends while the test thread polls the size and reads entries, so a
     * copy-on-write list avoids concurrent modification.
     */
    private final List<Received> mReceived = new CopyOnWriteArrayList<>();
    /**
     * These three are set by the test thread and read by the handler thread, hence volatile. A
     * null mSetCookie means no Set-Cookie header is sent.
     */
    private volatile int mStatus = 200;
    private volatile byte[] mAnswer = "{\"success\":true}".getBytes();
    private volatile String mSetCookie;
    private HttpServer mServer;
    private MainActivity mMain;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port, which is read back through getAddress when
        // setting the proxy; backlog 0 means the system default.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The root context matches every path, so one handler sees every request.
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Received received = new Received();
                received.method = exchange.getRequestMethod();
                received.uri = exchange.getRequestURI().toString();
                // The whole body is read before replying, so POST form data is captured in full.
                received.body = new String(readAll(exchange.getRequestBody()), "UTF-8");
                received.userAgent = exchange.getRequestHeaders().getFirst("User-Agent");
                received.cookie = exchange.getRequestHeaders().getFirst("Cookie");
                mReceived.add(received);
                if (mSetCookie != null) {
                    exchange.getResponseHeaders().add("Set-Cookie", mSetCookie);
                }
                // The declared length must equal the bytes written below.
                exchange.sendResponseHeaders(mStatus, mAnswer.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(mAnswer);
                }
            }
        });
        mServer.start();
        // The "index" extra opens MainActivity on tab 0.
        mMain = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("index", 0)).setup().get();
        // The proxy is set on a shared static client, so requests from any fragment or activity
        // created in the test reach this server.
        AsyncApiHttpClient.client.setProxy("127.0.0.1", mServer.getAddress().getPort());
    }

    @After
    public void tearDown() {
        // stop(0) closes at once without waiting for open exchanges.
        mServer.stop(0);
    }

    @Test
    public void getAndPostSendTheParametersAndUserAgentAndThePageReceivesTheEncodedAnswer() throws Exception {
        mAnswer = "{\"goods\":[\"大米 5kg\"]}".getBytes("UTF-8");
        BaseWebViewFragment home = tab(mMain, 0);
        // For GET the JSON parameters become a query string, so {"page":2} arrives as "?page=2".
        // For POST they become a form body, "page=3".
        home.httpRequest("get", INDEX, "{\"page\":2}", "showIndex");
        // The callback passes code 0, the URL-encoded answer body, the callback name, and an empty
        // fourth argument when no extra argument was given.
        assertEquals("javascript:beastBase.androidCallBack(0,'" + URLEncoder.encode("{\"goods\":[\"大米 5kg\"]}", "UTF-8")
                + "','showIndex','')", awaitCallback(home));
        Received get = mReceived.get(0);
        assertEquals("GET", get.method);
        assertEquals(INDEX + "?page=2", get.uri);
        assertEquals(AsyncApiHttpClient.getUserAgent(ByecoCoreApp.getAppCoreInstance()), get.userAgent);

        // The fifth argument "refresh" comes back as the callback's fourth argument.
        home.httpRequest("post", INDEX, "{\"page\":3}", "showIndex", "refresh");
        // Wait for the second request itself before reading it, since it arrives on the server
        // thread.
        waitFor(received(2));
        assertEquals("POST", mReceived.get(1).method);
        assertEquals("page=3", mReceived.get(1).body);
        waitFor(callbackEndsWith(home, "'showIndex','refresh')"));
    }

    @Test
    public void aServerErrorReachesThePageAsCodeOne() throws Exception {
        // A 500 status is reported to the page with code 1, and the message carries the status
        // number.
        mStatus = 500;
        BaseWebViewFragment home = tab(mMain, 0);
        home.httpRequest("get", INDEX, "", "showIndex");
        assertEquals("javascript:beastBase.androidCallBack(1,'错误码:500','showIndex','')", awaitCallback(home));
    }

    @Test
    public void theCaptchaAnswersAsBase64() throws Exception {
        // Binary bytes from the register makecode URL come back Base64-encoded with DEFAULT flags
        // and are then URL-encoded, unlike the plain-text answers.
        mAnswer = new byte[]{(byte) 0x89, 'P', 'N', 'G', 0, 1, 2, (byte) 0xff};
        BaseWebViewFragment me = tab(mMain, 4);
        me.httpRequest("get", "http://www.shop.example/mobileregister_makecode.do", "{}", "onCaptcha");
        assertEquals("javascript:beastBase.androidCallBack(0,'"
                + URLEncoder.encode(Base64.encodeToString(mAnswer, Base64.DEFAULT), "UTF-8") + "','onCaptcha','')", awaitCallback(me));
    }

    @Test
    public void theSessionCookieOfOneAnswerGoesWithTheNextRequest() throws Exception {
        // The first answer sets the cookie and the second sets none, so a cookie on the second
        // request can only come from the client's own store.
        mSetCookie = "JSESSIONID=s42; Path=/";
        BaseWebViewFragment me = tab(mMain, 4);
        me.httpRequest("get", "http://www.shop.example/mobileregister_makecode.do", "{}", "onCaptcha");
        awaitCallback(me);
        mSetCookie = null;
        me.httpRequest("post", "http://www.shop.example/mobileregister_sendcode.do", "{\"phone\":\"13800000000\"}", "onSendCode");
        waitFor(received(2));
        assertTrue(mReceived.get(1).cookie.contains("JSESSIONID=s42"));
    }

    @Test
    public void onlyASuccessfulDeleteAllUpdatesTheCartTab() throws Exception {
        BaseWebViewFragment cart = tab(mMain, 2);
        View badge = mMain.getmCartRedTipTv();
        // The badge is made visible by hand so that hiding it on success can be observed.
        badge.setVisibility(View.VISIBLE);
        // A failed deleteAll must leave the badge alone and not reload the cart WebView; the
        // successful one below hides the badge and reloads exactly once.
        mStatus = 500;
        cart.httpRequest("post", "http://www.shop.example/mobileshoppingcart_deleteAll.do", "{}", "onDeleteAll");
        awaitCallback(cart);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(0, shadowOf(webView(cart)).getReloadInvocations());

        mStatus = 200;
        cart.httpRequest("post", "http://www.shop.example/mobileshoppingcart_deleteAll.do", "{}", "onDeleteAll");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return badge.getVisibility() == View.GONE;
            }
        });
        assertEquals(1, shadowOf(webView(cart)).getReloadInvocations());
    }

    @Test
    public void anEmptyMethodOrARemotePageSendsNothing() throws Exception {
        // A BrowserActivity showing a remote page exposes the same fragment as "nativeX", and
        // calls made through it must send nothing.
        WebView remote = Robolectric.buildActivity(BrowserActivity.class, new Intent().putExtra(BaseWebViewActivity.URL,
                "http://www.shop.example/mobilegoods_detail.do?id=1")).setup().get().findViewById(R.id.byeco_base_fragment_wv);
        ((BaseWebViewFragment) shadowOf(remote).getJavascriptInterface("nativeX")).httpRequest("get", INDEX + "?remote", "{}", "showIndex");
        BaseWebViewFragment home = tab(mMain, 0);
        // An empty method sends nothing either, so only the "?second" request may reach the
        // server.
        home.httpRequest("", INDEX, "{}", "showIndex");
        home.httpRequest("get", INDEX + "?second", "{}", "showIndex");
        // The callback of the "?second" request shows that request was handled; the sleep then
        // gives any stray request time to arrive before counting.
        awaitCallback(home);
        Thread.sleep(200);
        assertEquals(1, mReceived.size());
        assertEquals(INDEX + "?second", mReceived.get(0).uri);
    }

    @Test
    public void searchKeysComeBackNewestFirstAndClearEmptiesThem() {
        BaseWebViewFragment search = tab(mMain, 3);
        for (String key : new String[]{"大米", "牛奶", "鸡蛋"}) {
            search.saveHistSearchKey(key);
            // Advancing the main looper 10 ms between saves keeps the three saves apart in time;
            // the expected order is newest first.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertEquals("[\"鸡蛋\",\"牛奶\",\"大米\"]", search.getHistSearchKey());
        search.clearHistSearchKey();
        // After clearing, the history reads back as an empty string, not an empty JSON array.
        assertEquals("", search.getHistSearchKey());
    }

    /**
     * Returns as soon as any script has been evaluated on the fragment's WebView. A test that has
     * already received one callback therefore uses callbackEndsWith to wait for a particular one.
     */
    private static String awaitCallback(BaseWebViewFragment fragment) throws Exception {
        final WebView webView = webView(fragment);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(webView).getLastEvaluatedJavascript() != null;
            }
        });
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    private static Callable<Boolean> callbackEndsWith(final BaseWebViewFragment fragment, final String end) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String js = shadowOf(webView(fragment)).getLastEvaluatedJavascript();
                return js != null && js.endsWith(end);
            }
        };
    }

    /**
     * True once at least count requests have been recorded, counting those from earlier calls in
     * the same test.
     */
    private Callable<Boolean> received(final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mReceived.size() >= count;
            }
        };
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reading stops when read returns 0 or -1.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
