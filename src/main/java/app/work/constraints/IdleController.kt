/*
 * Selects records that require the device to be idle; a false idle value keeps them constrained
 * until it turns true.
 */
package app.work.constraints

import tracking.StateTracker
import model.WorkRecord

/**
 * Constraints Controller to track the Device in Idle
 */

class IdleController(tracker: StateTracker<Boolean>) :
    ConstraintController<Boolean>(tracker) {


    override fun hasConstraint(workSpec: WorkRecord): Boolean {
        return workSpec.constraints.requiresDeviceIdle()
    }

    override fun isConstrained(value: Boolean): Boolean {
        return !value
    }
}
