/*
 * Holds one ad slot in a RecyclerView list. The request builder is set up once per holder with the
 * consent keyword pair and a platform tag as custom targeting. Each loadAd builds a request from
 * it, creates a new AdManagerAdView with the given sizes and adds it to the container, and
 * destroyAd tears that view down. destroyAd only reaches the view from the most recent loadAd.
 */
package app.ads

import android.util.Pair
import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import flavor.ServiceFlavor

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView

import pl.zenteno.android.weiderssix.R

class AdViewHolder(itemView: View, rodoKeywordPair: Pair<String, String>, private val adSizes: Array<AdSize>) : RecyclerView.ViewHolder(itemView) {

    val adContainer: FrameLayout = itemView.findViewById(R.id.adContainer)
    var adView: AdManagerAdView? = null
    /**
     * The platform tag is hms or gms, depending on the running service flavor.
     */
    private val requestBuilder = AdManagerAdRequest.Builder().addCustomTargeting(rodoKeywordPair.first, rodoKeywordPair.second)
        .addCustomTargeting("struktura", if (ServiceFlavor.isHms()) "hms" else "gms")

    fun loadAd() {
        val adRequest = requestBuilder
            .build()
        adView = AdManagerAdView(itemView.context).apply {
            setAdSizes(*adSizes)
            adUnitId = itemView.context.getString(R.string.dfp_rectangle_unit)
            loadAd(adRequest)
            adListener = AdLoadListener()
        }
        adContainer.addView(adView)
    }

    class AdLoadListener : AdListener() {
        override fun onAdLoaded() {
            super.onAdLoaded()
        }
    }

    fun destroyAd() {
        adView?.destroy()
        adContainer.removeView(adView)
        adView = null
    }

}
