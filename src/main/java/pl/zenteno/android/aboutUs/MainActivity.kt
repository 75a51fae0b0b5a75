/*
 * Shows the about-us screen: onCreate inflates the main layout, gets a fragment from
 * AboutUsConnector built from fixed test options and default CompanyKeywords, and puts it into the
 * layout's container. The swap is posted to the main looper, so it runs after onCreate returns,
 * and an exception from the transaction is logged instead of thrown.
 */
package pl.zenteno.android.aboutUs

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import pl.zenteno.android.aboutUs.connector.AboutUsConnector
import pl.zenteno.android.aboutUs.connector.AboutUsOptions
import pl.zenteno.android.aboutUs.connector.CompanyKeywords
import pl.zenteno.android.aboutUs.utils.AboutUsLogger

class MainActivity : AppCompatActivity() {
    private fun replaceFragmentInActivity(fm: FragmentManager, fragment: Fragment, frameId: Int) {
        // Posting queues the transaction as a later main-thread message, so this method returns
        // before the fragment is attached.
        Handler(Looper.getMainLooper()).post {
            try {
                val transaction = fm.beginTransaction()
                transaction.replace(frameId, fragment)
                transaction.commit()
            } catch (ex: Exception) {
                AboutUsLogger.log("AboutUsConnector->", "replaceFragmentInActivity error: $ex")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The main layout must be set so that about_us_fragment_container exists when the posted
        // replace runs.
        setContentView(R.layout.main)
        replaceFragmentInActivity(
            supportFragmentManager,
            AboutUsConnector.getFragment(
                AboutUsOptions(
                    appName = "Test App",
                    appVersionName = "app version name",
                    appVersionCode = 1_000_000,
                    isMultilanguage = false
                ),
                CompanyKeywords()
            ),
            R.id.about_us_fragment_container
        )
    }
}
