// Stand-in for the IWA analytics SDK object IWA: no registry serves it. It logs what it receives
// and sends nothing.
package pl.interia.iwamobilesdk

import android.util.Log

object IWA {
    private const val TAG = "IWA"

    val appState = AppState()

    fun onEvent(category: String, action: String, label: String?) {
        Log.i(TAG, "onEvent $category $action $label")
    }

    fun onPageView(name: String) {
        Log.i(TAG, "onPageView $name")
    }

    fun onEndPageView() {
        Log.i(TAG, "onEndPageView")
    }

    class AppState {
        fun onActivityCreated(id: Int) {
            Log.i(TAG, "onActivityCreated $id")
        }

        fun onActivityPaused(id: Int) {
            Log.i(TAG, "onActivityPaused $id")
        }

        fun onActivityResumed(id: Int) {
            Log.i(TAG, "onActivityResumed $id")
        }
    }
}
