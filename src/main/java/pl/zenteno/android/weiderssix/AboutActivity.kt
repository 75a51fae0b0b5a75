/*
 * Shows the about screen. It builds AboutUsOptions from app strings and fixed version values,
 * pairs them with the four keywords from RodoAppConnector, and puts the fragment returned by
 * AboutUsConnector into the layout's container. The activity is also the AboutUsPrivacyListener,
 * so a privacy click opens the RODO settings screen. An audience view goes to AnalyticsTracker on
 * creation and again after back is pressed.
 */
package pl.zenteno.android.weiderssix

import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.widget.Toolbar

import app.ads.AnalyticsTracker

import pl.interia.rodo.RodoAppConnector
import pl.zenteno.android.aboutUs.connector.AboutUsConnector
import pl.zenteno.android.aboutUs.connector.AboutUsOptions
import pl.zenteno.android.aboutUs.connector.CompanyKeywords
import pl.zenteno.android.aboutUs.utils.AboutUsPrivacyListener

class AboutActivity : BaseActivity(), AboutUsPrivacyListener {
    /**
     * The audience view is sent after super has handled back, while the activity is finishing.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        AnalyticsTracker.sendAudienceView(this)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        setupToolbar()

        val appName = getString(R.string.app_name)
        // The version name and code are written here as literals, not read from the installed
        // package info.
        val appVersion = "1.1.7"
        val appVersionCode = 21010107


        val content = getString(R.string.about_app_content)

        val aboutUsOptions = AboutUsOptions(
            appName,
            appVersion,
            appVersionCode,
            true,
            true,
            content,
            ""
        )

        val companyKeywords = getCompanyKeywords()

        // Using replace rather than add leaves one fragment in the container each time onCreate
        // runs.
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.fragmentContainer,
                AboutUsConnector.getFragment(aboutUsOptions, companyKeywords)
            )
            .commit()
        AnalyticsTracker.sendAudienceView(this)
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The up arrow enabled in setupToolbar arrives as android.R.id.home and goes through
            // onBackPressed, so it also sends the audience view.
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPrivacyClick() {
        RodoAppConnector.startRodoSettingsScreenActivity(this)
    }

    fun getCompanyKeywords(): CompanyKeywords {
        val keywords = RodoAppConnector.getKeywordsData()
        return CompanyKeywords(
            keywords.firstKeyword(),
            keywords.secondKeyword(),
            keywords.thirdKeyword(),
            keywords.fourthKeyword()
        )
    }

    fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        val actionbar = supportActionBar
        // supportActionBar is nullable, so the up-arrow flags are set only when a bar exists.
        if (actionbar != null) {
            actionbar.setDisplayHomeAsUpEnabled(true)
            actionbar.setDisplayShowHomeEnabled(true)
        }

    }

}
