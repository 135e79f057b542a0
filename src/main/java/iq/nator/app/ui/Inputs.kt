/*
 * Provides three themed Compose input controls: a single-line search field with a clear button, a
 * multi-line chat composer with a send button, and a segmented selector. All three read colors
 * from Nator.colors and shapes from NatorShapes. The two text controls pass a remembered
 * MutableInteractionSource to BasicTextField, and collectIsFocusedAsState on that source widens
 * the border from 1dp to 2dp and swaps outline for brand color while focused. SearchField is fully
 * controlled by its caller's value, while ChatInputBar owns its draft text and hands it out only
 * through onSend, clearing it afterwards. ModeSwitch holds no state and reports taps by index.
 */
package iq.nator.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material.icons.rounded.Send
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import iq.nator.app.ui.theme.Nator
import iq.nator.app.ui.theme.NatorShapes
import iq.nator.app.ui.theme.NatorType
import iq.nator.app.ui.theme.Spacing

/** Search field (outline 2dp on focus). */
@Composable
fun SearchField(
    value: String,
    onChange: (String) -> Unit,
    hint: String,
    modifier: Modifier = Modifier,
) {
    val t = Nator.colors
    // The source is remembered so the same instance survives recomposition. A fresh one on each
    // pass would not be the one the field reports focus to, so the border would stay at its
    // unfocused style.
    val interaction = remember { MutableInteractionSource() }
    val focused by interaction.collectIsFocusedAsState()
    Row(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = 52.dp)
            .clip(NatorShapes.medium)
            .background(t.surface)
            .border(
                width = if (focused) 2.dp else 1.dp,
                color = if (focused) t.brand else t.outline,
                shape = NatorShapes.medium,
            )
            .padding(horizontal = Spacing.md),
        horizontalArrangement = Arrangement.spacedBy(Spacing.sm),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            Icons.Rounded.Search,
            contentDescription = null,
            tint = t.onCanvasMuted,
            modifier = Modifier.size(22.dp),
        )
        BasicTextField(
            value = value,
            onValueChange = onChange,
            singleLine = true,
            textStyle = NatorType.body.copy(color = t.onCanvas),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text, imeAction = ImeAction.Search),
            interactionSource = interaction,
            cursorBrush = androidx.compose.ui.graphics.SolidColor(t.brand),
            modifier = Modifier.weight(1f),
            decorationBox = { inner ->
                Box {
                    // The hint sits in the same Box as the inner field and shows only while value
                    // is empty, so it vanishes with the first typed character. inner() must still
                    // be called, or no text or cursor would be drawn.
                    if (value.isEmpty()) {
                        Text(hint, color = t.onCanvasMuted, style = NatorType.body)
                    }
                    inner()
                }
            },
        )
        // The clear button exists only while there is text. Tapping it sends "" through onChange,
        // so the field empties only if the caller stores that value and passes it back.
        if (value.isNotEmpty()) {
            // A 40dp circular tap target holds a 20dp icon. The description is set on the Box
            // through semantics, since the icon's own contentDescription is null.
            Box(
                modifier = Modifier
                    .size(40.dp)
                    .clip(CircleShape)
                    .clickable(role = Role.Button) { onChange("") }
                    .semantics { contentDescription = "مسح البحث" },
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    Icons.Rounded.Close,
                    contentDescription = null,
                    tint = t.onCanvasMuted,
                    modifier = Modifier.size(20.dp),
                )
            }
        }
    }
}

