// Stand-in for the Google Mobile Ads SDK class AdManagerAdView: no served version has it. A blank
// view that logs every call, loads nothing over the network and reports each load as done.
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

import java.util.Arrays;

public class AdManagerAdView extends FrameLayout {

    private static final String TAG = "AdManagerAdView";

    private String adUnitId;
    private AdListener adListener;

    public AdManagerAdView(final Context context) {
        super(context);
    }

    public AdManagerAdView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSizes(final AdSize... adSizes) {
        Log.i(TAG, "setAdSizes " + Arrays.toString(adSizes));
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(final String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(final AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(final AdManagerAdRequest request) {
        Log.i(TAG, "loadAd " + adUnitId + " " + request);
        // Posted, so a listener set right after loadAd still hears it.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        });
    }

    public void destroy() {
        Log.i(TAG, "destroy");
    }

    public void pause() {
        Log.i(TAG, "pause");
    }

    public void resume() {
        Log.i(TAG, "resume");
    }
}
