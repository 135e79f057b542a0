/*
 * Wraps a Preferences DataStore holding an onboarding flag, a theme key and an install id; reads
 * are flows over store.data, and writes go through edit.
 */
package iq.nator.app.prefs

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import iq.nator.app.ui.theme.ThemeMode
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import java.util.UUID

class AppPrefs(private val store: DataStore<Preferences>) {

    val onboarded: Flow<Boolean> = store.data.map { it[ONBOARDED] ?: false }

    /**
     * When the theme key is unset, null is passed to fromKey, and the flow's type allows a null
     * result.
     */
    val themeMode: Flow<ThemeMode?> = store.data.map { ThemeMode.fromKey(it[THEME]) }

    constructor(context: Context) : this(context.dataStore)

    suspend fun setOnboarded() {
        store.edit { it[ONBOARDED] = true }
    }

    suspend fun setThemeMode(mode: ThemeMode) {
        store.edit { it[THEME] = mode.key }
    }

    /**
     * Stable anonymous install id.
     * Generated once on first use and persisted.
     */
    suspend fun deviceId(): String {
        store.data.first()[DEVICE_ID]?.let { return it }
        var created = ""
        // Re-checks inside the edit so an id stored by a concurrent call is kept rather than
        // replaced by a new UUID.
        store.edit { prefs ->
            created = prefs[DEVICE_ID] ?: UUID.randomUUID().toString().also { prefs[DEVICE_ID] = it }
        }
        return created
    }
}
