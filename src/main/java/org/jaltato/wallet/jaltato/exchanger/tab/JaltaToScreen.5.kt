package org.jaltato.wallet.jaltato.exchanger.tab

import android.app.AlertDialog
import android.content.Context
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import org.jaltato.wallet.R
import org.jaltato.wallet.ui.compose.TranslatableString
import kotlin.math.roundToInt

/**
 * Card that is shifted by the width of the access button when revealed and reacts to horizontal drags.
 */
@Composable
private fun DraggableCardSimple(isRevealed: Boolean, onReveal: () -> Unit, onCancel: () -> Unit, content: @Composable () -> Unit) {
	val rightAccessButtonWidth = 72.dp
	val density = LocalDensity.current
	// Converted to pixels because the offset lambda takes an IntOffset in pixels.
	val rightAccessButtonWidthPx = with(density) { rightAccessButtonWidth.toPx() }

	// Remembered once, so later isRevealed values do not reset this state; the float target below
	// is recomputed from isRevealed on every recomposition.
	val transitionState = remember { MutableTransitionState(isRevealed).apply { targetState = !isRevealed } }
	val transition = updateTransition(transitionState, label = "cardTransition")
	// The offset follows the isRevealed argument, not the transition's state
	val cardOffsetTransition by transition.animateFloat(
		transitionSpec = { spring(dampingRatio = Spring.DampingRatioMediumBouncy) }, label = "cardOffsetTransition"
	) {
		// When revealed, the card slides left by the access button width, e.g. 72dp at density 3
		// gives -216px.
		if (isRevealed) -rightAccessButtonWidthPx else 0f
	}

	Box(modifier = Modifier
		.fillMaxSize()
		.offset { IntOffset(cardOffsetTransition.roundToInt(), 0) }
		.pointerInput(Unit) {
			// Only the sign of each drag delta counts: leftward calls onReveal, rightward calls
			// onCancel, and a zero delta does nothing. Both can fire many times in one gesture.
			detectHorizontalDragGestures(onHorizontalDrag = { change, dragAmount ->
				when {
					dragAmount < 0 -> onReveal()
					dragAmount > 0 -> onCancel()
				}
			})
		}, contentAlignment = Alignment.TopStart
	) {
		content()
	}
}

private fun showInformDialog(context: Context) {
	val builder: AlertDialog.Builder =
		AlertDialog.Builder(context)
	val alert: AlertDialog = builder
		.setTitle(TranslatableString.ResString(R.string.attention).toString())
		.setMessage(TranslatableString.ResString(R.string.the_balance_of_the_coin_may_be_less_than_the_allocated_reserve_for_exchanges).toString())
		.setPositiveButton(TranslatableString.ResString(R.string.zxing_button_ok).toString()) { di, i ->
			di.dismiss()
		}
		.create()
	// Back press and outside touches cannot close the dialog, so only the OK button dismisses it.
	alert.setCancelable(false)
	alert.setCanceledOnTouchOutside(false)
	alert.show()
}

private fun showActivateDialog(viewModel: JaltaToViewModel, context: Context) {
	AlertDialog.Builder(context)
		.setTitle(TranslatableString.ResString(R.string.active_session).toString())
		.setMessage(TranslatableString.ResString(R.string.you_have_an_active_session).toString())
		.setPositiveButton(TranslatableString.ResString(R.string.CoinPage_SecurityParams_Yes).toString())
		{ di, _ ->
			viewModel.startHardExchangerActivate()
			di.dismiss()
		}
		.setNegativeButton(TranslatableString.ResString(R.string.CoinPage_SecurityParams_No).toString())
		{ di, _ ->
			di.dismiss()
		}
		.create().apply {
			// The user must answer Yes or No, since back press and outside touches are ignored.
			setCancelable(false)
			setCanceledOnTouchOutside(false)
			show()
		}
}
