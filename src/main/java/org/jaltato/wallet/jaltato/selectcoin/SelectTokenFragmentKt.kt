/*
 * Shows a searchable list of tokens and fiat entries, and hands the one the user taps back to the
 * calling fragment as a fragment result before leaving the screen. SelectTokenScreen observes the
 * view model's item list and draws each entry with CoinCell, whose click handler chooses an
 * outcome. A token the user already holds is returned with its receive address. A token not yet
 * held is passed to viewModel.enable. A "FIAT" entry is mapped by viewModel.mapper and returned.
 * Separately, when restoreSettingViewModel asks for Zcash settings, the screen navigates to that
 * form and routes its result back to the same view model.
 */
package org.jaltato.wallet.jaltato.selectcoin

import android.os.Build
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.navigation.NavController
import io.taldano.core.getNavigationResult
import io.taldano.marketkit.models.Token
import java.math.BigDecimal
import org.jaltato.wallet.R
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.slideFromBottom
import org.jaltato.wallet.jaltato.entities.NumberWrapper
import org.jaltato.wallet.modules.balance.CoinInfo
import org.jaltato.wallet.modules.enablecoin.restoresettings.RestoreSettingsViewModel
import org.jaltato.wallet.modules.enablecoin.restoresettings.ZCashConfig
import org.jaltato.wallet.modules.restoreaccount.restoreblockchains.CoinViewItem
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.components.ListEmptyView
import org.jaltato.wallet.ui.compose.components.RowUniversal
import org.jaltato.wallet.ui.compose.components.SearchBar
import org.jaltato.wallet.ui.compose.components.body_leah
import org.jaltato.wallet.ui.compose.components.subhead2_grey

@Composable
fun SelectTokenScreen(
    fragment: Fragment,
    controller: NavController,
    viewModel: ManageTokensViewModel,
    restoreSettingViewModel: RestoreSettingsViewModel
) {
    val viewItems by viewModel.viewItemsLiveData.observeAsState()

    // This check runs during composition whenever openZcashConfigure is non-null.
    // zcashConfigureOpened is called first to acknowledge the request, and only then are the
    // result listener registered and the navigation started.
    restoreSettingViewModel.openZcashConfigure?.let {
        restoreSettingViewModel.zcashConfigureOpened()
        controller.getNavigationResult("resultBundleKey") { result ->
            val requestResultKey = result.getInt("requestResultKey")
            // Only the value 1 counts as confirmed. Any other value, including the 0 that getInt
            // returns when the key is absent, is treated as a cancel.
            if (requestResultKey == 1) {
                // API 33 and later use the typed getParcelable, while older versions use the
                // untyped call with a safe cast. A null config, from a missing or mismatched
                // value, skips onEnter without calling the cancel path.
                val zcashConfig = if (Build.VERSION.SDK_INT >= 33) {
                    result.getParcelable("zcashConfigKey", ZCashConfig::class.java)
                } else {
                    result.getParcelable("zcashConfigKey") as? ZCashConfig
                }
                zcashConfig?.let { restoreSettingViewModel.onEnter(it) }
            } else {
                restoreSettingViewModel.onCancelEnterBirthdayHeight()
            }
        }

        controller.slideFromBottom(R.id.zcashConfigure)
    }

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier.background(color = ComposeAppTheme.colors.tyler)
    ) {
        // The title is chosen from the fragment's "requestKey" argument.
        // FROM_REQUEST_KEY_EXCHANGER shows the "YouGet" string and TO_REQUEST_KEY_EXCHANGER shows
        // "YouPay", as mapped here. Any other value, or no arguments at all, falls back to the
        // manage-coins title.
        val toolbarText =
            when (fragment.arguments?.getString("requestKey")) {
                SelectTokenFragment.FROM_REQUEST_KEY_EXCHANGER -> stringResource(id = R.string.TransactionInfo_YouGet)
                SelectTokenFragment.TO_REQUEST_KEY_EXCHANGER -> stringResource(id = R.string.TransactionInfo_YouPay)
                else -> stringResource(id = R.string.ManageCoins_title)
            }

        SearchBar(
            title = toolbarText,
            onCancelSearchClick = {
                controller.popBackStack()
            },
            onSearchTextChanged = viewModel::updateFilter,
            searchHintText = stringResource(id = R.string.ManageCoins_Search)
        )

        // While the LiveData has not emitted, viewItems is null and only the search bar is drawn.
        // An emitted empty list, such as when no items match the filter, shows the not-found view
        // instead.
        viewItems?.let { items ->

            if (items.isEmpty()) {
                ListEmptyView(
                    text = stringResource(id = R.string.ManageCoins_NoResults),
                    icon = R.drawable.ic_not_found
                )
            } else {
                LazyColumn {
                    item {
                        Spacer(Modifier.height(24.dp))
                    }

                    // A null contentType puts every row in a single content type.
                    items(items, contentType = { null }) { item ->
                        CoinCell(
                            item = item
                        ) {
                            // The held wallet of the tapped token.
                            val tokenItem = viewModel.balanceItems?.find { it.wallet.token == item.item }

                            // Tapping a token with no held wallet, for example an unlisted token
                            // labelled "ERC20", only calls enable. No result is sent and the
                            // screen stays open.
                            if (tokenItem == null && item.label != "FIAT")
                                viewModel.enable(item.item)

                            // Both the fragment result and popBackStack depend on
                            // SelectTokenFragment.requestKey already being set when the row is
                            // tapped.
                            if (tokenItem != null) {
                                val adapter =
                                    App.adapterManager.getReceiveAdapterForWallet(tokenItem.wallet)
                                // If the manager has no receive adapter for this wallet, nothing
                                // is returned and the screen stays open. Otherwise the tapped
                                // balance item is given a CoinInfo carrying only the receive
                                // address, and it is sent under PAIR_TOKEN_OBJ.
                                adapter?.let {
                                    tokenItem.coinInfo =
                                        CoinInfo(it.receiveAddress, "", "", "")
                                    fragment.setFragmentResult(
                                        SelectTokenFragment.requestKey!!,
                                        bundleOf(SelectTokenFragment.PAIR_TOKEN_OBJ to tokenItem)
                                    )
                                    controller.popBackStack()
                                }
                            }
                            // Fiat rows are matched by their label alone. The view item is
                            // converted by viewModel.mapper into the object placed under
                            // PAIR_TOKEN_OBJ.
                            if (item.label == "FIAT") {
                                fragment.setFragmentResult(
                                    SelectTokenFragment.requestKey!!,
                                    bundleOf(
                                        SelectTokenFragment.PAIR_TOKEN_OBJ to viewModel.mapper(
                                            item
                                        )
                                    )
                                )
                                controller.popBackStack()
                            }
                        }
                    }

                    item {
                        Spacer(Modifier.height(32.dp))
                    }
                }
            }
        }
    }
}

