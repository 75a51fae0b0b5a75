/*
 * Tests the constraint controllers against trackers whose state the test sets directly. Each
 * controller is given work records through replace. It reports a work id as constrained while the
 * tracker's state fails that work's requirement. It tells its listener when matching work becomes
 * met or not met, and it stays registered with the tracker only while some work needs its
 * constraint. The listener appends every callback, with its ids, to calls, so a test can compare
 * the whole sequence.
 */
package app.work.constraints

import android.content.Intent
import android.os.BatteryManager
import androidx.work.NetworkType
import model.WorkRecord
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tracking.BatteryLevelTracker
import tracking.StateTracker
import workstate.NetworkStatus

@RunWith(RobolectricTestRunner::class)
class ConstraintControllerTest {

    private val calls = mutableListOf<String>()
    private val listener = object : ConstraintController.ConstraintListener {
        override fun onConstraintsMet(workSpecs: List<WorkRecord>) {
            calls += "met " + workSpecs.map { it.id }
        }

        override fun onConstraintsNotMet(workSpecs: List<WorkRecord>) {
            calls += "not " + workSpecs.map { it.id }
        }
    }

    /**
     * A work record has no constraint unless a flag or network type is given.
     */
    private fun work(id: String, battery: Boolean = false, charging: Boolean = false, idle: Boolean = false,
                     net: NetworkType = NetworkType.NOT_REQUIRED) =
        WorkRecord(id, WorkRecord.Constraints(battery, charging, idle, net))

    /**
     * Reads the tracker's private listeners set by reflection to see whether the controller is
     * registered.
     */
    private fun subscribed(tracker: StateTracker<*>, c: Any) =
        (StateTracker::class.java.getDeclaredField("listeners").apply { isAccessible = true }
            .get(tracker) as Set<*>).contains(c)

    @Test
    fun listenerHearsWhetherMatchingWorkIsMet() {
        val tracker = StateTracker<Boolean>()
        val c = ChargingConstraintController(tracker)
        c.setListener(listener)
        // Only a needs charging, so b is never constrained. The expected callback list has four
        // entries, each naming only a.
        c.replace(listOf(work("a", charging = true), work("b")))
        assertFalse(c.isWorkSpecConstrained("a"))
        tracker.state = true
        assertFalse(c.isWorkSpecConstrained("a"))
        tracker.state = false
        assertTrue(c.isWorkSpecConstrained("a"))
        assertFalse(c.isWorkSpecConstrained("b"))
        c.setListener(listener)
        c.setListener(null)
        c.setListener(listener)
        assertEquals(listOf("not [a]", "met [a]", "not [a]", "not [a]"), calls)
    }

    @Test
    fun subscribesOnlyWhileWorkMatches() {
        val tracker = StateTracker<Boolean>()
        val c = IdleController(tracker)
        tracker.state = false
        // Work that needs idle registers the controller. Replacing it with work that needs nothing
        // removes the registration and frees a, and reset does the same.
        c.replace(listOf(work("a", idle = true)))
        assertTrue(subscribed(tracker, c))
        assertTrue(c.isWorkSpecConstrained("a"))
        c.replace(listOf(work("b")))
        assertFalse(subscribed(tracker, c))
        assertFalse(c.isWorkSpecConstrained("a"))
        c.replace(listOf(work("a", idle = true)))
        c.reset()
        assertFalse(subscribed(tracker, c))
        assertFalse(c.isWorkSpecConstrained("a"))
    }

    @Test
    fun deviceControllersWaitForTheirOwnState() {
        val ctx = RuntimeEnvironment.getApplication()
        val battery = Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, 10).putExtra(BatteryManager.EXTRA_SCALE, 100)
        // The sticky broadcast gives level 10 of 100 with no power source, and the tracker reads
        // it when built. One tracker serves all three controllers, and each must hold back only
        // the work that needs its own constraint.
        ctx.sendStickyBroadcast(battery)
        val tracker = BatteryLevelTracker(ctx)
        val works = listOf(work("battery", battery = true), work("charging", charging = true), work("idle", idle = true))
        val controllers = mapOf("battery" to BatteryNotLowController(tracker),
            "charging" to ChargingConstraintController(tracker), "idle" to IdleController(tracker))
        for ((id, c) in controllers) {
            c.replace(works)
            assertEquals(listOf(id), works.map { it.id }.filter { c.isWorkSpecConstrained(it) })
        }
        tracker.state = true
        controllers.values.forEach { c -> assertTrue(works.none { c.isWorkSpecConstrained(it.id) }) }
        // putExtra changes the same intent, so the broadcast keeps level 10 and adds AC power. A
        // tracker built after it is expected to read true.
        ctx.sendStickyBroadcast(battery.putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC))
        assertEquals(true, BatteryLevelTracker(ctx).state)
    }

    @Test
    fun networkControllersAtSdk35() {
        val tracker = StateTracker<NetworkStatus>()
        val works = listOf(work("c", net = NetworkType.CONNECTED), work("u", net = NetworkType.UNMETERED),
            work("t", net = NetworkType.TEMPORARILY_UNMETERED), work("n"))
        val connected = NetworkConnectedController(tracker).apply { replace(works) }
        val unmetered = NetworkUnmeteredController(tracker).apply { replace(works) }
        fun constrained() = works.map { it.id }
            .filter { connected.isWorkSpecConstrained(it) || unmetered.isWorkSpecConstrained(it) }
        // Work n needs no network and is never held. Each row shows which of c, u and t stay
        // constrained for one combination of the three status flags.
        tracker.state = NetworkStatus(false, false, false)
        assertEquals(listOf("c", "u", "t"), constrained())
        tracker.state = NetworkStatus(true, false, false)
        assertEquals(listOf("c"), constrained())
        tracker.state = NetworkStatus(true, true, true)
        assertEquals(listOf("u", "t"), constrained())
        tracker.state = NetworkStatus(true, true, false)
        assertEquals(listOf<String>(), constrained())
    }
}
