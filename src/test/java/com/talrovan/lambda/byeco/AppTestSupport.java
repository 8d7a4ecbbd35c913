package com.talrovan.lambda.byeco;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.talrovan.lambda.byeco.activity.MainActivity;
import com.talrovan.lambda.byeco.fragment.BaseWebViewFragment;

import java.util.concurrent.Callable;

/**
 * Shared by the tests: the tab fragments as MainActivity's pager holds them, and waiting for
 * work that ends on the main looper (HTTP answers, background decoding).
 */
final class AppTestSupport {

    private AppTestSupport() {
    }

    static BaseWebViewFragment tab(MainActivity main, int index) {
        return (BaseWebViewFragment) main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.main_vp + ":" + index);
    }

    static WebView webView(BaseWebViewFragment fragment) {
        return fragment.getView().findViewById(R.id.byeco_base_fragment_wv);
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        assertTrue("timed out", condition.call());
    }
}
