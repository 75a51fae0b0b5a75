// Stand-in for the Google Mobile Ads SDK class AdSize: no served version has the ad manager
// classes this app uses, so the ads SDK is a plain stand-in here.
package com.google.android.gms.ads;

public class AdSize {

    private final int width;
    private final int height;

    public AdSize(final int width, final int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
