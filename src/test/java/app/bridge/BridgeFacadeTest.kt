/*
 * Checks that BridgeFacade.setEnabled switches AppLog debug output: of two debug messages, only
 * the one logged while enabled reaches the log.
 */
package app.bridge

import app.util.AppLog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class BridgeFacadeTest {

    @Test
    fun setEnabledSwitchesDebugLogging() {
        BridgeFacade.setEnabled(true)
        AppLog.debug("bridge", "on")
        BridgeFacade.setEnabled(false)
        AppLog.debug("bridge", "off")
        assertEquals(listOf("on"), ShadowLog.getLogsForTag("bridge").map { it.msg })
    }
}
