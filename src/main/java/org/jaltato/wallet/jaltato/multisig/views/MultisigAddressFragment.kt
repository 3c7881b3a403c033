/*
 * Builds a Compose screen for configuring a multisig address and managing the list of generated
 * address ids, with the view model as the single source of state. The screen reads the total and
 * minimum signature counts from view-model state; picker dialogs write new values back into that
 * state, which recomposes the cards. The Generate button and pull-to-refresh clear any revealed
 * card before calling the view model. Swiping an address card left uncovers a delete button behind
 * it. Failure and success events from the view model are shown as HUD messages once the view
 * exists.
 */
package org.jaltato.wallet.jaltato.multisig.views

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import io.taldano.core.helpers.HudHelper
import kotlin.math.roundToInt
import org.jaltato.wallet.R
import org.jaltato.wallet.core.BaseFragment
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.jaltato.multisig.network.models.multisig.AddressObj
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.HSSwipeRefresh
import org.jaltato.wallet.ui.compose.TranslatableString
import org.jaltato.wallet.ui.compose.components.AppBar
import org.jaltato.wallet.ui.compose.components.DexButtonPrimaryBlue
import org.jaltato.wallet.ui.compose.components.HsBackButton
import org.jaltato.wallet.ui.compose.components.HsIconButton
import org.jaltato.wallet.ui.compose.components.body_grey_a
import org.jaltato.wallet.ui.compose.components.body_leah
import org.jaltato.wallet.ui.helpers.TextHelper

class MultisigAddressFragment : BaseFragment() {

    /**
     * The view model is scoped to this fragment and built by the module factory, so it survives
     * recomposition and configuration changes while the fragment lives.
     */
    internal val viewModel by viewModels<MultisigAddressViewModel> { MultisigAddressModule.Factory() }

    internal var scrollToTopAfterUpdate = false

    /**
     * Horizontal drag threshold in pixels per drag event, used by DraggableCardSimple: a delta of
     * 4 or more hides the actions, a delta below -4 reveals them, and a delta of exactly -4 does
     * nothing.
     */
    val MIN_DRAG_AMOUNT = 4

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // This setting is on the activity window, so the soft keyboard pans the whole window
        // instead of resizing it while this screen is shown.
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        return ComposeView(requireContext()).apply {
            // Ties disposal of the composition to the view lifecycle rather than to the fragment,
            // so a recreated view starts a fresh composition.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnLifecycleDestroyed(viewLifecycleOwner)
            )
            setContent {
                MultisigScreen()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observing with viewLifecycleOwner removes these observers when the view is destroyed, so
        // requireView() is only called while a view exists.
        viewModel.onFailedLiveEvent.observe(viewLifecycleOwner) {
            HudHelper.showErrorMessage(requireView(), it)
        }

        viewModel.onSuccessLiveEvent.observe(viewLifecycleOwner) {
            HudHelper.showSuccessMessage(requireView(), it)
        }

    }

