package tracking

import workstate.StateCallback

/**
 * Holds a state and hands each new one to its listeners.
 */
open class StateTracker<T> {

    private val listeners = linkedSetOf<StateCallback<T>>()

    /**
     * Null until a state is known. Setting a state hands it to every listener.
     */
    var state: T? = null
        set(value) {
            field = value
            if (value != null) {
                // A copy, so a listener may remove itself while it is told.
                listeners.toList().forEach { it.onStateChanged(value) }
            }
        }

    /**
     * A listener added for the first time gets the current state right away, if it is known.
     */
    fun addListener(listener: StateCallback<T>) {
        val current = state
        if (listeners.add(listener) && current != null) {
            listener.onStateChanged(current)
        }
    }

    fun removeListener(listener: StateCallback<T>) {
        listeners.remove(listener)
    }
}
