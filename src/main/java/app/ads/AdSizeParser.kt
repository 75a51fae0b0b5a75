package app.ads

import com.google.android.gms.ads.AdSize

// Parses a comma-separated list like "300x250, 320x100"; malformed entries are skipped.
fun String.parseAdSizes(): Array<AdSize> {
    // Example: "300x250, 320 x 100,abc" gives one size, because spaces around the x make the
    // number parse fail.
    return split(",").asSequence()
        .map { it.trim().split("x") }
        .filter { it.size == 2 }
        .map {
            val width = it[0].toIntOrNull()
            val height = it[1].toIntOrNull()
            if (width != null && height != null) listOf(width, height) else null
        }
        .filterNotNull()
        .map { AdSize(it[0], it[1]) }
        .toList()
        .toTypedArray()
}
