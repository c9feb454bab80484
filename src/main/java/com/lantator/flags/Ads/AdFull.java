/*
 * Requests an interstitial ad when constructed and shows it from the load callback, so the ad
 * appears whenever loading finishes with no separate show call.
 */
package com.lantator.flags.Ads;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * An interstitial, shown as soon as it has loaded.
 */
public class AdFull {

    public AdFull(Activity activity) {
        // Final so the anonymous listener can reach it and call show.
        final InterstitialAd interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialAd.show();
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
