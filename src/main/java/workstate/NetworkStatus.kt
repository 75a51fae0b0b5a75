package workstate

/**
 * The state of the network: connected, validated (it reaches the internet) and metered.
 */
class NetworkStatus(
    private val connected: Boolean,
    private val validated: Boolean,
    private val metered: Boolean
) {
    fun isConnected() = connected

    fun isValidated() = validated

    fun isMetered() = metered
}
