/*
 * Shows a Compose screen of fiat exchange orders for the exchanger settings id passed in the
 * arguments, all driven by a fragment-scoped DexFiatConfirmViewModel. onCreateView hands that id
 * to the view model before building a ComposeView whose content is FiatView. FiatView draws filter
 * tabs from filterTypesLiveData, a header with the size of transitionIDs and a sort label, then a
 * swipe-to-refresh list built by FiatViewLazyColumnContent, plus an error dialog when
 * showErrorSocketDialog is set. onViewCreated subscribes to four one-shot view-model events and
 * shows a HUD message for each.
 */
package org.jaltato.wallet.jaltato.exchanger.active

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import io.taldano.core.helpers.HudHelper
import org.jaltato.wallet.R
import org.jaltato.wallet.core.BaseFragment
import org.jaltato.wallet.jaltato.ErrorConnectDialog
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.HSSwipeRefresh
import org.jaltato.wallet.ui.compose.components.ScrollableTabs
import org.jaltato.wallet.ui.compose.components.TabItem
import org.jaltato.wallet.ui.compose.components.VSpacer
import org.jaltato.wallet.ui.compose.components.body_leah
import org.jaltato.wallet.ui.compose.components.headline2_leah

class DexFiatConfirmFragment : BaseFragment() {
    /**
     * Built by DexFiatModule.Factory and scoped to this fragment, so the composables and the event
     * observers below all share one instance; it is internal, not private, so code in the same
     * module can reach it.
     */
    internal val viewModel by viewModels<DexFiatConfirmViewModel> { DexFiatModule.Factory() }

