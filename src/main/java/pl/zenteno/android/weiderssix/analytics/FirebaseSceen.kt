/*
 * Maps each tracked screen to the name reported for it in analytics.
 */
package pl.zenteno.android.weiderssix.analytics

enum class FirebaseSceen(val screenName: String) {
    SCREEN_TRAININIG("plan_cwiczen"),
    SCREEN_REMINDER("przypomnienia"),
    SCREEN_PHOTOS("zdjecia"),
    SCREEN_SETTINGS("ustawienia");

}
