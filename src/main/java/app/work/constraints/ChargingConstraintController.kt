/*
 * Selects records that require charging; a false tracked value counts as constrained, so they wait
 * until the tracker reports true.
 */
package app.work.constraints

import tracking.StateTracker
import model.WorkRecord

class ChargingConstraintController(tracker: StateTracker<Boolean>) :
    ConstraintController<Boolean>(tracker) {

    override fun hasConstraint(workSpec: WorkRecord): Boolean {
        return workSpec.constraints.requiresCharging()
    }

    override fun isConstrained(value: Boolean): Boolean {
        return !value
    }
}
