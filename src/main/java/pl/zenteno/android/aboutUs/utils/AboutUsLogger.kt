/*
 * Passes a tag and message straight to Android's debug log via Log.d.
 */
package pl.zenteno.android.aboutUs.utils

import android.util.Log

object AboutUsLogger {
    fun log(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
