/*
 * Reports each activity's create, resume and pause to IWA.appState, using the instance's hashCode
 * as its id. Subclasses get this tracking only by calling super in these overrides.
 */
package pl.zenteno.android.weiderssix

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import pl.interia.iwamobilesdk.IWA

open class BaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        IWA.appState.onActivityCreated(hashCode())
    }

    override fun onPause() {
        IWA.appState.onActivityPaused(hashCode())
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        IWA.appState.onActivityResumed(hashCode())
    }

    override fun onStop() {
        super.onStop()
    }
}
