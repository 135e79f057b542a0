/*
 * Declares a preferences DataStore named nator_prices, with keys for a raw payload string and its
 * save time.
 */
package iq.nator.app.prices

import android.content.Context
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore

internal val Context.pricesStore by preferencesDataStore(name = "nator_prices")

internal val RAW = stringPreferencesKey("raw")

internal val SAVED_AT = longPreferencesKey("saved_at")
