package com.branetor.midasbuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** Starts the activity that the manifest names as the launcher, with its launch intent. */
    static MainActivity start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends MainActivity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(MainActivity.class);
        return Robolectric.buildActivity(launcher, launch).setup().get();
    }

    @Test
    public void startOnlineShowsThePage() throws Exception {
        MainActivity activity = start();
        assertFalse(activity.getSupportActionBar().isShowing());
        assertEquals(View.INVISIBLE, activity.noInternetText.getVisibility());
        assertEquals(View.INVISIBLE, activity.reloadImage.getVisibility());
        assertEquals(View.VISIBLE, activity.webView.getVisibility());
        assertTrue(activity.webView.getSettings().getJavaScriptEnabled());
        assertEquals(activity.getString(R.string.InitialUrl), shadowOf(activity.webView).getLastLoadedUrl());
    }

    /** Runs a drawer's slide to its end, since nothing draws the views here. */
    static void settle(DrawerLayout drawer) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void drawerOpensFromTheToggleAndClosesOnPick() throws Exception {
        MainActivity activity = start();
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        settle(activity.drawerLayout);
        assertTrue(activity.drawerLayout.isDrawerOpen(GravityCompat.START));

        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_home, 0);
        settle(activity.drawerLayout);
        assertFalse(activity.drawerLayout.isDrawerOpen(GravityCompat.START));
    }
}
