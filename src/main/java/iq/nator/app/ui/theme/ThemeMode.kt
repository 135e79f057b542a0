/*
 * Selectable themes, each with a lookup key and display text; fromKey returns null for null or
 * unknown keys.
 */
package iq.nator.app.ui.theme

enum class ThemeMode(val key: String, val label: String, val hint: String) {
    LIGHT("light", "نهاري", "عاجي وزمردي"),
    DARK("dark", "ليلي", "كحلي وزمردي"),
    GOLD("gold", "الناطور الذهبي", "كحلي وذهبي من الأيقونة");

    companion object {
        fun fromKey(key: String?): ThemeMode? = entries.firstOrNull { it.key == key }
    }
}
