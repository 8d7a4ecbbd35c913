/*
 * Drives LaunchActivity and MainActivity under Robolectric and checks which tab is selected. The
 * launch test moves the main looper forward by hand to time the hand-off. The other tests switch
 * tabs by clicking bar items, or by sending MainActivity.start back through newIntent. Every check
 * ends in assertSelected, which ties the ViewPager's current item to the icon and label that are
 * selected.
 */
package com.talrovan.lambda.byeco;

import static com.talrovan.lambda.byeco.AppTestSupport.tab;
import static com.talrovan.lambda.byeco.AppTestSupport.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;

import com.talrovan.lambda.byeco.activity.LaunchActivity;
import com.talrovan.lambda.byeco.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Jobs 1 and 2: the launch screen and the main screen's tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartAndTabsTest {

    /**
     * BAR, ICONS, LABELS and PAGES share one order, so index i in each array names the same tab,
     * from 0 to 4.
     */
    private static final int[] BAR = {R.id.main_home_page_llyt, R.id.main_sort_llyt, R.id.main_cart_llyt,
            R.id.main_search_llyt, R.id.main_me_llyt};
    private static final int[] ICONS = {R.id.main_home_page_iv, R.id.main_sort_iv, R.id.main_cart_iv,
            R.id.main_search_iv, R.id.main_me_iv};
    private static final int[] LABELS = {R.id.main_home_page_tv, R.id.main_sort_tv, R.id.main_cart_tv,
            R.id.main_search_tv, R.id.main_me_tv};
    private static final String[] PAGES = {"index.html", "classify.html", "cart.html", "search.html",
            "personalCenter.html"};

    @Test
    public void launchScreenOpensMainActivityOnTabZeroAfterTwoAndAHalfSecondsAndFinishes() {
        // Time is read before setup, so the first idle stops 2499 ms after creation, one
        // millisecond short of the delay; if setup took 10 ms, it idles 2489 ms more.
        long created = SystemClock.uptimeMillis();
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(created + 2499 - SystemClock.uptimeMillis()));
        assertNull(shadowOf(launch).getNextStartedActivity());
        assertFalse(launch.isFinishing());

        // This one millisecond reaches 2500 ms, so the checks show the hand-off happens exactly at
        // the delay and not before.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertTrue(launch.isFinishing());
        // The started Intent is replayed into a MainActivity to check that it opens on tab 0.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertSelected(main, 0);
    }

    @Test
    public void eachBarItemSelectsItsIconAndLabelAndShowsItsPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("index", 0)).setup().get();
        // Going from tab 4 down to tab 0 makes each click change tabs, since the activity opens on
        // tab 0.
        for (int i = BAR.length - 1; i >= 0; i--) {
            main.findViewById(BAR[i]).performClick();
            assertSelected(main, i);
            assertEquals("file:///android_asset/html/" + PAGES[i],
                    shadowOf(webView(tab(main, i))).getLastLoadedUrl());
        }
    }

    @Test
    public void startWithAnIndexSwitchesTabsAndReloadsAllButTheLast() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // With no index extra, the activity opens on tab 4.
        assertSelected(main, 4);

        MainActivity.start(main, 2);
        // newIntent delivers the started Intent to the same activity, so this checks going back
        // into a running MainActivity rather than a fresh launch.
        controller.newIntent(shadowOf(main).getNextStartedActivity());
        assertSelected(main, 2);
        assertEquals(1, shadowOf(webView(tab(main, 2))).getReloadInvocations());

        MainActivity.start(main, 4);
        controller.newIntent(shadowOf(main).getNextStartedActivity());
        assertSelected(main, 4);
        // Moving to tab 4 this way leaves its page without a reload, unlike tab 2 above.
        assertEquals(0, shadowOf(webView(tab(main, 4))).getReloadInvocations());

        // After recreate the controller holds a new activity, so main is fetched again before
        // starting it.
        controller.recreate();
        main = controller.get();
        MainActivity.start(main, 1);
        controller.newIntent(shadowOf(main).getNextStartedActivity());
        assertEquals(1, shadowOf(webView(tab(main, 1))).getReloadInvocations());
    }

    /**
     * Passes only when the ViewPager shows the tab at index and that tab alone has its icon and
     * label selected.
     */
    private static void assertSelected(MainActivity main, int index) {
        assertEquals(index, ((ViewPager) main.findViewById(R.id.main_vp)).getCurrentItem());
        for (int i = 0; i < ICONS.length; i++) {
            assertEquals(i == index, main.findViewById(ICONS[i]).isSelected());
            assertEquals(i == index, main.findViewById(LABELS[i]).isSelected());
        }
    }
}
