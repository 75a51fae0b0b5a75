// Stand-in for the consent (RODO) SDK object RodoAppConnector: no registry serves it. It returns
// placeholder values and opens no screen.
package pl.interia.rodo

import android.app.Activity
import android.util.Log
import android.util.Pair

object RodoAppConnector {
    private const val TAG = "RodoAppConnector"

    fun getDFPKeyword(): Pair<String, String> = Pair("stand_in_key", "stand_in_value")

    fun getKeywordsData(): KeywordsData = KeywordsData()

    fun startRodoSettingsScreenActivity(activity: Activity) {
        Log.i(TAG, "startRodoSettingsScreenActivity from ${activity.javaClass.simpleName}: no screen in the stand-in")
    }

    class KeywordsData {
        fun firstKeyword() = "Stand-in company name"

        fun secondKeyword() = "Stand-in company address"

        fun thirdKeyword() = "stand-in KRS"

        fun fourthKeyword() = "stand-in NIP"
    }
}
