package iq.nator.app.prefs

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore

/**
 * The app's one preferences store (onboarding, theme, device id, reminders); a top-level delegate
 * keeps a single DataStore instance for this file name.
 */
internal val Context.dataStore by preferencesDataStore(name = "nator_prefs")

internal val ONBOARDED = booleanPreferencesKey("onboarded")

internal val THEME = stringPreferencesKey("theme")

internal val DEVICE_ID = stringPreferencesKey("device_id")
