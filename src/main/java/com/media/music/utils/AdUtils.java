package com.media.music.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Builds the banners and the interstitial, each already loading, and moves a shared banner into
 * the container of the screen that shows it.
 */
public class AdUtils {
    private static final String INTERSTITIAL_ID = "ca-app-pub-3940256099942544/1033173712";

    /**
     * Turns the ads of the player page off while the app runs.
     */
    public static boolean adsDisabled = false;

    /**
     * Told when a banner put in a container leaves it again; view is that container.
     */
    public interface AdRemovedListener {
        void onAdRemoved(View view);
    }

    public static AdView createBannerAd(Context context, String adUnitId, AdListener listener) {
        return createAdView(context, adUnitId, AdSize.BANNER, listener);
    }

    public static AdView createMediumBanner(Context context, String adUnitId, AdListener listener) {
        return createAdView(context, adUnitId, AdSize.MEDIUM_RECTANGLE, listener);
    }

    private static AdView createAdView(Context context, String adUnitId, AdSize size, AdListener listener) {
        AdView adView = new AdView(context.getApplicationContext());
        adView.setAdSize(size);
        adView.setAdUnitId(adUnitId);
        adView.setAdListener(listener);
        adView.loadAd(new AdRequest.Builder().build());
        return adView;
    }

    public static InterstitialAd createInterstitialAd(Context context, AdListener listener) {
        InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(INTERSTITIAL_ID);
        interstitialAd.setAdListener(listener);
        interstitialAd.loadAd(new AdRequest.Builder().build());
        return interstitialAd;
    }

    /**
     * The banner leaves the container it was in before; a null container or banner does nothing.
     */
    public static void addAdView(ViewGroup container, AdView adView) {
        if (container == null || adView == null || adView.getParent() == container) {
            return;
        }
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        container.addView(adView);
    }

    public static void addAdView(ViewGroup container, AdView adView, AdRemovedListener listener) {
        addAdView(container, adView);
        if (container == null || adView == null) {
            return;
        }
        adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                listener.onAdRemoved(container);
            }
        });
    }
}
