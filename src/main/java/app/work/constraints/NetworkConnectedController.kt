/*
 * Selects records whose required network type is CONNECTED and judges them by the tracked
 * NetworkStatus, requiring a validated connection from API 26.
 */
package app.work.constraints

import android.os.Build
import androidx.work.NetworkType
import workstate.NetworkStatus
import tracking.StateTracker
import model.WorkRecord

/**
 * Constraints controller to track Connected network type constraints
 */

class NetworkConnectedController(
    tracker: StateTracker<NetworkStatus
>
) : ConstraintController<NetworkStatus>(tracker) {


    override fun hasConstraint(workSpec: WorkRecord): Boolean {
        return workSpec.constraints.requiredNetworkType() == NetworkType.CONNECTED

    }

    override fun isConstrained(value: NetworkStatus): Boolean {
        // Example: a connected but unvalidated network is constrained on API 30 and not
        // constrained on API 24.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            !value.isConnected() || !value.isValidated()
        } else !value.isConnected()
    }

}
