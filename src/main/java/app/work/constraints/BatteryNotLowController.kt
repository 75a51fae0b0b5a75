/*
 * Selects records that require battery-not-low; a false tracked value counts as constrained, so
 * they report not met until true.
 */
package app.work.constraints

import tracking.BatteryLevelTracker
import model.WorkRecord

/**
 * Constraints Controller to track the BatteryNotLow Work
 */
class BatteryNotLowController(tracker: BatteryLevelTracker) :
    ConstraintController<Boolean>(tracker) {

    override fun hasConstraint(workSpec: WorkRecord): Boolean {
        return workSpec.constraints.requiresBatteryNotLow()
    }

    override fun isConstrained(value: Boolean): Boolean {
        return !value
    }
}
