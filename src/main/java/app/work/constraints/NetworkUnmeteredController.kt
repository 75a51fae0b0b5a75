/*
 * Selects records that need an unmetered network, and treats them as constrained while the network
 * is disconnected or metered.
 */
package app.work.constraints

import android.os.Build
import androidx.work.NetworkType
import workstate.NetworkStatus
import tracking.StateTracker
import model.WorkRecord

/**
 * Constraints controller to track NotMetered (non-metered or unmetered) network Type
 */
class NetworkUnmeteredController(
    tracker: StateTracker<NetworkStatus>
) : ConstraintController<NetworkStatus>(tracker) {

    override fun hasConstraint(workSpec: WorkRecord): Boolean {
        val networkType = workSpec.constraints.requiredNetworkType()
        // TEMPORARILY_UNMETERED records are selected only on API 30 and above; below that this
        // controller ignores them.
        return networkType == NetworkType.UNMETERED ||
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && networkType == NetworkType.TEMPORARILY_UNMETERED)
    }

    override fun isConstrained(value: NetworkStatus): Boolean {
        return !value.isConnected() || value.isMetered()
    }
}
