package com.media.music.utils;

import com.google.android.gms.ads.AdView;

/**
 * The banners shared between screens, each loaded once and moved to whichever container shows
 * it: 1 the bottom banner, 2 the player page, 3 the lock screen, 4 the empty pages, 5 the exit
 * dialog.
 */
public class AdHolder {
    public static AdView interstitialAd1;
    public static AdView interstitialAd2;
    public static AdView interstitialAd3;
    public static AdView interstitialAd4;
    public static AdView interstitialAd5;
}
