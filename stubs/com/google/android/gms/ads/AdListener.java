// Stand-in for the Google Mobile Ads SDK class AdListener: no served version has the ad manager
// classes this app uses, so the ads SDK is a plain stand-in here.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(final LoadAdError loadAdError) {
    }
}
