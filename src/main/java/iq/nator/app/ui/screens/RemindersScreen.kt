/*
 * Renders the reminders screen from the view model's reminders flow, splitting the list into one
 * salary entry and a list of custom payments, with a fixed footer for adding a payment and sending
 * a test alert. Editing runs through one shared draft state: setting it to a Draft opens
 * EditDialog, and saving calls saveSalaryDay or saveCustom according to the draft's kind, then
 * clears the draft. The same notification-permission launcher serves the test button and the
 * after-save path. ReminderCard shows one entry with its toggle, next-alert date, and edit and
 * delete actions.
 */
package iq.nator.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material.icons.rounded.Edit
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.viewmodel.compose.viewModel
import iq.nator.app.chat.Fmt
import iq.nator.app.reminders.Reminder
import iq.nator.app.reminders.ReminderKind
import iq.nator.app.reminders.ReminderNotifier
import iq.nator.app.reminders.ReminderSchedule
import iq.nator.app.reminders.RemindersViewModel
import iq.nator.app.ui.IconAction
import iq.nator.app.ui.LabeledField
import iq.nator.app.ui.NatorTopBar
import iq.nator.app.ui.PrimaryButton
import iq.nator.app.ui.SecondaryButton
import iq.nator.app.ui.theme.Nator
import iq.nator.app.ui.theme.NatorShapes
import iq.nator.app.ui.theme.NatorType
import iq.nator.app.ui.theme.Spacing
import java.time.ZonedDateTime

private val MONTHS = listOf(
    "كانون الثاني", "شباط", "آذار", "نيسان", "أيار", "حزيران",
    "تموز", "آب", "أيلول", "تشرين الأول", "تشرين الثاني", "كانون الأول",
)

/**
 * Builds the next-alert caption from ReminderSchedule.next for the reminder's day and the current
 * time. monthValue runs 1..12, so it is shifted to index the twelve-entry list; month 3, for
 * example, reads MONTHS[2]. The hour in the text is fixed and is not taken from d.
 */
private fun nextText(r: Reminder): String {
    val d = ReminderSchedule.next(r.day, ZonedDateTime.now())
    return "التنبيه القادم: ${d.dayOfMonth} ${MONTHS[d.monthValue - 1]} ${d.year}، الساعة 9 صباحاً"
}

