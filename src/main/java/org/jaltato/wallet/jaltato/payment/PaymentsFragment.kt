/*
 * Shows payment methods as Compose cards that can be swiped aside to expose a delete button, and
 * reloads them when an edit screen reports back. The fragment hosts a ComposeView whose content is
 * PaymentsScreen. Accounts draws one account by stacking a red delete layer under a
 * DraggableCardSimple that wraps a BankCard. Drags on the top card only call onReveal or onCancel,
 * and the card's offset follows the revealed flag passed back in. Loading goes through the view
 * model as PaymentsEvent.LoadAccounts, sent when the view is created and again on each
 * EditBankCard result.
 */
package org.jaltato.wallet.jaltato.payment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import kotlin.math.roundToInt
import org.jaltato.wallet.R
import org.jaltato.wallet.core.BaseFragment
import org.jaltato.wallet.jaltato.entities.NumberWrapper
import org.jaltato.wallet.jaltato.payment.models.PaymentMethodObj
import org.jaltato.wallet.jaltato.payment.ui.PaymentsEvent
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.components.HsIconButton
import org.jaltato.wallet.ui.compose.components.caption_grey

class PaymentsFragment : BaseFragment() {

    /**
     * Scoped to the fragment rather than its view, so it outlives view recreation. This class
     * drives it only through onEvent.
     */
    val viewModel by viewModels<PaymentsViewModel>(factoryProducer = PaymentsFragmentViewModelFactory)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = ComposeView(requireContext()).apply {
        // Disposes the composition when the fragment's view lifecycle is destroyed, not when the
        // view is detached from the window.
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnLifecycleDestroyed(viewLifecycleOwner))
        setContent {
            ComposeAppTheme {
                PaymentsScreen(this@PaymentsFragment)
            }
        }
    }


    /**
     * Read-only summary of one payment method. Currency, balance and name each fall back to an
     * empty string, so a partly filled object still renders, with blank cells. A click anywhere on
     * the card passes the object and this fragment to bankCardClick.
     */
    @Composable
    private fun BankCard(obj: PaymentMethodObj) {
        Card(modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .clickable { bankCardClick(obj, this) },
            shape = RoundedCornerShape(16.dp),
            backgroundColor = ComposeAppTheme.colors.lawrence,
            elevation = 0.dp) {
            Row(
                modifier = Modifier.padding(16.dp, 8.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically) {
                // Weight 1f gives this column all the row width that the trailing arrow icon
                // leaves.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight(),
                    verticalArrangement = Arrangement.SpaceAround,
                    horizontalAlignment = Alignment.Start) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top) {
                        caption_grey(getString(R.string.currency))
                        caption_grey(getString(R.string.Balance_Title))
                    }
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top) {
                        Text(text = obj.currency?.iso ?: "",
                            color = ComposeAppTheme.colors.oz,
                            fontSize = 16.sp)
                        // The balance is formatted through NumberWrapper.displayAll only when it
                        // is non-null.
                        Text(text = obj.balance?.let { NumberWrapper(it).displayAll() } ?: "",
                            color = ComposeAppTheme.colors.oz,
                            fontSize = 16.sp)
                    }
                    caption_grey(getString(R.string.payment_method))
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically) {
                        // The name gets the leftover width, so a long name is squeezed before
                        // shortNumber is.
                        Text(text = obj.paymentMethod?.name ?: "",
                            modifier = Modifier.weight(1f),
                            color = ComposeAppTheme.colors.oz,
                            fontSize = 16.sp, fontWeight = FontWeight.Bold)
                        Text(text = obj.shortNumber(),
                            color = ComposeAppTheme.colors.oz,
                            fontSize = 16.sp, fontWeight = FontWeight.Bold)
                    }
                }
                Icon(
                    painter = painterResource(id = R.drawable.ic_arrow_right),
                    contentDescription = getString(R.string.edit_profile),
                    tint = ComposeAppTheme.colors.black50)
            }
        }
    }

    /**
     * The first load runs each time a view is created. The listener reloads after a screen sets
     * the EditBankCard result, and it is delivered only while this fragment is at least started.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.onEvent(PaymentsEvent.LoadAccounts)
        setFragmentResultListener("EditBankCard") { _, _ ->
            viewModel.onEvent(PaymentsEvent.LoadAccounts)
        }
    }

    /**
     * Swipe-to-delete row. The red card underneath holds a 72dp-wide delete button, matching the
     * 72F card offset, so a fully revealed card uncovers exactly that button. The button hands
     * this fragment, the account and onCancel to accountAction.
     */
    @Composable
    fun Accounts(
        account: PaymentMethodObj,
        revealed: Boolean,
        onReveal: () -> Unit,
        onCancel: () -> Unit) {
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            // Height is set before padding, so the outer size is 96dp with 8dp of vertical inset.
            // The horizontal padding matches BankCard, so both layers' edges line up.
            Card(modifier = Modifier
                .fillMaxWidth()
                .height(96.dp)
                .padding(horizontal = 16.dp, vertical = 8.dp),
                shape = RoundedCornerShape(16.dp),
                backgroundColor = ComposeAppTheme.colors.redL,
                elevation = 0.dp) {
                Row(modifier = Modifier.fillMaxSize(),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.Top) {
                    HsIconButton(
                        onClick = { accountAction(this@PaymentsFragment, account, onCancel) },
                        modifier = Modifier
                            .fillMaxHeight()
                            .width(72.dp)) {
                        Icon(
                            painter = painterResource(id = R.drawable.ic_delete_20),
                            contentDescription = null,
                            tint = ComposeAppTheme.colors.grey)
                    }
                }
            }
            // Declared after the red card inside the Box, so it is drawn on top and hides the
            // button until it slides.
            DraggableCardSimple(
                isRevealed = revealed,
                cardOffset = 72F,
                onReveal = onReveal,
                onCancel = onCancel) {
                BankCard(account)
            }
        }
    }

    /**
     * Slides content left by cardOffset dp while isRevealed is true and back to 0 otherwise. It
     * never changes isRevealed itself. Gestures only report through onReveal and onCancel, and the
     * position follows the value the caller passes on the next composition.
     */
    @Composable
    fun DraggableCardSimple(
        isRevealed: Boolean,
        cardOffset: Float,
        onReveal: () -> Unit,
        onCancel: () -> Unit,
        content: @Composable () -> Unit
    ) {
       // The state is remembered once per call site, starting at the initial isRevealed with its
       // target set to the opposite. The value lambda below ignores that state and reads
       // isRevealed directly.
       val transitionState = remember { MutableTransitionState(isRevealed).apply { targetState = !isRevealed } }
       val transition = updateTransition(transitionState, label = "cardTransition")

       // For example, 72dp at a density of 2.75 gives 198px.
       val offsetPx = with(LocalDensity.current) { cardOffset.dp.toPx() }

       // The target is -offsetPx when revealed (-198.0 in the example above), else 0F. The
       // animation spec comes from offsetTransition().
       val offsetX by transition.animateFloat(
           transitionSpec = { offsetTransition() },
           label = "cardOffsetTransition"
       ) { state ->
           if (isRevealed) -offsetPx else 0F
       }
       // The offset lambda reads offsetX during placement, so animation frames move the card
       // without recomposing it. -198.0 rounds to IntOffset(-198, 0). pointerInput is keyed on
       // Unit, so the gesture detector is installed once and is not restarted on recomposition.
       val draggableModifier = Modifier
           .fillMaxSize()
           .offset { IntOffset(offsetX.roundToInt(), 0) }
           .pointerInput(Unit) {
               // Swipe left past the threshold reveals the action, swipe right hides it
               detectHorizontalDragGestures { _, dragAmount ->
                   when {
                       // dragAmount is the horizontal change of a single drag event in pixels, not
                       // the running total. With the threshold of 4, deltas of -6 or -4 reveal,
                       // 4.5 cancels, and -3 or 4 do nothing. A slow drag whose events all stay
                       // within that band triggers neither.
                       dragAmount <= -MIN_DRAG_AMOUNT -> onReveal()
                       dragAmount > MIN_DRAG_AMOUNT -> onCancel()
                   }
               }
           }

       Box(modifier = draggableModifier, contentAlignment = Alignment.TopStart) {
           content()
       }
    }

    /**
     * An Int pixel threshold compared against each Float drag delta.
     */
    val MIN_DRAG_AMOUNT = 4
}
