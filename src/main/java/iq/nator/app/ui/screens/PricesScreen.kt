/*
 * Shows a prices screen driven by a PricesViewModel, reading its prices, loading, offline and
 * savedAt on each recomposition. With no prices it shows either loading placeholders or a no-data
 * error card. With prices it shows a dollar card and a gold card, each ending in a shared source
 * footer. The top-bar icon, the pull gesture and the retry button all call the same
 * model::refresh. Every card sits in the PriceCard frame, and the default model comes from
 * pricesViewModel, which builds a repository over a cache.
 */
package iq.nator.app.ui.screens

import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import iq.nator.app.chat.Fmt
import iq.nator.app.prices.GoldPrices
import iq.nator.app.prices.PricesCache
import iq.nator.app.prices.PricesRepository
import iq.nator.app.prices.PricesViewModel
import iq.nator.app.prices.UsdPrices
import iq.nator.app.ui.IconAction
import iq.nator.app.ui.NatorTopBar
import iq.nator.app.ui.theme.Nator
import iq.nator.app.ui.theme.NatorShapes
import iq.nator.app.ui.theme.NatorType
import iq.nator.app.ui.theme.Spacing
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Placed after the state branch in the scrolling column, so it is shown in every state: loading,
 * error and loaded.
 */
private const val DISCLAIMER =
    "أسعار استرشادية من مصادر عراقية — ليست سعر تنفيذ، والسعر الفعلي عند الصيرفة أو الصائغ"

/**
 * شاشة الأسعار — دولار الـ100 وذهب عيار 21، مع المصدر وتوقيت التحديث
 * لكل بطاقة. عند تعذّر التحديث تُعرض آخر نسخة محفوظة مع تنبيه.
 */
@Composable
fun PricesScreen(
    model: PricesViewModel = pricesViewModel(),
) {
    val colors = Nator.colors
    // Held in a local so the null check below smart-casts it to non-null for the whole else block.
    val prices = model.prices
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colors.canvas),
    ) {
        NatorTopBar(
            title = "الذهب والدولار",
            actions = {
                IconAction(Icons.Rounded.Refresh, "تحديث", model::refresh)
            },
        )

        // التحديث بالسحب لأسفل — مؤشر السحب يظهر فقط حين توجد أسعار معروضة،
        // وإلا تتولى هياكل التحميل عرض الانتظار.
        PullToRefreshBox(
            isRefreshing = model.loading && prices != null,
            onRefresh = model::refresh,
            modifier = Modifier.weight(1f),
        ) {
            // The box's weight(1f) gives this column the height left under the top bar, and
            // verticalScroll lets the cards scroll when they are taller than that.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = Spacing.lg, vertical = Spacing.md),
                verticalArrangement = Arrangement.spacedBy(Spacing.md),
            ) {
                // With no prices, loading alone picks skeletons or the error card; once prices
                // exist, loading only drives the pull indicator above.
                if (prices == null) {
                    // تحميل أول — هياكل تحميل. "لا اتصال" يعني: ولا كاش.
                    if (model.loading) {
                        // Two placeholders, one for each of the two cards the loaded state shows.
                        SkeletonCard()
                        SkeletonCard()
                    } else {
                        EmptyError(onRetry = model::refresh)
                    }
                } else {
                    // True only when the device is online and the data is not marked stale; for
                    // example offline=false with stale=true gives false.
                    val fresh = !model.offline && !prices.stale

                    // Each section falls back on its own, so the dollar card can show while the
                    // gold card reads as unavailable.
                    prices.usd?.let { usd ->
                        UsdCard(usd, model.savedAt, model.offline, prices.stale)
                    } ?: MissingCard("الدولار")

                    prices.gold?.let { gold ->
                        GoldCard(gold, model.savedAt, model.offline, prices.stale)
                    } ?: MissingCard("الذهب")

                    // Because offline already makes fresh false, this reduces to model.offline;
                    // with stale=true and offline=false there is no banner, only the per-card tag
                    // in SourceFooter.
                    if (!fresh && model.offline) {
                        Text(
                            "تعذّر التحديث — المعروض آخر نسخة محفوظة على جهازك.",
                            color = colors.onCanvasMuted,
                            style = NatorType.caption,
                        )
                    }
                }

                Text(
                    DISCLAIMER,
                    modifier = Modifier.padding(top = Spacing.sm),
                    color = colors.onCanvasMuted,
                    style = NatorType.caption,
                )
            }
        }
    }
}

