// Stand-in for play-services-ads (8.4.0 runs under Robolectric but its loads never end, so the
// app's failure paths would never run), written from its callers: the ad event callbacks.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
