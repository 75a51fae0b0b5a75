// Stand-in for the Google Mobile Ads SDK class InterstitialAdLoadCallback: no served version has
// it, so the ads SDK is a plain stand-in here.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public class InterstitialAdLoadCallback {

    public void onAdLoaded(final InterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(final LoadAdError loadAdError) {
    }
}
