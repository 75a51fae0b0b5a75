/*
 * Lists tracked clicks, each with an event name for Firebase and a category, action and optional
 * label for IWA. For most entries the Firebase name joins category, action and label with
 * underscores; for example, CLICK_4 gives trening_klik_dalej.
 */
package pl.zenteno.android.weiderssix.analytics

enum class TrackingEvent(
    val firebaseEvent: String,
    val iwaCategory: String,
    val iwaAction: String,
    val iwaLabel: String? = null
) {
    CLICK_1("plan_cwiczen_klik_rozpocznij", "plan_cwiczen", "klik", "rozpocznij"),
    CLICK_2("trening_klik_cwicz_dymek", "trening", "klik", "cwicz_dymek"),
    CLICK_3("trening_klik_cwicz_belka", "trening", "klik", "cwicz_belka"),
    CLICK_4("trening_klik_dalej", "trening", "klik", "dalej"),
    CLICK_5("plan_cwiczen_klik_udostepnij", "plan_cwiczen", "klik", "udostepnij"),
    CLICK_6("plan_cwiczen_klik_kolko", "plan_cwiczen", "klik", "kolko"),
    CLICK_7("przypomnienia_klik_wlacz", "przypomnienia", "klik", "wlacz"),
    CLICK_8("przypomnienia_klik_wylacz", "przypomnienia", "klik", "wylacz"),
    CLICK_9("zdjecia_klik_dodaj", "zdjecia", "klik", "dodaj"),

    /**
     * Entries from here on omit the label, so iwaLabel is null.
     */
    CLICK_10("ustawienia_klik", "ustawienia", "klik"),
    CLICK_11("plan_cwiczen_klik", "plan_cwiczen", "klik"),
    CLICK_12("przypomnienia_klik", "przypomnienia", "klik"),
    CLICK_13("zdjecia_klik", "zdjecia", "klik"),
    /**
     * CLICK_14 reuses CLICK_11's Firebase name; only its IWA label wroc tells the two apart.
     */
    CLICK_14("plan_cwiczen_klik", "plan_cwiczen", "klik", "wroc")
}