/**
 * Draws one list row: the coin icon, the title with an optional label badge, the subtitle, and a
 * right-hand column with the formatted balance. The whole row calls onItemClick when tapped.
 */
@Composable
fun CoinCell(
    item: CoinViewItem<Token>,
    onItemClick: () -> Unit
) {
    Column {
        RowUniversal(
            modifier = Modifier
                .padding(horizontal = 16.dp),
            verticalPadding = 0.dp,
            onClick = onItemClick
        ) {
            Image(
                painter = item.imageSource.painter(),
                contentDescription = null,
                modifier = Modifier
                    .padding(top = 12.dp, bottom = 12.dp, end = 16.dp)
                    .size(32.dp)
            )

            Column(Modifier.weight(1f).padding(vertical = 12.dp)) {

                Row(verticalAlignment = Alignment.CenterVertically) {
                    body_leah(text = item.title, maxLines = 1)

                    item.label?.let { label ->
                        Text(
                            text = label,
                            modifier = Modifier.padding(horizontal = 10.dp),
                            color = if (label == "FIAT") ComposeAppTheme.colors.greenL else ComposeAppTheme.colors.midGrey,
                            maxLines = 1,
                            style = ComposeAppTheme.typography.microSB
                        )
                    }
                }
                subhead2_grey(text = item.subtitle, modifier = Modifier.padding(top = 1.dp), maxLines = 1)
            }

            Spacer(modifier = Modifier.width(12.dp))

            Column(Modifier.padding(vertical = 12.dp)) {
                // An empty first line keeps the balance text level with the subtitle in the left
                // column.
                body_leah(text = "", maxLines = 1)
                subhead2_grey(
                    text = (item.balance?.let {
                        val amount =
                            if (it > BigDecimal.ZERO) NumberWrapper(item.balance).displayRound() else ""
                        amount
                    } ?: "") + " " + item.title, modifier = Modifier.padding(top = 1.dp), maxLines = 1
                )
            }
        }

        Divider(
            thickness = 1.dp,
            color = ComposeAppTheme.colors.steel10
        )
    }
}