@Composable
fun RemindersScreen(model: RemindersViewModel = viewModel()) {
    val colors = Nator.colors
    val context = LocalContext.current
    val reminders by model.reminders.collectAsState()

    var testMsg by remember { mutableStateOf<String?>(null) }
    // The MutableState object is kept alongside the delegated var so it can be handed to
    // SalaryCardItem, which can then read and set the same draft that the list and the footer
    // write.
    val draftState = remember { mutableStateOf<Draft?>(null) }
    var draft by draftState

    // بعد منح الإذن نُجرّب التنبيه فعلاً.
    val permission = androidx.activity.compose.rememberLauncherForActivityResult(
        androidx.activity.result.contract.ActivityResultContracts.RequestPermission(),
    ) { granted ->
        testMsg = if (granted && model.testAlert()) {
            "أرسلت لك تنبيه تجريبي، شوفه بشريط الإشعارات."
        } else {
            "ما وصلك التنبيه لأن إذن الإشعارات مرفوض. فعّله من إعدادات التطبيق."
        }
    }

    // A null value, before the flow has produced a list, is treated as empty, so the "none added
    // yet" line shows until reminders arrive.
    val list = reminders ?: emptyList()
    /**
     * Only the first SALARY entry is shown. If there is none, this slot shows a card whose action
     * opens a new salary draft.
     */
    val salary = list.firstOrNull { it.kind == ReminderKind.SALARY }
    val custom = list.filter { it.kind == ReminderKind.CUSTOM }

    Column(modifier = Modifier.fillMaxSize().background(colors.canvas)) {
        NatorTopBar(title = "تذكيراتي")

        LazyColumn(
            modifier = Modifier.weight(1f).fillMaxWidth(),
            contentPadding = PaddingValues(horizontal = Spacing.lg, vertical = Spacing.lg),
            verticalArrangement = Arrangement.spacedBy(Spacing.sm),
        ) {
            item {
                Text(
                    "تصلك كل سنة، وقبل أيام قليلة ينبّهك نص رسمي جاهز لإرساله لجهة العمل إذا تأخر صرف راتبك. لا يخرج النص من جهازك، تُرسله أنت.",
                    color = colors.onCanvasMuted, style = NatorType.body,
                )
            }

            // SalaryCardItem supplies this item's content from the first salary entry, which may
            // be null, plus the model and the shared draft state.
            item(content = SalaryCardItem(salary, model, draftState))

            item { Text("دفعات أخرى", style = NatorType.heading, color = colors.onCanvas) }

            if (custom.isEmpty()) {
                item { Text("لم تُضف أي دفعة بعد.", color = colors.onCanvasMuted, style = NatorType.body) }
            }

            // Keying items by id keeps each card's composition tied to its reminder when entries
            // are added, removed or reordered.
            items(custom, key = { it.id }) { r ->
                ReminderCard(r, model) {
                    // Editing turns the reminder into a Draft of text fields. The day is
                    // stringified, and a null amount becomes an empty field, which EditDialog
                    // reads back as no amount.
                    draft = Draft(r.kind, r.id, r.name, r.day.toString(), r.amount?.toString() ?: "", r.enabled)
                }
            }
        }

        // تذييل ثابت: إضافة دفعة وتجربة التنبيه.
        Column(
            modifier = Modifier.fillMaxWidth().background(colors.canvas)
                .padding(horizontal = Spacing.lg, vertical = Spacing.md),
            verticalArrangement = Arrangement.spacedBy(Spacing.sm),
        ) {
            testMsg?.let {
                Text(it, color = colors.onCanvasMuted, style = NatorType.caption)
            }
            // A new custom draft has no id, so EditDialog titles it as a new payment and
            // saveCustom receives null. It starts enabled.
            PrimaryButton("أضف دفعة", onClick = {
                draft = Draft(ReminderKind.CUSTOM, null, "", "", "", true)
            })
            // testAlert reports whether the alert was posted. On false, Android 13 (TIRAMISU) and
            // later ask for POST_NOTIFICATIONS, and the launcher callback retries only if
            // permission is granted. Older versions have no runtime prompt, so only a settings
            // hint is shown.
            SecondaryButton("تجربة التنبيه", onClick = {
                if (model.testAlert()) {
                    testMsg = "أرسلت لك تنبيه تجريبي، شوفه بشريط الإشعارات."
                } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                    permission.launch(android.Manifest.permission.POST_NOTIFICATIONS)
                } else {
                    testMsg = "الإشعارات مغلقة لتطبيق ناطور. فعّلها من إعدادات الجهاز."
                }
            })
        }
    }

    // The dialog exists only while draft is non-null, and both dismissing and saving clear it. For
    // a salary draft the typed name and the id are not passed on; only the day, the amount and the
    // enabled flag are saved.
    draft?.let { d ->
        EditDialog(d, onDismiss = { draft = null }) { name, day, amount ->
            if (d.kind == ReminderKind.SALARY) model.saveSalaryDay(day, amount, d.enabled)
            else model.saveCustom(d.id, name, day, amount, d.enabled)
            draft = null
            // بعد الحفظ: إن لم يُمنح إذن الإشعارات بعد نطلبه الآن.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU &&
                !ReminderNotifier.hasPermission(context)
            ) {
                permission.launch(android.Manifest.permission.POST_NOTIFICATIONS)
            }
        }
    }
}

@Composable
fun ReminderCard(r: Reminder, model: RemindersViewModel, onEdit: () -> Unit) {
    val colors = Nator.colors
    Column(
        modifier = Modifier.fillMaxWidth().background(colors.surface, NatorShapes.medium).border(1.dp, colors.outline, NatorShapes.medium).padding(Spacing.lg),
        verticalArrangement = Arrangement.spacedBy(Spacing.xs),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(Spacing.sm)) {
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                Text(r.name, color = colors.onCanvas, style = NatorType.bodyStrong)
                val amountPart = r.amount?.let { " · ${Fmt.money(it)}" } ?: ""
                Text("يوم ${r.day} من كل شهر$amountPart", color = colors.onCanvasMuted, style = NatorType.body)
            }
            // The switch shows r.enabled, not local state, so it flips only when the flow emits
            // the reminder updated by model.toggle.
            Switch(
                checked = r.enabled,
                onCheckedChange = { model.toggle(r, it) },
                colors = SwitchDefaults.colors(
                    checkedThumbColor = colors.onBrand,
                    checkedTrackColor = colors.brand,
                    uncheckedThumbColor = colors.onCanvasMuted,
                    uncheckedTrackColor = colors.surfaceVariant,
                    uncheckedBorderColor = colors.outline,
                ),
            )
        }
        // The next date is recomputed on each recomposition, and only for enabled reminders.
        if (r.enabled) Text(nextText(r), color = colors.onCanvasMuted, style = NatorType.caption)
        Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.spacedBy(Spacing.sm)) {
            IconAction(Icons.Rounded.Edit, "تعديل ${r.name}", onClick = onEdit)
            // Delete is offered only for CUSTOM entries, so a salary entry can be edited here but
            // not removed.
            if (r.kind == ReminderKind.CUSTOM) {
                IconAction(Icons.Rounded.Delete, "حذف ${r.name}", onClick = { model.delete(r) })
            }
        }
    }
}

