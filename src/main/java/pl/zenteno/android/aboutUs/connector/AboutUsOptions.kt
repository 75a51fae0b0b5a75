/*
 * Parcelable app details for the about-us fragment; @JvmOverloads lets Java callers leave out
 * trailing defaulted values, so only name, version name and code are required.
 */
package pl.zenteno.android.aboutUs.connector

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class AboutUsOptions @JvmOverloads constructor(
    val appName : String,
    val appVersionName : String,
    val appVersionCode : Int,
    val isMultilanguage : Boolean = true,
    val logoWhite : Boolean = false,
    val content_part3 : String = "",
    val legal_issues_content_part2 : String = ""
): Parcelable
