/*
 * Starts the app against a local shop server and prints what it shows. The API client is pointed
 * at the server through a proxy. The launch screen then runs for 2.5 s of looper time, and its
 * next intent starts MainActivity. The output lists the selected tab, the address each of the five
 * tab WebViews loaded, and the JavaScript that the home tab's first request evaluated.
 */
package com.talrovan.lambda.byeco;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.talrovan.lambda.byeco.activity.LaunchActivity;
import com.talrovan.lambda.byeco.activity.MainActivity;
import com.talrovan.lambda.byeco.fragment.BaseWebViewFragment;
import com.talrovan.lambda.byeco.view.CustomViewPager;
import com.talrovan.lambda.core.network.http.AsyncApiHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import shopstub.ShopServer;

/**
 * Starts the app on its host, Robolectric (not part of the test suite; run it with
 * mvn test -Dtest=AppStart): the stand-in shop server, the launch screen, 2.5 s, then the main
 * screen's selected tab, each tab's page and the home page's first request.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Port 0 lets the server pick any free port; uploads go to a fresh temporary directory.
        ShopServer server = new ShopServer(0, new File("stubs/shopstub/goods.tsv"),
                Files.createTempDirectory("uploads").toFile());
        try {
            AsyncApiHttpClient.client.setProxy("127.0.0.1", server.getPort());
            ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class).setup();
            System.out.println("显示: " + launch.get().getLocalClassName());
            // Runs the launch screen's delayed main-thread work as if 2.5 s had passed, without
            // waiting in real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
            Intent next = shadowOf(launch.get()).getNextStartedActivity();
            // MainActivity is built from the exact intent the launch screen sent, so its extras
            // pick the starting tab.
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            CustomViewPager pager = main.findViewById(R.id.main_vp);
            System.out.println("显示: " + main.getLocalClassName() + ", LaunchActivity已关闭: "
                    + launch.get().isFinishing() + ", 选中的tab: " + pager.getCurrentItem());
            for (int i = 0; i < 5; i++) {
                WebView webView = tab(main, i).getView().findViewById(R.id.byeco_base_fragment_wv);
                System.out.println("tab " + i + ": " + shadowOf(webView).getLastLoadedUrl());
            }
            tab(main, 0).httpRequest("get", "http://www.shop.example/mobilemain_index.do", "{}", "showIndex");
            WebView home = tab(main, 0).getView().findViewById(R.id.byeco_base_fragment_wv);
            // The answer arrives off the main thread; each round waits 50 ms and then runs what
            // was posted to the main looper. That allows at most 100 rounds, about 5 s, before
            // printing whatever was evaluated.
            for (int i = 0; i < 100 && shadowOf(home).getLastEvaluatedJavascript() == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println("首页请求的回调: " + shadowOf(home).getLastEvaluatedJavascript());
        } finally {
            // The server stops even when a step above throws.
            server.stop();
        }
    }

    private static BaseWebViewFragment tab(MainActivity main, int index) {
        // The pager adapter tags each page fragment "android:switcher:<pager id>:<position>", so
        // this finds the fragment at a given tab position.
        return (BaseWebViewFragment) main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.main_vp + ":" + index);
    }
}
