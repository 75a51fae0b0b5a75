package tracking

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager

/**
 * Tracks whether the battery is not low: true while the device is plugged in or the charge is
 * above 15%. The first state comes from the sticky battery broadcast, when there is one.
 */
class BatteryLevelTracker(context: Context) : StateTracker<Boolean>() {

    init {
        val intent = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        if (intent != null) {
            val plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0
            val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
            val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
            state = plugged || (scale > 0 && level * 100 > scale * 15)
        }
    }
}
