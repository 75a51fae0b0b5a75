// Stand-in for the Google Mobile Ads SDK class MobileAds: no served version has the ad manager
// classes this app uses, so the ads SDK is a plain stand-in here. It only logs the call.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {

    public static void initialize(final Context context) {
        Log.i("MobileAds", "initialize");
    }
}
