package model

import androidx.work.NetworkType

/**
 * A work record: its id and the constraints it needs to run.
 */
class WorkRecord(val id: String, val constraints: Constraints) {

    class Constraints(
        private val batteryNotLow: Boolean,
        private val charging: Boolean,
        private val deviceIdle: Boolean,
        private val networkType: NetworkType
    ) {
        fun requiresBatteryNotLow() = batteryNotLow

        fun requiresCharging() = charging

        fun requiresDeviceIdle() = deviceIdle

        fun requiredNetworkType() = networkType
    }
}
