package iq.nator.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Send
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import iq.nator.app.ui.theme.Nator
import iq.nator.app.ui.theme.NatorShapes
import iq.nator.app.ui.theme.NatorType
import iq.nator.app.ui.theme.Spacing

/** Screen header on the canvas: optional leading navigation, one-line title, trailing actions. */
@Composable
fun NatorTopBar(
    title: String,
    navigation: @Composable () -> Unit = {},
    actions: @Composable RowScope.() -> Unit = {},
) {
    val t = Nator.colors
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(64.dp)
            .background(t.canvas)
            .padding(horizontal = Spacing.xs),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        navigation()
        Text(
            title,
            color = t.onCanvas,
            style = NatorType.title,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.weight(1f).padding(horizontal = Spacing.md),
        )
        actions()
    }
}

/** 48dp round icon button; the label is carried by semantics, the icon itself is silent. */
@Composable
fun IconAction(icon: ImageVector, contentDescription: String, onClick: () -> Unit) {
    val t = Nator.colors
    Box(
        modifier = Modifier
            .size(48.dp)
            .clip(CircleShape)
            .clickable(role = Role.Button, onClick = onClick)
            .semantics { this.contentDescription = contentDescription },
        contentAlignment = Alignment.Center,
    ) {
        // brandText reads on the canvas top bar and on surface cards alike.
        Icon(icon, contentDescription = null, tint = t.brandText, modifier = Modifier.size(24.dp))
    }
}

/** Filled brand button. While busy it shows a small spinner and ignores taps. */
@Composable
fun PrimaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    busy: Boolean = false,
) {
    val t = Nator.colors
    Row(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = Spacing.touch)
            .clip(NatorShapes.medium)
            .background(t.brand)
            .clickable(enabled = !busy, role = Role.Button, onClick = onClick)
            .padding(horizontal = Spacing.lg),
        horizontalArrangement = Arrangement.spacedBy(Spacing.sm, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (busy) {
            CircularProgressIndicator(color = t.onBrand, strokeWidth = 2.dp, modifier = Modifier.size(18.dp))
        }
        Text(text, color = t.onBrand, style = NatorType.label)
    }
}

/** Outlined button for the lesser action. */
@Composable
fun SecondaryButton(text: String, onClick: () -> Unit) {
    val t = Nator.colors
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = Spacing.touch)
            .clip(NatorShapes.medium)
            .background(t.surface)
            .border(1.dp, t.outline, NatorShapes.medium)
            .clickable(role = Role.Button, onClick = onClick)
            .padding(horizontal = Spacing.lg),
        contentAlignment = Alignment.Center,
    ) {
        Text(text, color = t.brandText, style = NatorType.label)
    }
}

/** Label above a bordered single-line field, with the error (if any) below it. */
@Composable
fun LabeledField(
    label: String,
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String? = null,
    errorText: String? = null,
    imeNext: Boolean = false,
    secret: Boolean = false,
    numeric: Boolean = false,
) {
    val t = Nator.colors
    val interaction = remember { MutableInteractionSource() }
    val focused by interaction.collectIsFocusedAsState()
    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(Spacing.xs)) {
        Text(label, color = t.onCanvas, style = NatorType.label)
        BasicTextField(
            value = value,
            onValueChange = onValueChange,
            singleLine = true,
            textStyle = NatorType.body.copy(color = t.onCanvas),
            keyboardOptions = KeyboardOptions(
                keyboardType = when {
                    secret -> KeyboardType.Password
                    numeric -> KeyboardType.Number
                    else -> KeyboardType.Text
                },
                imeAction = if (imeNext) ImeAction.Next else ImeAction.Done,
            ),
            visualTransformation = if (secret) PasswordVisualTransformation() else VisualTransformation.None,
            interactionSource = interaction,
            cursorBrush = SolidColor(t.brand),
            modifier = Modifier
                .fillMaxWidth()
                .clip(NatorShapes.medium)
                .background(t.surface)
                .border(
                    width = if (focused) 2.dp else 1.dp,
                    color = when {
                        errorText != null -> t.danger
                        focused -> t.brand
                        else -> t.outline
                    },
                    shape = NatorShapes.medium,
                )
                .padding(horizontal = Spacing.md, vertical = Spacing.md),
            decorationBox = { inner ->
                Box {
                    if (value.isEmpty() && placeholder != null) {
                        Text(placeholder, color = t.onCanvasMuted, style = NatorType.body)
                    }
                    inner()
                }
            },
        )
        errorText?.let { Text(it, color = t.danger, style = NatorType.caption) }
    }
}