    @Composable
    private fun MultisigScreen() {

        // Reading these through delegates subscribes the screen to them, so a dialog choice
        // recomposes both cards.
        val total by viewModel.totalSignatures
        val minimum by viewModel.minimumSignatures

        ComposeAppTheme {

            Column(
                modifier = Modifier.background(ComposeAppTheme.colors.tyler)
            ) {
                // Holds the id of the address card currently swiped open, or null for none; the
                // same state object is passed to AddressListContent.
                val revealedCardId = remember {
                    mutableStateOf<Int?>(null)
                }
                // Writing null through this delegate closes any open card; refresh and Generate do
                // this before changing the list.
                var selectedItem by revealedCardId
                AppBar(
                    title = TranslatableString.ResString(R.string.create_address),
                    navigationIcon = {
                        HsBackButton(onClick = { findNavController().popBackStack() })
                    },
                    backEnabled = true
                )
                TokenCardView()
                TotalCardView(
                    Translator.getString(R.string.total_number_of_signatures), total, minimum
                )
                MinimumCardView(
                    Translator.getString(R.string.transaction_signatures), total, minimum
                )
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(16.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    body_grey_a(Translator.getString(R.string.list_of_multi_signature_identifiers))
                }
                // weight(1f) gives the list all height left over by the header cards and the
                // button, keeping the button pinned at the bottom.
                Column(modifier = Modifier.weight(1f)) {
                    val isRefreshing by viewModel.isRefreshing.observeAsState()
                    val scope = rememberCoroutineScope()
                    val state = rememberLazyListState()
                    // isRefreshing is null before the LiveData first emits, so the == true
                    // comparison treats that as not refreshing.
                    HSSwipeRefresh(
                        state = rememberSwipeRefreshState(
                            isRefreshing == true
                        ), onRefresh = {
                            selectedItem = null
                            viewModel.onRefresh()
                        }
                    ) {
                        AddressListContent(state, this@MultisigAddressFragment, scope, revealedCardId)
                    }
                }
                Spacer(modifier = Modifier.height(4.dp))
                // A small gap separates the list from the Generate button, which closes any open
                // card and then asks the view model to create an address.
                DexButtonPrimaryBlue(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 24.dp, end = 24.dp, bottom = 24.dp),
                    text = Translator.getString(R.string.generate),
                    onClick = {
                        selectedItem = null
                        viewModel.create()
                    }
                )
            }
        }
    }

    @Composable
    private fun TokenCardView() {
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .clickable { },
            shape = RoundedCornerShape(16.dp),
            backgroundColor = ComposeAppTheme.colors.lawrence,
            elevation = 0.dp
        ) {
            Spacer(modifier = Modifier.height(0.dp))
        }
    }

    /**
     * Opens a single-choice dialog listing "2" to "15"; the preselected index is total - 2, so a
     * total of 3 preselects index 1.
     */
    @Composable
    private fun TotalCardView(name: String, total: Int, minimum: Int) {
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp)
                .clickable {
                    // choices "2".."15"; the selected index is offset by 2
                    val list = ArrayList<String>()
                    // Builds 14 entries, "2" through "15", so a chosen index maps back to a count
                    // by adding 2.
                    for (i in 2..15) list.add(i.toString())
                    val sequences = list.toTypedArray()

                    val alertDialog = AlertDialog.Builder(requireContext(), R.style.my_dialog_theme)
                    alertDialog.setTitle(name)
                    alertDialog.setSingleChoiceItems(
                        sequences, total - 2
                    ) { dialog: DialogInterface, which: Int ->
                        val count = which + 2
                        viewModel.totalSignatures.value = count
                        // Keeps minimum <= total: with a minimum of 5 and a new total of 3, the
                        // minimum is lowered to 3. The minimum used here is the value captured
                        // when this card was last composed.
                        if (minimum > count) viewModel.minimumSignatures.value = count

                        dialog.dismiss()
                    }
                    alertDialog.show()
                },
            shape = RoundedCornerShape(16.dp),
            backgroundColor = ComposeAppTheme.colors.lawrence,
            elevation = 0.dp
        ) {
            TotalCardContent(name, total)
        }
    }

    /**
     * Despite their names, totalIndex and minimumIndex hold counts; the dialog lists "1" to
     * totalIndex and preselects minimumIndex - 1, so a total of 3 and a minimum of 2 preselect
     * "2".
     */
    @Composable
    private fun MinimumCardView(name: String, totalIndex: Int, minimumIndex: Int) {
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .clickable {
                    // choices "1".."total"; the selected index is offset by 1
                    val sequences = (1..totalIndex).map { it.toString() }.toTypedArray()
                    val alertDialog = AlertDialog.Builder(requireContext(), R.style.my_dialog_theme)
                    alertDialog.setTitle(name)
                    alertDialog.setSingleChoiceItems(sequences, minimumIndex - 1) { dialog: DialogInterface, which: Int ->
                        viewModel.minimumSignatures.value = which + 1
                        dialog.dismiss()
                    }
                    alertDialog.show()
                },
            shape = RoundedCornerShape(16.dp),
            backgroundColor = ComposeAppTheme.colors.lawrence,
            elevation = 0.dp
        ) {
            // MinimumCardRowContent returns a composable lambda, which is invoked immediately to
            // draw the row.
            MinimumCardRowContent(name, minimumIndex)()
        }
    }

    /**
     * Layers a 72dp-wide delete button behind the draggable card; the card slides left by the same
     * 72dp, so exactly the button is uncovered.
     */
    @Composable
    internal fun AddressIds(obj: AddressObj, revealed: Boolean, onReveal: () -> Unit, onCancel: () -> Unit) {

        Box(
            modifier = Modifier
                .fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            Row(
                modifier = Modifier
                    .fillMaxSize(),
                horizontalArrangement = Arrangement.End,
            ) {
                // Deleting passes an empty string when the id is null, then calls onCancel so the
                // card closes.
                HsIconButton(
                    onClick = {
                        viewModel.delete(obj.id ?: "")
                        onCancel()
                    },
                    modifier = Modifier
                        .fillMaxHeight()
                        .width(72.dp)
                ) {
                }
            }

            DraggableCardSimple(
                isRevealed = revealed,
                cardOffset = 72.0f,
                onReveal = onReveal,
                onCancel = onCancel
            ) {
                AddressCard(obj = obj)
            }
        }
    }

    @Composable
    fun DraggableCardSimple(
        isRevealed: Boolean,
        cardOffset: Float,
        onReveal: () -> Unit,
        onCancel: () -> Unit,
        content: @Composable () -> Unit
    ) {

        // Created once per call site through remember, starting at isRevealed with the opposite
        // value as its target.
        val transitionState = remember {
            MutableTransitionState(isRevealed).apply {
                targetState = !isRevealed
            }
        }

        val transition = updateTransition(transitionState, label = "cardTransition")
        // Converts the dp offset to pixels for the current density; 72dp at density 2.0 gives
        // 144px.
        val cardOffsetPx = with(LocalDensity.current) { cardOffset.dp.toPx() }
        // The target ignores the lambda's state argument and follows the isRevealed parameter, so
        // each recomposition with a changed isRevealed animates the card between 0 and
        // -cardOffsetPx over 300 ms with an ease-out curve.
        val offsetTransition by transition.animateFloat({
            tween(durationMillis = 300,
                easing = CubicBezierEasing(0f, 0f, 0.25f, 1f))
        }, label = "cardOffsetTransition") {
            if (isRevealed) -cardOffsetPx
            else 0f
        }

        Box(
            modifier = Modifier
                .fillMaxSize()
                .offset {
                    // Offsets are applied in whole pixels, horizontally only; a value of -143.6
                    // rounds to -144.
                    IntOffset(
                        x = offsetTransition.roundToInt(),
                        y = 0
                    )
                }
                .pointerInput(Unit) {
                    detectHorizontalDragGestures(onHorizontalDrag = { _, dragAmount ->
                        // swiping left reveals the actions, swiping right hides them
                        if (dragAmount >= MIN_DRAG_AMOUNT) onCancel()
                        else if (dragAmount < -MIN_DRAG_AMOUNT) onReveal()
                    })
                },
            contentAlignment = Alignment.TopStart

        ) {
            content()
        }
    }


    @Composable
    private fun AddressCard(obj: AddressObj) {
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 4.dp),
            shape = RoundedCornerShape(16.dp),
            backgroundColor = ComposeAppTheme.colors.lawrence,
            elevation = 0.dp
        ) {
            // Tapping the id copies it; a null id displays and copies an empty string.
            body_leah(obj.id ?: "", Modifier.clickable { copyText(obj.id ?: "") }.padding(16.dp))
        }
    }

    /**
     * Copies the text through TextHelper and confirms with a HUD message; requireView() throws if
     * called while the fragment has no view.
     */
    private fun copyText(address: String) {
        TextHelper.copyText(address)
        HudHelper.showSuccessMessage(requireView(), R.string.Hud_Text_Copied)
    }
}
