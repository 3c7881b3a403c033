package org.jaltato.wallet.modules.walletconnect.list.ui

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt

/**
 * A card that slides left by [cardOffset] dp while [isRevealed], uncovering what lies behind it.
 * Dragging it left calls [onReveal], dragging it right calls [onCancel]. [key] names the item the
 * card shows, so a drag gesture is restarted when the card is reused for another item.
 */
@Composable
fun DraggableCardSimple(
    key: Any?,
    isRevealed: Boolean,
    cardOffset: Float,
    onReveal: () -> Unit,
    onCancel: () -> Unit,
    content: @Composable () -> Unit
) {
    val cardOffsetPx = with(LocalDensity.current) { cardOffset.dp.toPx() }
    val offsetX by animateFloatAsState(
        targetValue = if (isRevealed) -cardOffsetPx else 0f,
        animationSpec = tween(durationMillis = 300),
        label = "cardOffset"
    )

    Box(
        modifier = Modifier
            .fillMaxSize()
            .offset { IntOffset(offsetX.roundToInt(), 0) }
            .pointerInput(key) {
                detectHorizontalDragGestures { _, dragAmount ->
                    when {
                        dragAmount < 0 -> onReveal()
                        dragAmount > 0 -> onCancel()
                    }
                }
            },
        contentAlignment = Alignment.TopStart
    ) {
        content()
    }
}