    @Composable
    private fun SpinnerView() {
        // Index into items; it starts at 0, so the label first shows the confirmation_time string.
        var selectedIndex by remember { mutableIntStateOf(0) }
        // Rebuilt from string resources on each recomposition; the list order fixes which text
        // each selectedIndex value maps to.
        val items = listOf(
            getString(R.string.confirmation_time),
            getString(R.string.rating),
            getString(R.string.reserve),
            getString(R.string.online)
        )
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(4.dp))
                .background(ComposeAppTheme.colors.exchange_leah)
                .clickable {
                }, contentAlignment = Alignment.TopStart
        ) {
            Row(
                modifier = Modifier.padding(horizontal = 8.dp, vertical = 1.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Image(
                    painter = painterResource(R.drawable.ic_down_24),
                    contentDescription = "",
                    modifier = Modifier.size(16.dp),
                    colorFilter = ColorFilter.tint(ComposeAppTheme.colors.jacob)
                )
                Spacer(modifier = Modifier.width(4.dp))
                Text(
                    text = items[selectedIndex],
                    color = ComposeAppTheme.colors.jacob,
                    style = ComposeAppTheme.typography.bodySmall
                )
            }
        }
    }

    @Composable
    private fun FiatView() {
        // remember keeps the same transitionIDs holder across recompositions, so the header count
        // and the list content below read from one object.
        val list = remember { viewModel.transitionIDs }
        val items = viewModel.filterTypesLiveData.observeAsState()
        val selectedType = viewModel.filterType.observeAsState()
        // Set to true on every tab click; rememberSaveable keeps the flag across configuration
        // changes.
        var scrollToTopAfterUpdate by rememberSaveable { mutableStateOf(false) }
        // A null filter list renders no tabs; a tab is selected when its item equals the current
        // filterType, its badge comes from exchangeObjCountTypes, and a click passes the tab's
        // item to setExchangerTransactionType.
        ScrollableTabs(
            items = items.value?.map {
                TabItem(
                    title = it.item.toString(),
                    isSelected = it.item == selectedType.value,
                    item = it.item,
                    badge = viewModel.exchangeObjCountTypes(it.item)
                )
            } ?: listOf(),
            onClick = { v ->
                Log.e("TransactionTypeFilterTab", "index:"+ v)
                viewModel.setExchangerTransactionType(v)
                scrollToTopAfterUpdate = true
            }
        )

        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 4.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight with fill = false lets the label column take at most the leftover width,
                // so SpaceBetween still leaves room for SpinnerView at the row end.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f, fill = false),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 12.dp, vertical = 4.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The number beside this label is list.value.size, the count of entries
                        // currently held in transitionIDs.
                        body_leah(getString(R.string.awaiting_confirmation))
                        headline2_leah(
                            text = list.value.size.toString(),
                            modifier = Modifier.padding(horizontal = 4.dp)
                        )
                    }
                }
                SpinnerView()
            }
            Divider(
                modifier = Modifier.padding(horizontal = 1.dp)
            )
            VSpacer(4.dp)
            // weight(1f) gives the refreshable list all height left after the header, divider and
            // spacer.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                val isRefreshing = viewModel.isRefreshing.observeAsState()
                val scrollState = rememberLazyListState()
                // Holds the view model's flag object, not a copy; its value decides below whether
                // the connection error dialog is drawn.
                val showDialog = remember { viewModel.showErrorSocketDialog }
                // A null isRefreshing is treated as false, so the indicator stays hidden until the
                // view model posts a value.
                HSSwipeRefresh(
                    state = rememberSwipeRefreshState(isRefreshing = isRefreshing.value ?: false),
                    onRefresh = { viewModel.onRefresh() }
                ) {
                    // FiatViewLazyColumnContent returns a composable lambda, which the trailing
                    // call invokes right away inside the refresh container.
                    FiatViewLazyColumnContent(
                        listState = scrollState,
                        transitionIDs = list,
                        fragment = this@DexFiatConfirmFragment
                    )()
                }
                if (showDialog.value) {
                    // Retry restarts the exchanger through startDexExchanger; cancel pops the back
                    // stack and leaves this screen.
                    ErrorConnectDialog(onRateClick = {
                        viewModel.startDexExchanger()
                    }, onCancelClick = {
                        findNavController().popBackStack()
                    })
                }
            }
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // getInt returns 0 for a missing key, so the containsKey check keeps a settings id from
        // being sent when none was passed.
        arguments?.let {
            if (it.containsKey(REQUEST_KEY)) {
                viewModel.exchangerSettingsId(it.getInt(REQUEST_KEY))
            }
        }
        return ComposeView(requireContext()).apply {
            // Ties the composition to the fragment's view lifecycle, so it is disposed when the
            // view is destroyed even if the fragment itself stays on the back stack.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnLifecycleDestroyed(viewLifecycleOwner))
            setContent {
                ComposeAppTheme {
                    FiatView()
                }
            }
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // LiveData delivers only while viewLifecycleOwner is at least started, so requireView
        // inside these callbacks has a view to attach the HUD message to.
        viewModel.onFailedLiveEvent.observe(viewLifecycleOwner) {
            HudHelper.showErrorMessage(requireView(), it)
        }

        // The event's payload is ignored; each confirmation shows the same fixed
        // exchange_confirmed text.
        viewModel.onConfirmLiveEvent.observe(viewLifecycleOwner) {
            HudHelper.showSuccessMessage(
                requireView(),
                getString(R.string.exchange_confirmed)
            )
        }
        // Dispute and cancel events both use the warning style and differ only in their string
        // resource.
        viewModel.onDisputeLiveEvent.observe(viewLifecycleOwner) {
            HudHelper.showWarningMessage(
                requireView(),
                getString(R.string.dispute)
            )
        }
        viewModel.onCancelLiveEvent.observe(viewLifecycleOwner) {
            HudHelper.showWarningMessage(
                requireView(),
                getString(R.string.order_canceled)
            )
        }
    }

    companion object {
        /**
         * Argument key for the int exchanger settings id read in onCreateView.
         */
        const val REQUEST_KEY = "exchangerSettingsId"
    }
}
