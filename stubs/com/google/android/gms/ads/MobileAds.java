// Stand-in for the ad SDK's start-up call: there is no ad network to join.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Empty here; the ad SDK starts itself up.
     */
    public static void initialize(Context context, String appId) {
    }
}
