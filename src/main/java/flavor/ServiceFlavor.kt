package flavor

/**
 * The mobile services flavour of this build: the Google (gms) one, so isHms is false.
 */
object ServiceFlavor {
    @JvmStatic
    fun isHms(): Boolean = false
}
