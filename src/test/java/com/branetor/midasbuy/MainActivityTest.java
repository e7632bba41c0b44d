/*
 * Robolectric tests that start MainActivity from the manifest's launch intent and drive its
 * drawer, offline prompt, pull-to-refresh, WebViewClient callbacks and back handling. They check
 * view visibility, toasts, the shadow WebView's last loaded URL and the intents the activity
 * starts. Connectivity is switched through the shadow ConnectivityManager, where a null active
 * network counts as offline. The helpers assertOffline and assertPage describe the two screens a
 * test expects, and toast counts add up from the start of each test.
 */
package com.branetor.midasbuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebViewClient;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** Starts the activity that the manifest names as the launcher, with its launch intent. */
    static MainActivity start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The class is read from the launch intent rather than named here, so the test follows
        // whatever activity the manifest marks as launcher. asSubclass throws if that activity is
        // not a MainActivity.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends MainActivity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(MainActivity.class);
        // setup() runs create, start, resume and makes the activity visible, so its views and
        // WebView settings are ready when the tests read them.
        return Robolectric.buildActivity(launcher, launch).setup().get();
    }

    /**
     * The tests push this URL into the shadow WebView's history or pass it to client callbacks.
     * Nothing fetches it.
     */
    static final String PAGE = "https://example.com/page";

    static ConnectivityManager connectivity() {
        return RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
    }

    /** Starts the spinner and runs the SwipeRefreshLayout's refresh listener, as a pull on the page does. */
    static void pullDown(SwipeRefreshLayout swipe) throws Exception {
        // SwipeRefreshLayout has no getter for its listener, so the private field is read by
        // reflection. This breaks if the library renames the field.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Calling setRefreshing from code does not notify the listener, so the spinner is started
        // and the listener is called as two separate steps.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** Runs a drawer's slide to its end, since nothing draws the views here. */
    static void settle(DrawerLayout drawer) {
        // Advancing the clock runs the drawer's posted work. computeScroll, which a real frame
        // would call, lets the drag helper finish settling. The last idle runs what that settle
        // posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void assertOffline(MainActivity activity, int toasts) {
        assertEquals(View.INVISIBLE, activity.webView.getVisibility());
        assertEquals(View.VISIBLE, activity.noInternetText.getVisibility());
        assertEquals(View.VISIBLE, activity.reloadImage.getVisibility());
        assertFalse(activity.swipe.isRefreshing());
        // toasts is the total expected since the test began. The text is checked only on the
        // latest toast.
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals("Please check the Internet!", ShadowToast.getTextOfLatestToast());
    }

    static void assertPage(MainActivity activity, String url) {
        assertEquals(View.INVISIBLE, activity.noInternetText.getVisibility());
        assertEquals(View.INVISIBLE, activity.reloadImage.getVisibility());
        assertEquals(View.VISIBLE, activity.webView.getVisibility());
        assertTrue(activity.webView.getSettings().getJavaScriptEnabled());
        assertEquals(url, shadowOf(activity.webView).getLastLoadedUrl());
    }

    @Test
    public void startOnlineShowsThePage() throws Exception {
        MainActivity activity = start();
        assertFalse(activity.getSupportActionBar().isShowing());
        assertPage(activity, activity.getString(R.string.InitialUrl));
    }

    @Test
    public void drawerOpensFromTheToggleAndClosesOnPick() throws Exception {
        MainActivity activity = start();
        // android.R.id.home stands for the toolbar's navigation button, and a true result means
        // the activity handled it.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        settle(activity.drawerLayout);
        assertTrue(activity.drawerLayout.isDrawerOpen(GravityCompat.START));

        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_home, 0);
        settle(activity.drawerLayout);
        assertFalse(activity.drawerLayout.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void offlineStartShowsThePromptAndReloadBringsThePageBack() throws Exception {
        // The shadow's default network is saved so it can be restored later to come back online.
        NetworkInfo online = connectivity().getActiveNetworkInfo();
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        MainActivity activity = start();
        assertOffline(activity, 1);

        // The spinner is turned on first so the assertion proves that the offline reload stops it.
        // The count becomes 2 because every offline check shows another toast.
        activity.swipe.setRefreshing(true);
        activity.reloadImage.performClick();
        assertOffline(activity, 2);

        shadowOf(connectivity()).setActiveNetworkInfo(online);
        activity.reloadImage.performClick();
        assertPage(activity, activity.getString(R.string.InitialUrl));
    }

    @Test
    public void swipeReloadsTheCurrentPage() throws Exception {
        MainActivity activity = start();
        // With PAGE as the current history entry, a pull should reload PAGE rather than
        // InitialUrl.
        shadowOf(activity.webView).pushEntryToHistory(PAGE);
        pullDown(activity.swipe);
        assertEquals(PAGE, shadowOf(activity.webView).getLastLoadedUrl());

        shadowOf(connectivity()).setActiveNetworkInfo(null);
        pullDown(activity.swipe);
        // The count is 1 because the online start showed no toast.
        assertOffline(activity, 1);
    }

    @Test
    public void linkInThePageLoadsInTheWebView() throws Exception {
        MainActivity activity = start();
        // false means the WebView loads the link itself instead of handing it off.
        assertFalse(shadowOf(activity.webView).getWebViewClient().shouldOverrideUrlLoading(activity.webView, PAGE));
    }

    @Test
    public void pageLoadEndStopsTheSpinnerAndAnErrorHidesThePage() throws Exception {
        MainActivity activity = start();
        pullDown(activity.swipe);
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        client.onPageFinished(activity.webView, PAGE);
        assertFalse(activity.swipe.isRefreshing());

        activity.swipe.setRefreshing(true);
        // This uses the four-argument error callback with an empty description. The pull
        // afterwards, while still online, must show the page again.
        client.onReceivedError(activity.webView, WebViewClient.ERROR_HOST_LOOKUP, "", PAGE);
        assertFalse(activity.swipe.isRefreshing());
        assertEquals(View.INVISIBLE, activity.webView.getVisibility());
        pullDown(activity.swipe);
        assertEquals(View.VISIBLE, activity.webView.getVisibility());
    }

    @Test
    public void backGoesBackThenOffersRateAndExit() throws Exception {
        MainActivity activity = start();
        String initialUrl = activity.getString(R.string.InitialUrl);
        shadowOf(activity.webView).pushEntryToHistory(initialUrl);
        shadowOf(activity.webView).pushEntryToHistory(PAGE);
        // The history holds initialUrl then PAGE, so the first back only steps to initialUrl and
        // shows no dialog.
        activity.onBackPressed();
        assertEquals(initialUrl, activity.webView.getUrl());
        assertEquals(null, ShadowDialog.getLatestDialog());

        activity.onBackPressed();
        // At the first history entry there is nowhere to go back to, so back opens the dialog with
        // rate and exit buttons.
        ShadowDialog.getLatestDialog().findViewById(R.id.rate).performClick();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.branetor.midasbuy"), rate.getData());
        ShadowDialog.getLatestDialog().findViewById(R.id.exit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOfflineShowsThePromptWhoseReloadReloadsTheCurrentPage() throws Exception {
        MainActivity activity = start();
        NetworkInfo online = connectivity().getActiveNetworkInfo();
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        // Back while offline shows the offline prompt. Reload after coming back online loads the
        // current entry, PAGE, not InitialUrl.
        activity.onBackPressed();
        assertOffline(activity, 1);

        shadowOf(connectivity()).setActiveNetworkInfo(online);
        shadowOf(activity.webView).pushEntryToHistory(PAGE);
        activity.reloadImage.performClick();
        assertPage(activity, PAGE);
    }
}
