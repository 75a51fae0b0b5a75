/*
 * Interleaves ad placeholders into a feed of catalog entries. Both functions follow one pattern
 * with different spacing: a short leading run of entries, one ad, then fixed-size chunks of the
 * rest, each followed by an ad only when the chunk is full. Null or empty input yields a feed
 * holding a single ad.
 */
package app.ads

import model.ExerciseCatalog
import app.feed.FeedItem

object AdGrouper {
    val deviceHashes = arrayListOf(
        "B3EEABB8EE11C2BE770B684D95219ECB", "84A0F5BA1D07F889A583AFB995986CD9",
        "52BF0A75849455FDF18D716056D07BF6", "525B42305852171EEE3DD226B4B7552B",
        "0F07E1148D49B2EE5BB58C0494743B4C"
    )

    // Puts an ad slot after the first 4 items and after every full chunk of 16 that follows.
    fun groupAdsLarge(items: List<ExerciseCatalog>?): List<FeedItem> {
        // An ad is still returned here, so the result is never empty.
        return if (items.isNullOrEmpty()) {
            listOf(FeedItem(isAd = true))
        } else {
            listOf(
                *items.take(4).map {
                    FeedItem(it)
                }.toTypedArray(),
                FeedItem(isAd = true),
                *items.drop(4).chunked(16).map { list ->
                    if (list.size == 16) {
                        // With 25 items the feed is 4 entries, ad, 16 entries, ad, then the last 5
                        // with no ad after them, 27 in all.
                        listOf(*list.map { FeedItem(it) }.toTypedArray(), FeedItem(isAd = true))
                    } else {
                        list.map { FeedItem(it) }
                    }
                }.flatten().toTypedArray()
            )
        }
    }

    // Puts an ad slot after the first 2 items and after every full chunk of 10 that follows.
    fun groupAdsSmall(items: List<ExerciseCatalog>?): List<FeedItem> {
        return if (items.isNullOrEmpty()) {
            listOf(FeedItem(isAd = true))
        } else {
            listOf(
                *items.take(2).map {
                    FeedItem(it)
                }.toTypedArray(),
                FeedItem(isAd = true),
                *items.drop(2).chunked(10).map { list ->
                    if (list.size == 10) {
                        // With 12 items the feed is 2 entries, ad, 10 entries, ad, so a full final
                        // chunk ends the feed with an ad.
                        listOf(*list.map { FeedItem(it) }.toTypedArray(), FeedItem(isAd = true))
                    } else {
                        list.map { FeedItem(it) }
                    }
                }.flatten().toTypedArray()
            )
        }
    }
}