/** Numeric answer field with its unit and a send button; a sent value clears the field. */
@Composable
fun NumberField(hint: String, unit: String, error: String?, onSubmit: (String) -> Unit) {
    val t = Nator.colors
    var text by remember { mutableStateOf("") }
    val interaction = remember { MutableInteractionSource() }
    val focused by interaction.collectIsFocusedAsState()
    // Shared by the keyboard Done key and the send button; blank text is ignored.
    val submit: () -> Unit = {
        if (text.isNotBlank()) {
            onSubmit(text)
            text = ""
        }
    }
    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(Spacing.xs)) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(Spacing.sm),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Row(
                modifier = Modifier
                    .weight(1f)
                    .heightIn(min = 56.dp)
                    .clip(NatorShapes.medium)
                    .background(t.surface)
                    .border(
                        width = if (focused) 2.dp else 1.dp,
                        color = if (error != null) t.danger else if (focused) t.brand else t.outline,
                        shape = NatorShapes.medium,
                    )
                    .padding(horizontal = Spacing.lg),
                horizontalArrangement = Arrangement.spacedBy(Spacing.sm),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                BasicTextField(
                    value = text,
                    onValueChange = { text = it },
                    singleLine = true,
                    textStyle = NatorType.bodyStrong.copy(color = t.onCanvas),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number, imeAction = ImeAction.Done),
                    keyboardActions = KeyboardActions(onDone = { submit() }),
                    interactionSource = interaction,
                    cursorBrush = SolidColor(t.brand),
                    modifier = Modifier.weight(1f),
                    decorationBox = { inner ->
                        Box {
                            if (text.isEmpty()) Text(hint, color = t.onCanvasMuted, style = NatorType.body)
                            inner()
                        }
                    },
                )
                if (unit.isNotEmpty()) Text(unit, color = t.onCanvasMuted, style = NatorType.label)
            }
            Box(
                modifier = Modifier
                    .size(56.dp)
                    .clip(CircleShape)
                    .background(t.brand)
                    .clickable(role = Role.Button) { submit() }
                    .semantics { contentDescription = "إرسال" },
                contentAlignment = Alignment.Center,
            ) {
                // Flipped like the chat composer's arrow.
                Icon(
                    Icons.Rounded.Send,
                    contentDescription = null,
                    tint = t.onBrand,
                    modifier = Modifier.size(22.dp).graphicsLayer { scaleX = -1f },
                )
            }
        }
        error?.let { Text(it, color = t.danger, style = NatorType.caption) }
    }
}

/** Rounded outlined answer chip. */
@Composable
fun AnswerChip(text: String, onClick: () -> Unit) {
    val t = Nator.colors
    Box(
        modifier = Modifier
            .heightIn(min = 44.dp)
            .clip(NatorShapes.large)
            .background(t.surface)
            .border(1.dp, t.outline, NatorShapes.large)
            .clickable(role = Role.Button, onClick = onClick)
            .padding(horizontal = Spacing.lg),
        contentAlignment = Alignment.Center,
    ) {
        Text(text, color = t.brandText, style = NatorType.label)
    }
}

/** Tinted rounded note. */
@Composable
fun NoteChip(text: String) {
    val t = Nator.colors
    Text(
        text,
        color = t.onCanvas,
        style = NatorType.label,
        modifier = Modifier
            .fillMaxWidth()
            .background(t.accentTint, NatorShapes.small)
            .padding(horizontal = Spacing.md, vertical = Spacing.sm),
    )
}

/** Bot message at the start side, with an optional muted second line (example or citation). */
@Composable
fun BotBubble(text: String, citation: String? = null) {
    val t = Nator.colors
    // The end padding keeps the bubble off the far side, so it reads as the bot's turn.
    Box(Modifier.fillMaxWidth().padding(end = 48.dp), contentAlignment = Alignment.CenterStart) {
        Column(
            Modifier
                .background(t.surface, NatorShapes.medium)
                .border(1.dp, t.outline, NatorShapes.medium)
                .padding(horizontal = Spacing.lg, vertical = Spacing.md),
            verticalArrangement = Arrangement.spacedBy(Spacing.xs),
        ) {
            Text(text, color = t.onCanvas, style = NatorType.body)
            citation?.let { Text(it, color = t.onCanvasMuted, style = NatorType.caption) }
        }
    }
}

/** User message at the end side, in brand colours. */
@Composable
fun UserBubble(text: String) {
    val t = Nator.colors
    Box(Modifier.fillMaxWidth().padding(start = 48.dp), contentAlignment = Alignment.CenterEnd) {
        Text(
            text,
            color = t.onBrand,
            style = NatorType.body,
            modifier = Modifier
                .background(t.brand, NatorShapes.medium)
                .padding(horizontal = Spacing.lg, vertical = Spacing.md),
        )
    }
}