@Composable
private fun EditDialog(d: Draft, onDismiss: () -> Unit, onSave: (name: String, day: Int, amount: Long?) -> Unit) {
    val colors = Nator.colors
    // The fields are seeded from the draft when the dialog enters composition. remember has no
    // key, so later changes to d do not reset them.
    var name by remember { mutableStateOf(d.name) }
    var day by remember { mutableStateOf(d.day) }
    var amount by remember { mutableStateOf(d.amount) }
    // Errors stay hidden until the first save press sets tried, so a blank new draft opens without
    // error text.
    var tried by remember { mutableStateOf(false) }
    val isSalary = d.kind == ReminderKind.SALARY

    // A day counts only if it parses and lies in 1..31. Input such as "0", "32" or letters gives
    // null and blocks saving.
    val dayNum = Fmt.parseLong(day)?.toInt()?.takeIf { it in 1..31 }
    // A blank amount is valid and means null. Any other input must parse to a positive number, so
    // "0" is rejected with amountErr instead of being saved as no amount.
    val amountNum = if (amount.isBlank()) null else Fmt.parseLong(amount)?.takeIf { it > 0 }

    val nameErr = if (tried && !isSalary && name.isBlank()) "اكتب اسم الدفعة." else null
    val dayErr = if (tried && dayNum == null) "اكتب يوماً من 1 إلى 31." else null
    val amountErr = if (tried && amount.isNotBlank() && amountNum == null) "اكتب المبلغ بالأرقام أو اتركه فارغاً." else null

    Dialog(onDismissRequest = onDismiss) {
        Column(
            modifier = Modifier.fillMaxWidth().background(colors.canvas, NatorShapes.large).border(1.dp, colors.outline, NatorShapes.large).padding(Spacing.xl),
            verticalArrangement = Arrangement.spacedBy(Spacing.md),
        ) {
            // The salary check comes before the id check, so an existing salary entry still gets
            // the salary title.
            Text(
                when {
                    isSalary -> "يوم صرف الراتب"
                    d.id == null -> "دفعة جديدة"
                    else -> "تعديل الدفعة"
                },
                color = colors.onCanvas, style = NatorType.title,
            )

            if (!isSalary) {
                LabeledField("اسم الدفعة", name, { name = it }, errorText = nameErr, placeholder = "مثال: قسط السيارة")
            }
            LabeledField("يوم من الشهر", day, { day = it }, numeric = true, errorText = dayErr, placeholder = "من 1 إلى 31")
            LabeledField("المبلغ (اختياري)", amount, { amount = it }, numeric = true, errorText = amountErr, placeholder = "بالدينار")

            Text(
                "يصلك التنبيه الساعة 9 صباحاً. إذا الشهر أقصر من اليوم المحدد ينبّهك بآخر يوم منه.",
                color = colors.onCanvasMuted, style = NatorType.caption,
            )

            PrimaryButton("حفظ", onClick = {
                tried = true
                val okName = isSalary || name.isNotBlank()
                if (dayNum != null && okName && (amount.isBlank() || amountNum != null)) {
                    onSave(name, dayNum, amountNum)
                }
            })
            SecondaryButton("إلغاء", onClick = onDismiss)
        }
    }
}

/** بطاقة: لا يوجد بعد، أضف. */
@Composable
fun EmptyCard(text: String, actionLabel: String, onClick: () -> Unit) {
    val colors = Nator.colors
    // The card uses the same surface, outline and medium shape as ReminderCard, with wider spacing
    // between the text and its single action.
    Column(
        modifier = Modifier.fillMaxWidth().background(colors.surface, NatorShapes.medium).border(1.dp, colors.outline, NatorShapes.medium).padding(Spacing.lg),
        verticalArrangement = Arrangement.spacedBy(Spacing.md),
    ) {
        Text(text, color = colors.onCanvas, style = NatorType.body)
        SecondaryButton(actionLabel, onClick = onClick)
    }
}
