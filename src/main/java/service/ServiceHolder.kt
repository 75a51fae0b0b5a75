package service

import android.content.Context

import com.google.android.gms.ads.MobileAds

/**
 * Starts the mobile services of this flavour: the ads SDK.
 */
object ServiceHolder {
    fun init(context: Context) {
        MobileAds.initialize(context)
    }
}
