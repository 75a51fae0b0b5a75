/*
 * Parcelable company strings passed with the options into the fragment; every field has a default,
 * so the no-argument CompanyKeywords() call compiles.
 */
package pl.zenteno.android.aboutUs.connector

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class CompanyKeywords @JvmOverloads constructor(
    val companyName: String = "Example Company Ltd.",
    val companyAddress: String = "1 Sample Street, 00-000 Sampletown",
    val companyKrs: String = "0000000000",
    val companyNip: String = "000-000-00-0"
): Parcelable
