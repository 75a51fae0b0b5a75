package pl.zenteno.android.aboutUs.utils

/**
 * Implemented by the activity hosting AboutUsFragment, which calls it when the privacy row is
 * clicked.
 */
interface AboutUsPrivacyListener {
    fun onPrivacyClick()
}