/**
 * Per-100 price as the headline with the dinar unit under it, then the official price and the gap;
 * any null field shows a dash instead of a number.
 */
@Composable
private fun UsdCard(
    usd: UsdPrices,
    savedAt: Long?,
    offline: Boolean,
    stale: Boolean,
) {
    val colors = Nator.colors
    PriceCard(title = "الدولار — ١٠٠ دولار بالسوق") {
        Text(
            usd.per100?.let { Fmt.number(it) } ?: "—",
            style = NatorType.display,
            color = colors.accent,
        )
        Text("دينار", color = colors.onCanvasMuted, style = NatorType.label)

        Row(
            modifier = Modifier.padding(top = Spacing.sm),
            horizontalArrangement = Arrangement.spacedBy(Spacing.xl),
            verticalAlignment = Alignment.Top,
        ) {
            LabeledValue(
                "السعر الرسمي",
                usd.officialPer100?.let { Fmt.number(it) } ?: "—",
            )
            LabeledValue(
                "الفرق",
                usd.gap?.let { (if (it > 0L) "\u200E+" else "") + Fmt.number(it) } ?: "—",
            )
        }

        SourceFooter(usd.source, usd.sourceUrl, usd.updatedText, savedAt, offline, stale)
    }
}

@Composable
private fun GoldCard(
    gold: GoldPrices,
    savedAt: Long?,
    offline: Boolean,
    stale: Boolean,
) {
    val colors = Nator.colors
    PriceCard(title = "الذهب — عيار ٢١") {
        // The mithqal row is drawn bold and the gram row plain; both pass sell before buy.
        BuySellRow("المثقال", gold.mithqal21Sell, gold.mithqal21Buy, bold = true)
        BuySellRow("الغرام", gold.gram21Sell, gold.gram21Buy)

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = Spacing.xs),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text("الأونصة العالمية", color = colors.onCanvasMuted, style = NatorType.label)
            // Formatted with the US locale, comma grouping and one decimal, so 2345.67 prints as
            // 2,345.7 followed by the dollar word; null shows a dash.
            Text(
                gold.ounceUsd?.let { String.format(Locale.US, "%,.1f", it) + " دولار" } ?: "—",
                color = colors.onCanvas,
                style = NatorType.bodyStrong,
            )
        }

        SourceFooter(gold.source, gold.sourceUrl, gold.updatedText, savedAt, offline, stale)
    }
}

/**
 * Sell and buy each sit in an equal-weight box, so their columns line up across the mithqal and
 * gram rows whatever the digit counts.
 */
@Composable
private fun BuySellRow(
    label: String,
    sell: Long?,
    buy: Long?,
    bold: Boolean = false,
) {
    val colors = Nator.colors
    Column(verticalArrangement = Arrangement.spacedBy(Spacing.xs)) {
        Text(label, color = colors.onCanvasMuted, style = NatorType.label)
        Row(
            horizontalArrangement = Arrangement.spacedBy(Spacing.lg),
            verticalAlignment = Alignment.Top,
            modifier = Modifier.fillMaxWidth(),
        ) {
            Box(modifier = Modifier.weight(1f)) {
                LabeledValue("بيع", sell?.let { Fmt.number(it) } ?: "—", bold)
            }
            Box(modifier = Modifier.weight(1f)) {
                LabeledValue("شراء", buy?.let { Fmt.number(it) } ?: "—", bold)
            }
        }
    }
}

