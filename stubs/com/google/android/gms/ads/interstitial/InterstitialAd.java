// Stand-in for the Google Mobile Ads SDK class InterstitialAd: no served version has it. Every
// load succeeds, and show only writes the log line "show <unit id>" with the tag "InterstitialAd".
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.admanager.AdManagerAdRequest;

public class InterstitialAd {

    private static final String TAG = "InterstitialAd";

    private final String adUnitId;

    private InterstitialAd(final String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(final Context context, final String adUnitId,
                            final AdManagerAdRequest request, final InterstitialAdLoadCallback callback) {
        Log.i(TAG, "load " + adUnitId + " " + request);
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new InterstitialAd(adUnitId)));
    }

    public void show(final Activity activity) {
        Log.i(TAG, "show " + adUnitId);
    }
}
