package app.work.constraints

import tracking.StateTracker
import workstate.StateCallback
import model.WorkRecord

/**
 * Keeps the work records that need one constraint and relays tracker values to a single listener.
 * It stays subscribed to the tracker only while at least one record matches.
 */
abstract class ConstraintController<T>(protected val tracker: StateTracker<T>) : StateCallback<T> {

    /**
     * Stays null until the tracker reports a first value.
     */
    private var _state: T? = null

    private var listener: ConstraintListener? = null

    /**
     * Currently matching workSpecs.
     */
    private val matchingWorkSpecs = mutableListOf<WorkRecord>()

    /**
     * Currently matching workSpec ids.
     */
    private val matchingWorkSpecIds = mutableListOf<String>()

    abstract fun hasConstraint(workSpec: WorkRecord): Boolean

    abstract fun isConstrained(value: T): Boolean

    override fun onStateChanged(value: T) {
        _state = value
        notifyListener(listener, value)
    }


    /**
     * Returns false until a value has arrived, when isConstrained is false, or when the id is not
     * among the matching records.
     */
    fun isWorkSpecConstrained(workSpecId: String): Boolean {
        val currentState = _state
        return currentState != null && isConstrained(currentState) && matchingWorkSpecIds.contains(workSpecId)
    }

    /**
     * Replaces the previous matching set instead of merging into it. Records failing hasConstraint
     * are dropped.
     */
    fun replace(workSpecs: Iterable<WorkRecord>) {

        //Clear the previous list of matching workSpecs and ids
        matchingWorkSpecs.clear()
        matchingWorkSpecIds.clear()

        //Create a new list of workSpecs with hasConstraint
        workSpecs.forEach { workSpec ->
            if (hasConstraint(workSpec)) {
                matchingWorkSpecs.add(workSpec)
            }
        }

        //Update the list of ids
        matchingWorkSpecs.forEach { matchingWorkSpec ->
            matchingWorkSpecIds.add(matchingWorkSpec.id)
        }

        //Unsubscribe or subscribe based on whether there are matching workSpecs
        if (matchingWorkSpecs.isEmpty()) {
            // With no matching records the controller unsubscribes; otherwise it subscribes.
            tracker.removeListener(this)
        } else {
            tracker.addListener(this)
        }

        //Report the new state to listeners
        notifyListener(listener, _state)
    }

    fun reset() {
        // Clears the records and unsubscribes only when something was matching.
        if (matchingWorkSpecs.isNotEmpty()) {
            matchingWorkSpecs.clear()
            matchingWorkSpecIds.clear()
            tracker.removeListener(this)
        }
    }


    fun setListener(listener: ConstraintListener?) {
        // Setting the same listener again does nothing. A new listener receives the current state
        // right away.
        if (this.listener != listener) {
            this.listener = listener
            notifyListener(this.listener, _state)
        }
    }

    private fun notifyListener(listener: ConstraintListener?, state: T?) {
        // Stays silent when nothing matches or no listener is set.
        if (matchingWorkSpecs.isEmpty() || listener == null) {
            return
        }

        // A null state, meaning no value yet, counts as not met.
        if (state == null || isConstrained(state)) {
            listener.onConstraintsNotMet(matchingWorkSpecs)
        } else {
            listener.onConstraintsMet(matchingWorkSpecs)
        }

    }

    interface ConstraintListener {
        fun onConstraintsMet(workSpecs: List<WorkRecord>)
        fun onConstraintsNotMet(workSpecs: List<WorkRecord>)
    }
}
