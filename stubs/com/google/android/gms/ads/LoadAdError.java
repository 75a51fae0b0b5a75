// Stand-in for the Google Mobile Ads SDK class LoadAdError: no served version has the ad manager
// classes this app uses, so the ads SDK is a plain stand-in here. The stand-in never fails a load.
package com.google.android.gms.ads;

public class LoadAdError {

    private final int code;
    private final String message;

    public LoadAdError(final int code, final String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "LoadAdError(" + code + ", " + message + ")";
    }
}
