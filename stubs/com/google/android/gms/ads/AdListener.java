// Stand-in for the ad SDK's AdListener: callbacks that no ad network here ever calls.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
