/*
 * Shows exchanges awaiting confirmation in a Compose screen hosted by a fragment. The fragment
 * builds a ComposeView whose content is ConfirmationContent. FiatView renders type tabs, a
 * loaded-item count, a sort toggle and a swipe-to-refresh paged list, all read from one view
 * model. Tab clicks and the sort button hand their choice to that view model, and the list shows
 * the paged flow it exposes. Once the view exists, the view model's failure, confirm, dispute and
 * cancel events are shown as HUD messages and a refresh is requested. Back navigation pops to the
 * main fragment, and stopping the fragment swaps the paged flow for an empty one.
 */
package org.jaltato.wallet.jaltato.exchange.active

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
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
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.paging.compose.collectAsLazyPagingItems
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import io.taldano.core.helpers.HudHelper
import kotlinx.coroutines.flow.flowOf
import org.jaltato.wallet.R
import org.jaltato.wallet.core.BaseFragment
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.HSSwipeRefresh
import org.jaltato.wallet.ui.compose.components.TabItem
import org.jaltato.wallet.ui.compose.components.ScrollableTabs
import org.jaltato.wallet.ui.compose.components.body_leah
import org.jaltato.wallet.ui.compose.components.headline2_leah

class ClientConfirmationFragment : BaseFragment() {

    /**
     * Scoped to this fragment and built by ClientModule.Factory, so FiatView and the observers in
     * onViewCreated share one instance.
     */
    val viewModel: ClientConfirmationViewModel by viewModels { ClientModule.Factory() }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return ComposeView(requireContext()).apply {
            // Disposes the composition when the fragment's view lifecycle is destroyed, not when
            // the ComposeView leaves its window.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnLifecycleDestroyed(viewLifecycleOwner))
            setContent {
                ComposeAppTheme {
                    ConfirmationContent(this@ClientConfirmationFragment)
                }
            }
        }
    }

    /**
     * Lays out the tab row, then a column holding a header row with the count and sort toggle, a
     * divider and the refreshable list that fills the remaining height.
     */
    @Composable
    fun FiatView() {
        val paginatedList = viewModel.exchangeObj.collectAsLazyPagingItems()
        val filterTypes by viewModel.filterTypesLiveData.observeAsState()
        val filterType by viewModel.filterType.observeAsState()
        // Saveable so a pending scroll request survives recreation; a tab click sets it and the
        // effect inside the refresh area clears it after scrolling.
        var scrollToTopAfterUpdate by rememberSaveable { mutableStateOf(false) }
        val tabsTypes = filterTypes?.map {
            TabItem(
                title = it.item.toString(),
                isSelected = it.item == filterType,
                item = it.item,
                badge = viewModel.exchangeObjCountTypes(paginatedList.itemSnapshotList, it.item)
            )
        }
        // A click passes the tab's item to the view model and asks for the list to return to the
        // top.
        ScrollableTabs(items = tabsTypes ?: listOf()) {
            Log.e("TransactionTypeFilterTab", "index:${it}")
            viewModel.setExchangerTransactionType(it)
            scrollToTopAfterUpdate = true
        }
        Column(
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top,
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp, vertical = 4.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    body_leah(
                        text = getString(R.string.awaiting_confirmation)
                    )
                    // Same helper as the badges but without a type, applied to the loaded snapshot
                    // only.
                    headline2_leah(
                        text = viewModel.exchangeObjCountTypes(paginatedList.itemSnapshotList)
                            .toString(),
                        modifier = Modifier.padding(horizontal = 4.dp)
                    )
                }
                // The view model's state holders are remembered as they are, so these delegates
                // read their current values and recompose when the view model changes them.
                val sortedIndex by remember { viewModel.sortedIndex }
                val sortedType by remember { viewModel.sortedType }
                // Titles of the sort options, indexed by sortedIndex
                val sortTypes = listOf(
                    Translator.getString(R.string.by_date),
                    Translator.getString(R.string.by_fee),
                    Translator.getString(R.string.price),
                    Translator.getString(R.string.by_earned),
                    Translator.getString(R.string.by_spend)
                )
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(4.dp))
                        .background(ComposeAppTheme.colors.exchange_leah)
                        .clickable {
                            viewModel.orderBy((sortedIndex + 1) % sortTypes.size)
                        }
                ) {
                    Row(
                        modifier = Modifier.padding(horizontal = 8.dp, vertical = 1.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Image(
                            painter = painterResource(R.drawable.ic_down_24),
                            contentDescription = "",
                            modifier = Modifier
                                .size(16.dp)
                                .rotate(if (sortedType) 0f else 180f),
                            colorFilter = ColorFilter.tint(ComposeAppTheme.colors.jacob)
                        )
                        Spacer(modifier = Modifier.width(4.dp))
                        Text(
                            text = sortTypes[sortedIndex],
                            color = ComposeAppTheme.colors.jacob,
                            style = ComposeAppTheme.typography.bodySmall
                        )
                    }
                }
            }
            Divider(
                modifier = Modifier.padding(vertical = 4.dp)
            )
            // weight(1f) gives this column the height left below the header and divider.
            Column(
                modifier = Modifier.weight(1f),
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.Top,
            ) {
                // Reads the view model's refresh state, which feeds the swipe indicator below.
                var isRefreshing by remember { viewModel.isRefreshing }
                val scope = rememberCoroutineScope()
                val listState = rememberLazyListState()
                // Restarts whenever the paging items object changes; it gets the view model's
                // state holder itself rather than the local delegate.
                LaunchedEffect(key1 = paginatedList) {
                    refreshOnItemsChange(paginatedList, viewModel.isRefreshing)
                }

                // Keyed on loadState, so it runs again on every load-state change of the paged
                // list.
                LaunchedEffect(key1 = paginatedList.loadState) {
                    observeLoadState(paginatedList, viewModel.isRefreshing)
                }

                // A pull calls refresh on the paged items, which reloads them from the start.
                HSSwipeRefresh(
                    rememberSwipeRefreshState(isRefreshing),
                    onRefresh = {
                        paginatedList.refresh()
                    }
                ) {
                    // Scroll to top if need
                    LaunchedEffect(key1 = scrollToTopAfterUpdate) {
                        // The effect is keyed on the flag, so resetting it to false runs the
                        // effect once more; this check turns that second run into a no-op.
                        if (scrollToTopAfterUpdate) {
                            listState.animateScrollToItem(0)
                            scrollToTopAfterUpdate = false
                        }
                    }
                    // The fragment is passed along with the list state and scope so the list can
                    // reach fragment members.
                    SortedExchangeList(
                        listState = listState,
                        scope = scope,
                        paginatedList = paginatedList,
                        scrollToTopAfterUpdate = scrollToTopAfterUpdate,
                        fragment = this@ClientConfirmationFragment
                    )
                }
            }

        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound to viewLifecycleOwner, so these observers stop when the view is destroyed and
        // requireView is only called while a view exists.
        viewModel.onFailedLiveEvent.observe(viewLifecycleOwner) {
            HudHelper.showErrorMessage(requireView(), it)
        }
        viewModel.onConfirmLiveEvent.observe(viewLifecycleOwner) {
            HudHelper.showSuccessMessage(
                requireView(),
                getString(R.string.exchange_confirmed)
            )
        }
        viewModel.onDisputeLiveEvent.observe(viewLifecycleOwner) {
            HudHelper.showWarningMessage(requireView(), getString(R.string.dispute))

        }
        viewModel.onCancelLiveEvent.observe(viewLifecycleOwner) {
            HudHelper.showWarningMessage(
                requireView(),
                getString(R.string.order_canceled)
            )
        }

        // Runs after the observers are registered.
        viewModel.doRefresh()

        // Replaces the default back action while the view lifecycle lasts; inclusive is false, so
        // mainFragment stays on the stack and becomes current.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    findNavController().popBackStack(
                        R.id.mainFragment,
                        false
                    )
                }
            })
    }

    override fun onStop() {
        super.onStop()
        // When the fragment stops, the paging property is replaced with an empty flow. A later
        // call to collectAsLazyPagingItems reads whatever flow the property holds at that time.
        viewModel.exchangeObj = flowOf()
    }

}
