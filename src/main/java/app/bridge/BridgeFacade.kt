package app.bridge

import domain.EnabledStateHolder

/**
 * Forwards the enabled flag to [EnabledStateHolder].
 */
object BridgeFacade {

    /**
     * Resolved once when the object initializes, so every setEnabled call reaches this same
     * instance.
     */
    val delegate: EnabledStateHolder = EnabledStateHolder.INSTANCE

    fun setEnabled(enabled: Boolean) = delegate.setEnabled(enabled)
}
