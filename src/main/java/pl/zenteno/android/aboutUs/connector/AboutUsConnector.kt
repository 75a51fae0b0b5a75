/*
 * Gives callers one static entry point, also callable from Java, that builds the about-us fragment
 * from options and company keywords.
 */
package pl.zenteno.android.aboutUs.connector

import pl.zenteno.android.aboutUs.ui.AboutUsFragment

object AboutUsConnector {
    const val TAG = "AboutUsConnector->"
    @JvmStatic
    fun getFragment(options: AboutUsOptions, companyKeywords: CompanyKeywords): AboutUsFragment {
        return AboutUsFragment.newInstance(options, companyKeywords)
    }
}
