/*
 * Checks that NetworkPolicy.isCleartextPermitted answers for the hostname it is given rather than
 * with the global cleartext setting. The test swaps the libcore policy behind the platform
 * NetworkSecurityPolicy for one that allows cleartext only to localhost.
 */
package app.bravovia

import android.security.NetworkSecurityPolicy
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NetworkPolicyTest {

    @Test
    fun answersForTheHostAsked() {
        val platform = libcore.net.NetworkSecurityPolicy.getInstance()
        libcore.net.NetworkSecurityPolicy.setInstance(object : libcore.net.NetworkSecurityPolicy() {
            override fun isCleartextTrafficPermitted() = false
            // The global answer is false, so a true for localhost can only come from this per-host
            // overload.
            override fun isCleartextTrafficPermitted(hostname: String) = hostname == "localhost"
            override fun isCertificateTransparencyVerificationRequired(hostname: String) = false
        })
        try {
            assertTrue(NetworkPolicy.isCleartextPermitted(NetworkSecurityPolicy.getInstance(), "localhost"))
            assertFalse(NetworkPolicy.isCleartextPermitted(NetworkSecurityPolicy.getInstance(), "example.com"))
        } finally {
            // Restored in finally, so a failed assertion still leaves the original policy for
            // later tests.
            libcore.net.NetworkSecurityPolicy.setInstance(platform)
        }
    }
}
