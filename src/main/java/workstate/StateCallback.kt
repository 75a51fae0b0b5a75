package workstate

/**
 * Hears each new state of a tracker.
 */
interface StateCallback<T> {
    fun onStateChanged(value: T)
}