@Composable
private fun LabeledValue(label: String, value: String, bold: Boolean = false) {
    val colors = Nator.colors
    Column {
        Text(label, color = colors.onCanvasMuted, style = NatorType.caption)
        Text(
            value,
            color = colors.onCanvas,
            style = if (bold) {
                NatorType.title.copy(fontWeight = FontWeight.Bold)
            } else {
                NatorType.bodyStrong
            },
        )
    }
}

/**
 * Up to three lines: source name with an optional link, the source's update text with a stale tag,
 * and, only when offline, the local save time with its own tag; stale and offline are independent,
 * so both tags can appear.
 */
@Composable
private fun SourceFooter(
    source: String?,
    sourceUrl: String?,
    updatedText: String?,
    savedAt: Long?,
    offline: Boolean,
    stale: Boolean,
) {
    val colors = Nator.colors
    // Read during composition because a CompositionLocal cannot be read inside the non-composable
    // click lambda below.
    val uriHandler = LocalUriHandler.current
    Column(
        modifier = Modifier.padding(top = Spacing.sm),
        verticalArrangement = Arrangement.spacedBy(Spacing.xs),
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(Spacing.sm),
        ) {
            // weight(1f, fill = false) lets a long source name shrink to leave room for the link
            // without stretching when short.
            Text(
                "المصدر: ${source ?: "غير متاح"}",
                color = colors.onCanvasMuted,
                style = NatorType.caption,
                modifier = Modifier.weight(1f, fill = false),
            )
            // رابط المصدر: أي فشل في فتحه يُبتلع ولا يوقف التطبيق.
            if (sourceUrl != null) {
                Text(
                    "فتح المصدر",
                    color = colors.brandText,
                    style = NatorType.label,
                    modifier = Modifier
                        .clickable {
                            runCatching { uriHandler.openUri(sourceUrl) }
                        }
                        .padding(vertical = Spacing.sm),
                )
            }
        }
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(Spacing.sm),
        ) {
            Text(
                "تحديث المصدر: ${updatedText ?: "—"}",
                color = colors.onCanvasMuted,
                style = NatorType.caption,
                modifier = Modifier.weight(1f, fill = false),
            )
            if (stale) Tag("بيانات قديمة")
        }
        if (offline) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(Spacing.sm),
            ) {
                // savedAt is null-checked before formatting, so a missing save time prints a dash.
                Text(
                    "حُفظت: ${savedAt?.let { formatTime(it) } ?: "—"}",
                    color = colors.onCanvasMuted,
                    style = NatorType.caption,
                )
                Tag("قديمة")
            }
        }
    }
}

/**
 * Small pill label; the text always uses onAccent, and only the background switches with the dark
 * theme.
 */
@Composable
private fun Tag(text: String) {
    val colors = Nator.colors
    Text(
        text,
        modifier = Modifier
            // في الوضع الداكن يُستعمل اللون الأساسي بدل الصبغة الفاتحة.
            .background(if (colors.isDark) colors.accent else colors.accentTint, NatorShapes.small)
            .padding(horizontal = Spacing.sm, vertical = 2.dp),
        color = colors.onAccent,
        style = NatorType.caption,
    )
}

/**
 * Shared frame for every card: a surface background and a one-dp outline in the medium shape, then
 * a heading, with content stacked at xs spacing.
 */
@Composable
private fun PriceCard(title: String, content: @Composable () -> Unit) {
    val colors = Nator.colors
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(colors.surface, NatorShapes.medium)
            .border(1.dp, colors.outline, NatorShapes.medium)
            .padding(Spacing.lg),
        verticalArrangement = Arrangement.spacedBy(Spacing.xs),
    ) {
        Text(
            title,
            color = colors.brandText,
            style = NatorType.heading,
            modifier = Modifier.padding(bottom = Spacing.xs),
        )
        content()
    }
}

/**
 * Stands in for a price section that is null, reusing the frame with only a message.
 */
