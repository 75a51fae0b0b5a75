/*
 * Sets up ads for subclass screens. initAds configures SmartPush, adds RODO and HMS/GMS targeting
 * to one shared request builder, loads the banner from the given view, and starts loading a single
 * interstitial. The banner is kept in adView and is paused, resumed and destroyed along with the
 * activity. scheduleInterstitial shows the loaded interstitial after a delay, at most once per
 * activity instance, and does nothing until a load has succeeded.
 */
package pl.zenteno.android.weiderssix

import android.os.Handler
import android.util.Pair
import android.view.View

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

import app.util.AppLog
import service.ServiceHolder

import flavor.ServiceFlavor

import pl.interia.rodo.RodoAppConnector
import pl.zenteno.android.smartpush.SmartPush

open class SuperMainActivity : BaseActivity() {
    /**
     * Computed once on first use; initAds calls getDFPKeyword again separately for the SmartPush
     * keyword.
     */
    val rodoKeywordPair: Pair<String, String> by lazy { RodoAppConnector.getDFPKeyword() }
    val publisherAdRequestBuilder: AdManagerAdRequest.Builder by lazy { AdManagerAdRequest.Builder() }

    private var adView: AdManagerAdView? = null

    private var interstitialAd: InterstitialAd? = null
    /**
     * Set once a show is scheduled and never reset, so later calls are ignored.
     */
    private var interstitialRequested = false

    fun initAds(adViews: View) {
        val push = SmartPush.getInstance(applicationContext)
        push.setDevId(getString(R.string.smart_dev_id))
        push.setKeyword(RodoAppConnector.getDFPKeyword().second)
        ServiceHolder.init(applicationContext)
        // Targeting is added to the shared builder before either build, so the banner and
        // interstitial requests carry the same keys.
        publisherAdRequestBuilder.addCustomTargeting(
            rodoKeywordPair.first,
            rodoKeywordPair.second
        ).addCustomTargeting("struktura", if (ServiceFlavor.isHms()) "hms" else "gms")

        loadBannerAd(adViews)
        InterstitialAd.load(
            this,
            getString(R.string.dfp_interstitial_unit_id),
            publisherAdRequestBuilder.build(),
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitial: InterstitialAd) {
                    super.onAdLoaded(interstitial)
                    interstitialAd = interstitial
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    super.onAdFailedToLoad(loadAdError)
                    AppLog.debug(AppLog.tagged("SuperMainActivity"), "onAdFailedToLoad: $loadAdError")
                    // Cleared on failure so that scheduleInterstitial returns early.
                    interstitialAd = null
                }
            })
    }

    override fun onDestroy() {
        adView?.destroy()
        super.onDestroy()
    }

    override fun onPause() {
        adView?.pause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        adView?.resume()
    }

    fun loadBannerAd(view: View) {
        // The lookup runs inside the passed view, not the activity's content; if nothing is found,
        // adView stays null and the lifecycle calls skip it.
        adView = view.findViewById<AdManagerAdView>(R.id.adViewAdmob)
        val adRequest = publisherAdRequestBuilder.build()
        adView?.loadAd(adRequest)
    }

    fun scheduleInterstitial(delayMillis: Long) {
        // A call made before the interstitial has loaded is dropped, not retried later.
        if (interstitialAd == null || interstitialRequested) {
            return
        }
        interstitialRequested = true
        // The no-argument Handler posts to the calling thread's Looper, so this must be called
        // from a thread that has one, such as the main thread.
        Handler().postDelayed({
            interstitialAd?.show(this)
        }, delayMillis)
    }

}
