package iq.nator.app

import android.app.Application
import androidx.work.Configuration

/**
 * Initialises WorkManager on demand (ReminderScheduler), since androidx.startup's provider is not
 * run by every host.
 */
class NatorApplication : Application(), Configuration.Provider {
    override val workManagerConfiguration: Configuration get() = Configuration.Builder().build()
}
