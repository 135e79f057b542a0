/*
 * Drives the reminders tab with WorkManager in test mode and notifications granted, checking both
 * what the screen shows and what is scheduled or posted. setUp installs a test WorkManager with a
 * synchronous executor before each launch, so the reminders the app schedules can be read back as
 * unique work named reminder plus the reminder's id. due computes the expected next 09:00 for a
 * day, so the screen text and WorkManager's time can both be compared with it. cloudSync signs up
 * through Accounts.repo before launch and reads the user's reminders collection in Firestore to
 * check sync in both directions.
 */
package iq.nator.app

import android.Manifest
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.google.firebase.firestore.FirebaseFirestore
import iq.nator.app.account.AccountState
import iq.nator.app.account.Accounts
import java.time.YearMonth
import java.time.ZonedDateTime
import kotlin.math.abs
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Reminders, their cloud sync. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp") // a wider window hangs a Dialog with a text field (robolectric#8460)
class RemindersJobsTest {
    @get:Rule val ui = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * A getter, so every use asks for the instance only after setUp has installed the test one.
     */
    private val wm get() = WorkManager.getInstance(app)

    @Before fun setUp() {
        WorkManagerTestInitHelper.initializeTestWorkManager(
            app, Configuration.Builder().setExecutor(SynchronousExecutor()).build(),
        )
        // Granted so the test alert and ReminderWorker can post notifications.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    }

    private fun work(id: String) = wm.getWorkInfosForUniqueWork("reminder-$id").get()
    private fun enqueued() = wm.getWorkInfos(WorkQuery.fromStates(WorkInfo.State.ENQUEUED)).get()
    /**
     * Each notification is flattened to "title: text" so it can be compared as one string.
     */
    private fun posted() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        .map { "${it.extras.getString(Notification.EXTRA_TITLE)}: ${it.extras.getCharSequence(Notification.EXTRA_TEXT)}" }

    /** The next 09:00 on [day] (clamped to the month's end), as the screen and WorkManager should have it. */
    private fun due(day: Int): ZonedDateTime {
        val now = ZonedDateTime.now()
        // The day is clamped to the month's length: day 31 in a 30-day month becomes the 30th, and
        // in February the 28th or 29th.
        fun at(m: YearMonth) = m.atDay(minOf(day, m.lengthOfMonth())).atTime(9, 0).atZone(now.zone)
        // If this month's 09:00 is not after now, next month is used; on the 31st at 10:00,
        // due(31) gives next month's last day, clamped as above.
        return at(YearMonth.from(now)).takeIf { it.isAfter(now) } ?: at(YearMonth.from(now).plusMonths(1))
    }

    /**
     * Indexed by monthValue − 1 to build the date line as the screen writes it.
     */
    private val months = listOf(
        "كانون الثاني", "شباط", "آذار", "نيسان", "أيار", "حزيران",
        "تموز", "آب", "أيلول", "تشرين الأول", "تشرين الثاني", "كانون الأول",
    )

    /**
     * The fields go into the dialog's text fields in order: name, day, then an optional amount.
     */
    private fun addPayment(vararg fields: String) {
        ui.click("أضف دفعة")
        ui.fill(*fields)
        ui.click("حفظ")
    }

    /** Salary day, custom payments and their checks, next alert, test alert, WorkManager, ReminderWorker. */
    @Test fun reminders() {
        ui.launchApp().use {
            ui.tab("تذكيراتي")
            ui.shown("لم تُضف أي دفعة بعد.")

            // Salary day through the salary card, with the dialog's checks.
            ui.click("حدد يوم الصرف")
            ui.shown("يوم صرف الراتب")
            ui.click("حفظ")
            ui.shown("اكتب يوماً من 1 إلى 31.")
            // 32 is out of range and abc is not a number, so both errors show together.
            ui.fill("32", "abc")
            ui.click("حفظ")
            ui.shown("اكتب يوماً من 1 إلى 31.", "اكتب المبلغ بالأرقام أو اتركه فارغاً.")
            // An empty amount is accepted, so only the day is saved.
            ui.fill("31", "")
            ui.click("حفظ")
            ui.waitFor("يوم 31 من كل شهر")
            val d = due(31)
            ui.shown("صرف الراتب التقاعدي", "التنبيه القادم: ${d.dayOfMonth} ${months[d.monthValue - 1]} ${d.year}، الساعة 9 صباحاً")
            // WorkManager holds the next due day.
            ui.until { work("salary").any { it.state == WorkInfo.State.ENQUEUED } }
            val job = work("salary").single()
            // Allows a minute of difference, since the test and the app each read the clock at a
            // different moment.
            assertTrue(abs(job.nextScheduleTimeMillis - d.toInstant().toEpochMilli()) < 60_000)

            // A custom payment: checks, add, edit, toggle, delete.
            ui.click("أضف دفعة")
            ui.shown("دفعة جديدة")
            ui.click("حفظ")
            ui.shown("اكتب اسم الدفعة.", "اكتب يوماً من 1 إلى 31.")
            // Name, day and amount; the amount 250000 is shown grouped as 250,000.
            ui.fill("قسط السيارة", "5", "250000")
            ui.click("حفظ")
            ui.waitFor("يوم 5 من كل شهر · 250,000 دينار")
            ui.onNodeWithContentDescription("تعديل قسط السيارة").performClick()
            ui.shown("تعديل الدفعة")
            ui.fill("قسط السيارة", "6")
            ui.click("حفظ")
            ui.waitFor("يوم 6 من كل شهر · 250,000 دينار")
            // Two cards now carry a next alert, the salary and the payment, and two jobs are
            // enqueued.
            ui.onAllNodesWithText("التنبيه القادم", substring = true).assertCountEquals(2)
            ui.until { enqueued().size == 2 }
            // The second toggle belongs to the payment, since the salary card comes first;
            // switching it off cancels its work and hides its alert line.
            ui.onAllNodes(isToggleable())[1].performClick()
            ui.until { enqueued().size == 1 }
            ui.onAllNodesWithText("التنبيه القادم", substring = true).assertCountEquals(1)
            ui.onNodeWithContentDescription("حذف قسط السيارة").performClick()
            ui.waitFor("لم تُضف أي دفعة بعد.")

            // The test alert, with the permission granted.
            ui.click("تجربة التنبيه")
            ui.shown("أرسلت لك تنبيه تجريبي، شوفه بشريط الإشعارات.")
            // The test alert is the only notification so far.
            assertEquals(listOf("تجربة التنبيه: هكذا يوصلك تذكير ناطور بموعد راتبك ودفعاتك."), posted())

            // The due day comes: ReminderWorker posts it and schedules the one after.
            WorkManagerTestInitHelper.getTestDriver(app)!!.setInitialDelayMet(job.id)
            ui.until { posted().size == 2 }
            assertTrue("صرف الراتب التقاعدي: اليوم موعد صرف راتبك التقاعدي." in posted())
            // A job with a new id is enqueued, which is the following month's reminder.
            ui.until { work("salary").any { it.state == WorkInfo.State.ENQUEUED && it.id != job.id } }
        }
    }

    /** Signed in, a saved reminder reaches the cloud, a cloud one comes down, deletes are mirrored. */
    @Test fun cloudSync() {
        // Signed up before launch, so the tab opens with the account already signed in.
        runBlocking { Accounts.repo.signUp("sync@example.com", "secret123") }
        val uid = (Accounts.repo.state.value as AccountState.SignedIn).uid
        val cloud = FirebaseFirestore.getInstance().collection("users").document(uid).collection("reminders")
        fun names() = cloud.get().result.documents.map { it.data?.get("name") }

        ui.launchApp().use {
            ui.tab("تذكيراتي")
            addPayment("فاتورة الكهرباء", "10")
            ui.until { "فاتورة الكهرباء" in names() }

            // Written straight to the cloud with the fields a reminder uses: kind, name, day,
            // enabled and updatedAt.
            cloud.document("net").set(
                mapOf("kind" to "CUSTOM", "name" to "اشتراك الإنترنت", "day" to 15L, "enabled" to true,
                    "updatedAt" to System.currentTimeMillis()),
            )
            ui.waitFor("اشتراك الإنترنت")

            // A local delete must remove the cloud document, and a cloud delete must remove the
            // local card.
            ui.onNodeWithContentDescription("حذف فاتورة الكهرباء").performClick()
            ui.until { "فاتورة الكهرباء" !in names() }
            cloud.document("net").delete()
            ui.waitGone("اشتراك الإنترنت")
        }
    }
}