@Composable
private fun MissingCard(title: String) {
    val colors = Nator.colors
    PriceCard(title) {
        Text("البيانات غير متاحة حالياً.", color = colors.onCanvasMuted, style = NatorType.body)
    }
}

/**
 * حالة "لا اتصال" بلا أي نسخة محفوظة — رسالة + زر إعادة المحاولة.
 */
@Composable
private fun EmptyError(onRetry: () -> Unit) {
    val colors = Nator.colors
    PriceCard("لا اتصال") {
        Text(
            "ما كدرنا نجيب الأسعار ولا توجد نسخة محفوظة. تأكد من الإنترنت وحاول مرة ثانية.",
            color = colors.onCanvasMuted,
            style = NatorType.body,
        )
        // Modifier order matters: the top padding stays outside the button, while background and
        // clickable cover the inner padding, so the whole filled area responds to taps.
        Text(
            "إعادة المحاولة",
            color = colors.onBrand,
            style = NatorType.label,
            modifier = Modifier
                .padding(top = Spacing.sm)
                .background(colors.brand, NatorShapes.small)
                .clickable(onClick = onRetry)
                .padding(horizontal = Spacing.lg, vertical = Spacing.md),
        )
    }
}

/** Loading skeleton: four placeholder bars with a pulsing alpha. */
@Composable
private fun SkeletonCard() {
    val colors = Nator.colors
    val transition = rememberInfiniteTransition(label = "sk")
    // Alpha moves from 0.35 to 0.9 over 800 ms and then back, so one full pulse takes 1600 ms and
    // repeats while the card is composed.
    val alpha by transition.animateFloat(
        initialValue = 0.35f,
        targetValue = 0.9f,
        animationSpec = infiniteRepeatable(tween(800), RepeatMode.Reverse),
        label = "a",
    )
    // alpha comes after background and border in the chain, so only the bars inside pulse and the
    // card frame stays solid.
    Column(
        Modifier
            .fillMaxWidth()
            .background(colors.surface, NatorShapes.medium)
            .border(1.dp, colors.outline, NatorShapes.medium)
            .padding(Spacing.lg)
            .alpha(alpha),
        verticalArrangement = Arrangement.spacedBy(Spacing.md),
    ) {
        // Bars at 50%, 70%, full and 60% width; the taller 44 dp bar stands where a card's large
        // number appears.
        Box(
            Modifier
                .fillMaxWidth(0.5f)
                .height(20.dp)
                .background(colors.surfaceVariant, NatorShapes.small),
        )
        Box(
            Modifier
                .fillMaxWidth(0.7f)
                .height(44.dp)
                .background(colors.surfaceVariant, NatorShapes.small),
        )
        Box(
            Modifier
                .fillMaxWidth()
                .height(18.dp)
                .background(colors.surfaceVariant, NatorShapes.small),
        )
        Box(
            Modifier
                .fillMaxWidth(0.6f)
                .height(18.dp)
                .background(colors.surfaceVariant, NatorShapes.small),
        )
    }
}

/**
 * Builds a new SimpleDateFormat on each call using the default time zone; the pattern gives an
 * unpadded day and month with a 24-hour time.
 */
private fun formatTime(ms: Long): String =
    SimpleDateFormat("d/M/yyyy HH:mm", Locale.US).format(Date(ms))

/**
 * A new factory object is made on each composition, but viewModel returns the instance already
 * stored for this owner, so the factory only runs when none exists yet.
 */
@Composable
private fun pricesViewModel(): PricesViewModel {
    // The cache gets the application context, whose lifetime is the process rather than the
    // current activity.
    val context = LocalContext.current.applicationContext
    val factory = object : ViewModelProvider.Factory {
        // The cast is unchecked because create ignores modelClass and always builds a
        // PricesViewModel.
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            PricesViewModel(PricesRepository(PricesCache(context))) as T
    }
    return viewModel(factory = factory)
}