/** Chat composer: multi-line text + send button (mirrored arrow). */
@Composable
fun ChatInputBar(
    hint: String,
    enabled: Boolean,
    onSend: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    val t = Nator.colors
    // The draft lives in plain remember, so the caller can neither preset nor read it except
    // through onSend. It is reset when the composable leaves composition or the configuration
    // changes.
    var text by remember { mutableStateOf("") }
    val interaction = remember { MutableInteractionSource() }
    val focused by interaction.collectIsFocusedAsState()
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(Spacing.sm),
        verticalAlignment = Alignment.Bottom,
    ) {
        Box(
            modifier = Modifier
                .weight(1f)
                .heightIn(min = 56.dp)
                .clip(NatorShapes.medium)
                .background(t.surface)
                .border(
                    width = if (focused) 2.dp else 1.dp,
                    color = if (focused) t.brand else t.outline,
                    shape = NatorShapes.medium,
                )
                .padding(horizontal = Spacing.lg, vertical = Spacing.md),
            contentAlignment = Alignment.CenterStart,
        ) {
            // onValueChange keeps at most 500 characters, so pasting 520 characters leaves the
            // first 500. maxLines = 4 limits the visible height, and longer drafts scroll inside
            // the field.
            BasicTextField(
                value = text,
                onValueChange = { text = it.take(500) },
                textStyle = NatorType.body.copy(color = t.onCanvas),
                interactionSource = interaction,
                cursorBrush = androidx.compose.ui.graphics.SolidColor(t.brand),
                modifier = Modifier.fillMaxWidth(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text, imeAction = ImeAction.Send),
                keyboardActions = KeyboardActions(onSend = {
                    if (enabled && text.isNotBlank()) {
                        // The keyboard Send action is not governed by the button's clickable, so
                        // it checks enabled itself. Blank drafts such as "   " are ignored and
                        // left in place. Non-blank text is passed untrimmed.
                        onSend(text)
                        // Reset happens after onSend, so the callback receives the full draft
                        // before the field is emptied.
                        text = ""
                    }
                }),
                maxLines = 4,
                decorationBox = { inner ->
                    Box {
                        if (text.isEmpty()) Text(hint, color = t.onCanvasMuted, style = NatorType.body)
                        inner()
                    }
                },
            )
        }
        // When disabled, the button is dimmed to 0.38 alpha, and clickable(enabled = enabled)
        // already blocks taps. That is why the click lambda below only checks for blank text.
        Box(
            modifier = Modifier
                .size(56.dp)
                .alpha(if (enabled) 1f else 0.38f)
                .clip(CircleShape)
                .background(t.brand)
                .clickable(enabled = enabled, role = Role.Button) {
                    if (text.isNotBlank()) {
                        onSend(text)
                        text = ""
                    }
                }
                .semantics { contentDescription = "إرسال السؤال" },
            contentAlignment = Alignment.Center,
        ) {
            // graphicsLayer with scaleX = -1 flips the icon horizontally at draw time without
            // changing its 22dp layout size.
            Icon(
                Icons.Rounded.Send,
                contentDescription = null,
                tint = t.onBrand,
                modifier = Modifier.size(22.dp).graphicsLayer { scaleX = -1f },
            )
        }
    }
}

/** Outlined segmented control. */
@Composable
fun ModeSwitch(
    options: List<String>,
    selected: Int,
    onSelect: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    val t = Nator.colors
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(NatorShapes.medium)
            .border(1.dp, t.outline, NatorShapes.medium)
            .background(t.surface)
            .padding(4.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        // Each segment gets weight 1f, so three options each take a third of the inner width minus
        // the two 4dp gaps. A selected value outside 0 until options.size highlights no segment.
        options.forEachIndexed { index, label ->
            val isSel = index == selected
            Box(
                modifier = Modifier
                    .weight(1f)
                    .heightIn(min = 44.dp)
                    .clip(NatorShapes.small)
                    .background(if (isSel) t.brand else Color.Transparent)
                    .clickable(role = Role.Tab) { onSelect(index) },
                contentAlignment = Alignment.Center,
            ) {
                // The label switches to onBrand only on the selected segment, keeping it readable
                // on the brand fill. Unselected segments are transparent and show the surface
                // behind them.
                Text(
                    label,
                    color = if (isSel) t.onBrand else t.onCanvas,
                    style = NatorType.label,
                    modifier = Modifier.padding(horizontal = Spacing.sm),
                )
            }
        }
    }
}
