/*
 * Builds the about screen from two Parcelables that newInstance puts into the fragment's
 * arguments. AboutUsOptions drives the logo variant, app name, version line and body text.
 * CompanyKeywords gives the company name, address and the KRS and NIP lines. Create the fragment
 * only through newInstance: onCreateView fails fast through requireArguments or !! when either
 * argument is absent. The privacy row is the only view given a click listener.
 */
package pl.zenteno.android.aboutUs.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import pl.zenteno.android.aboutUs.R
import pl.zenteno.android.aboutUs.connector.AboutUsOptions
import pl.zenteno.android.aboutUs.connector.CompanyKeywords
import pl.zenteno.android.aboutUs.utils.AboutUsPrivacyListener

/**
 * The about screen: app name, version, content, company keywords and logo. A click on the privacy
 * row goes to the host activity when it is an AboutUsPrivacyListener.
 */
class AboutUsFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.about_us_fragment, container, false)
        // The keys must match those written in newInstance; a missing argument throws here, before
        // any view is filled.
        val options = requireArguments().getParcelable<AboutUsOptions>(ARG_OPTIONS)!!
        val keywords = requireArguments().getParcelable<CompanyKeywords>(ARG_COMPANY_KEYWORDS)!!

        // logoWhite true picks the white logo drawable, false the black one.
        view.findViewById<ImageView>(R.id.about_us_logo).setImageResource(
            if (options.logoWhite) R.drawable.zenteno_logo_white else R.drawable.zenteno_logo_black
        )
        view.findViewById<TextView>(R.id.about_us_app_name).text = options.appName
        view.findViewById<TextView>(R.id.about_us_version).text =
            getString(R.string.about_us_version, options.appVersionName)
        // The legal part follows the content only when there is one.
        view.findViewById<TextView>(R.id.about_us_content).text =
            if (options.legal_issues_content_part2.isEmpty()) options.content_part3
            else options.content_part3 + "\n\n" + options.legal_issues_content_part2
        view.findViewById<TextView>(R.id.about_us_company_name).text = keywords.companyName
        view.findViewById<TextView>(R.id.about_us_company_address).text = keywords.companyAddress
        view.findViewById<TextView>(R.id.about_us_company_krs).text =
            getString(R.string.about_us_krs, keywords.companyKrs)
        view.findViewById<TextView>(R.id.about_us_company_nip).text =
            getString(R.string.about_us_nip, keywords.companyNip)
        // The safe cast makes the click a no-op when the host activity does not implement
        // AboutUsPrivacyListener, or when activity is null because the fragment is detached.
        view.findViewById<View>(R.id.about_us_privacy_row).setOnClickListener {
            (activity as? AboutUsPrivacyListener)?.onPrivacyClick()
        }
        return view
    }

    companion object {
        private const val ARG_OPTIONS = "about_us_options"
        private const val ARG_COMPANY_KEYWORDS = "about_us_company_keywords"

        /**
         * Arguments set here survive recreation of the fragment, which constructor parameters
         * would not.
         */
        fun newInstance(options: AboutUsOptions, companyKeywords: CompanyKeywords): AboutUsFragment {
            return AboutUsFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_OPTIONS, options)
                    putParcelable(ARG_COMPANY_KEYWORDS, companyKeywords)
                }
            }
        }
    }
}
