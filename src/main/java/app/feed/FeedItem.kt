package app.feed

import model.ExerciseCatalog

/**
 * An entry of the plan lists: a day card, or an ad slot when isAd is true.
 */
class FeedItem(val item: ExerciseCatalog? = null, val isAd: Boolean = false)
