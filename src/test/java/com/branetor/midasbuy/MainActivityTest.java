package com.branetor.midasbuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
}
