/*
 * Hosts the exchange tab inside a Fragment and connects the child screens to
 * NewExchangeMainViewModel. Fragment results from the token and provider pickers are written into
 * the view model as the from and to sides. When the view model publishes a selected exchanger,
 * onItemClick resolves both coins against the user's balance items, fills their receive addresses
 * and waits for the KYC update before it navigates to the screen for that provider. The layout is
 * an animated tab row over one provider list, and the list is chosen by the view model's tabScreen
 * value.
 */
package org.jaltato.wallet.jaltato.exchange

import android.os.Bundle
import android.util.Log
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import io.taldano.core.helpers.HudHelper
import org.jaltato.wallet.R
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.getType
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.jaltato.entities.NumberWrapper
import org.jaltato.wallet.jaltato.exchange.ads.MyAdsList
import org.jaltato.wallet.jaltato.exchange.dex.DexProvidersList
import org.jaltato.wallet.jaltato.exchange.otc.OTCProvidersList
import org.jaltato.wallet.jaltato.exchange.otc.mercuryo.NewExchangeOtcProviderFragment
import org.jaltato.wallet.jaltato.exchange.p2p.NewSelectP2PTokenFragment
import org.jaltato.wallet.jaltato.exchange.p2p.P2PProvidersList
import org.jaltato.wallet.jaltato.exchange.p2p.provider.NewExchangeProviderFragment
import org.jaltato.wallet.jaltato.exchange.p2p.utils.ExchangerMode
import org.jaltato.wallet.jaltato.exchange.p2p.utils.FiatMapper
import org.jaltato.wallet.jaltato.exchanger.addpairs.PairFragment
import org.jaltato.wallet.jaltato.models.ExchangerObj
import org.jaltato.wallet.jaltato.models.PairsExchangerObj
import org.jaltato.wallet.jaltato.models.ReserveCoin
import org.jaltato.wallet.jaltato.selectcoin.SelectTokenFragment
import org.jaltato.wallet.modules.balance.BalanceModule
import org.jaltato.wallet.modules.balance.BalanceViewItem2
import org.jaltato.wallet.modules.balance.BalanceViewModel
import org.jaltato.wallet.modules.balance.CoinInfo
import org.jaltato.wallet.modules.managewallets.ManageWalletsModule
import org.jaltato.wallet.modules.managewallets.ManageWalletsViewModel
import org.jaltato.wallet.modules.swap.SwapMainModule
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.components.BadgeCount

@Composable
fun ExchangeTabScreen(
    parent: Fragment,
    navController: NavController,
    exchangeViewModel: NewExchangeMainViewModel
) {
    // Both view models come from viewModel() with their module factories. The balance model is
    // read only when an exchanger is picked, to take a snapshot of the current balance items.
    val balanceViewModel =
        viewModel<BalanceViewModel>(factory = BalanceModule.Factory())
    val manageWalletsViewModel =
        viewModel<ManageWalletsViewModel>(factory = ManageWalletsModule.Factory())

    // Warnings are shown as a HUD over the parent's view. Because the observer is bound to
    // viewLifecycleOwner, it stops once that view is destroyed.
    exchangeViewModel.onWarningLiveEvent.observe(parent.viewLifecycleOwner) {
        HudHelper.showWarningMessage(parent.requireView(), it)
    }

    exchangeViewModel.onP2PExchangersList.observe(parent.viewLifecycleOwner) {
    }

    // Each listener is keyed by its request key. A bundle without the expected parcel makes the !!
    // throw inside the listener.
    parent.setFragmentResultListener(NewSelectP2PTokenFragment.FROM_REQUEST_KEY_P2P) { _, bundle ->
        val result =
            bundle.getParcelable<BalanceViewItem2>(NewSelectP2PTokenFragment.PAIR_TOKEN_OBJ)
        exchangeViewModel.setFromP2PExchangerItem(result!!)
    }

    // The fiat variant of the P2P picker reports under its own key but fills the same from side as
    // the crypto picker.
    parent.setFragmentResultListener(NewSelectP2PTokenFragment.FROM_REQUEST_KEY_P2P_FIAT) { _, bundle ->
        val result =
            bundle.getParcelable<BalanceViewItem2>(NewSelectP2PTokenFragment.PAIR_TOKEN_OBJ)
        exchangeViewModel.setFromP2PExchangerItem(result!!)
    }

    // This key sets the to side of the P2P pair, while the two keys above set the from side.
    parent.setFragmentResultListener(SelectTokenFragment.TO_REQUEST_KEY_P2P) { _, bundle ->
        val result = bundle.getParcelable<BalanceViewItem2>(SelectTokenFragment.PAIR_TOKEN_OBJ)
        exchangeViewModel.setToP2PExchangerItem(result!!)
    }

    DisposableEffect(Unit) {
        onDispose {
            Log.e("ComposeTest", "ExchangeTabScreen: onDispose")
        }
    }
    // Setting the value to null below notifies this observer again, and the early return absorbs
    // that notification. The reset also keeps the same selection from being handled a second time
    // when the LiveData redelivers its last value.
    exchangeViewModel.selectExchangerObj.observe(parent.viewLifecycleOwner) {
        if (it == null) return@observe
        exchangeViewModel.selectExchangerObj.value = null
        // The balance list is read at the moment of selection, so onItemClick matches against that
        // snapshot.
        onItemClick(
            parent,
            navController,
            exchangeViewModel,
            manageWalletsViewModel,
            it,
            balanceViewModel.getBalanceViewItems(),
        )
    }

    // The OTC and fiat pickers use literal keys and the parcel key "PairFiatCryptoObj". Both FIAT
    // keys feed the same OTC setters as the OTC keys.
    parent.setFragmentResultListener("FROM_REQUEST_KEY_OTC") { key, bundle ->
        val result = bundle.getParcelable<BalanceViewItem2>("PairFiatCryptoObj")
        exchangeViewModel.setFromOtcExchangerItem(result!!)
    }

    parent.setFragmentResultListener("TO_REQUEST_KEY_OTC") { key, bundle ->
        val result = bundle.getParcelable<BalanceViewItem2>("PairFiatCryptoObj")
        exchangeViewModel.setToOtcExchangerItem(result!!)
    }

    parent.setFragmentResultListener("FROM_REQUEST_KEY_FIAT") { key, bundle ->
        val result = bundle.getParcelable<BalanceViewItem2>("PairFiatCryptoObj")
        exchangeViewModel.setFromOtcExchangerItem(result!!)
    }

    parent.setFragmentResultListener("TO_REQUEST_KEY_FIAT") { key, bundle ->
        val result = bundle.getParcelable<BalanceViewItem2>("PairFiatCryptoObj")
        exchangeViewModel.setToOtcExchangerItem(result!!)
    }

    // The provider screen sends its pair back, and it is stored reversed. The provider's to
    // becomes this screen's from, and TO_VALUE becomes the from amount. A missing parcel gives
    // PairsExchangerObj(null, null) here rather than an exception.
    parent.setFragmentResultListener(NewExchangeProviderFragment.PROVIDER_KEY) { key, bundle ->
        val pairsExchangerObj =
            bundle.getParcelable<PairsExchangerObj>(NewExchangeProviderFragment.PAIR_TOKEN_OBJ)
        val reverseFromP2P = PairsExchangerObj(pairsExchangerObj?.to, pairsExchangerObj?.from)
        exchangeViewModel.setFromToP2PExchangerItem(reverseFromP2P)
        val toSend = bundle.getString(NewExchangeProviderFragment.TO_VALUE)
        exchangeViewModel.amountFromP2P.postValue(toSend)
    }

    // The OTC return does the same swap with two setters, but every !! throws if the pair or
    // either side is absent. The amount is wrapped in NumberWrapper before it is posted.
    parent.setFragmentResultListener(NewExchangeOtcProviderFragment.PROVIDER_KEY) { key, bundle ->
        val pairsExchangerObj =
            bundle.getParcelable<PairsExchangerObj>(NewExchangeOtcProviderFragment.PAIR_TOKEN_OTC_OBJ)
        exchangeViewModel.setFromOtcExchangerItem(pairsExchangerObj!!.to!!)
        exchangeViewModel.setToOtcExchangerItem(pairsExchangerObj.from!!)
        val toSend = bundle.getString(NewExchangeOtcProviderFragment.TO_VALUE_OTC)
        exchangeViewModel.amountFromOtc.postValue(NumberWrapper(toSend))
    }

    ComposeAppTheme(false) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // remember caches the holder objects from the view model, not their values. Each
            // .value is read again on every composition.
            val switcher = remember { exchangeViewModel.onExchangerStatus }
            Spacer(modifier = Modifier.height(10.dp))
            // Both specs last 1000 ms and are remembered, so recompositions reuse the same
            // animation objects.
            val enterAnimation = remember { expandVertically(tween(1000,)) }
            val exitAnimation = remember { shrinkVertically(tween(1000)) }
            val expandExchangeUiCard = remember { exchangeViewModel.expandView }
            // observeAsState yields null until the LiveData holds a value, which is why the tab
            // index below falls back to 0.
            val tabScreen = exchangeViewModel.tabScreen.observeAsState()

            // The tab row expands or collapses over one second, following expandView. The list
            // below is not affected.
            AnimatedVisibility(
                visible = expandExchangeUiCard.value,
                enter = enterAnimation,
                exit = exitAnimation
            ) {
                // Status dot color reflects whether the exchanger is active
                val statusColor = if (switcher.value == ExchangerMode.RunHere) {
                    // remus is used only in the RunHere mode. Every other mode, including a null
                    // one, gets lucian.
                    ComposeAppTheme.colors.remus
                } else {
                    ComposeAppTheme.colors.lucian
                }
                // activeTxP2P.value is passed to a non-null String parameter, so a null value
                // would fail at this call.
                DecentralizedSwitcher(
                    statusColor,
                    navController,
                    tabScreen.value ?: 0,
                    exchangeViewModel.activeTxP2P.value
                ) {
                    // A tab click only updates the view model. The list switches when tabScreen
                    // emits the new index.
                    exchangeViewModel.setTabScreen(it)
                }
            }
            // A null tab renders no list at all, while the switcher above falls back to 0 and
            // highlights P2P. Only 0 to 3 show a screen, matching the ids built in
            // DecentralizedSwitcher.
            when (tabScreen.value) {
                // Each branch builds a fresh default NavOptions, so none of the lists gets launch
                // or animation options.
                0 -> P2PProvidersList(
                    parent,
                    navController,
                    exchangeViewModel,
                    navOptions = NavOptions.Builder().build()
                )
                1 -> MyAdsList(
                    parent,
                    navController,
                    exchangeViewModel,
                    options = NavOptions.Builder().build()
                )
                2 -> DexProvidersList(
                    parent,
                    navController,
                    exchangeViewModel,
                    options = NavOptions.Builder().build()
                )
                3 -> OTCProvidersList(
                    parent,
                    navController,
                    exchangeViewModel,
                    navOptions = NavOptions.Builder().build()
                )
            }
        }
    }
}

/**
 * Routes a selected exchanger. The user's own exchanger opens pair settings. Any other exchanger
 * is resolved into a from/to pair of balance items, then sent through the KYC update to a
 * provider-specific screen.
 */
private fun onItemClick(
    parent: Fragment,
    navController: NavController,
    exchangeViewModel: NewExchangeMainViewModel,
    manageWalletsViewModel: ManageWalletsViewModel,
    selectExchangerObj: ExchangerObj?,
    balanceViewModel: List<BalanceViewItem2>
) {
    if (selectExchangerObj == null) return
    // currentUserExchanger is unwrapped with !!, so an exchanger whose flag is null throws here.
    if (selectExchangerObj.currentUserExchanger!!) {
        val bundle = Bundle()
        // When id is null, the bundle carries no SETTINGS_ID, but navigation still happens.
        selectExchangerObj.id?.let { id ->
            bundle.putInt("SETTINGS_ID", id.toInt())
        }
        // The same bundle goes out as a fragment result and as navigation arguments. The
        // destination can read it either way, and the fragment result is held until a listener for
        // PairFragment.REQUEST_KEY registers.
        parent.setFragmentResult(PairFragment.REQUEST_KEY, bundle)
        navController.navigate(
            R.id.addPairsLiquidityFragment,
            bundle
        )
    } else {
        Log.e("balanceFromItem", "--------------------------------------------------------")

        // A null coin counts as non-fiat, so it is sent down the balance-lookup path.
        fun checkFiat(c1: ReserveCoin?): Boolean {
            return c1?.isFiat == true
        }

        // A non-fiat coin matches the first balance item whose coinCode equals its ticker,
        // ignoring case. When the item has a badge, the badge must equal networkType; otherwise
        // the coin uid must equal uuid. getType of the blockchain must also equal networkName. For
        // example, ticker "USDT" and coinCode "usdt" pass the first filter, and both later checks
        // must hold. A fiat coin is mapped by ticker instead, and a null ticker throws.
        var balanceFromItem: BalanceViewItem2? = if (!checkFiat(selectExchangerObj.fromCoin)) {
            // from coin to balanceViewItems
            balanceViewModel
                .filter { it1 ->
                    selectExchangerObj.fromCoin?.ticker.equals(it1.coinCode, true)
                }.firstOrNull { itemBVI ->
                    run item@{
                        val res = if (itemBVI.badge != null) {
                            itemBVI.badge.equals(selectExchangerObj.fromCoin?.networkType, true)
                        } else itemBVI.wallet.coin.uid.equals(
                            selectExchangerObj.fromCoin?.uuid,
                            true
                        )

                        val res1 = getType(itemBVI.wallet.token.blockchainType)
                            .equals(selectExchangerObj.fromCoin?.networkName, true)

                        return@item res && res1
                    }
                }
        } else FiatMapper.Base().tickerToBVI(selectExchangerObj.fromCoin?.ticker!!)
        // An unmatched coin is enabled in manage wallets, but this click does not retry. The null
        // check further down still ends it, and only a later selection can find the new wallet.
        if (balanceFromItem == null) {
            manageWalletsViewModel.enable(
                selectExchangerObj.fromCoin!!
            )
        }
        // The to coin is resolved with the same rules as the from coin.
        var balanceToItem: BalanceViewItem2? = if (!checkFiat(selectExchangerObj.toCoin)) {
            // to coin to balanceViewItems
            balanceViewModel
                .filter { it1 ->
                    selectExchangerObj.toCoin?.ticker.equals(it1.coinCode, true)
                }.firstOrNull { bwi ->
                        run item@{
                        val res = if (bwi.badge != null) {
                            bwi.badge.equals(selectExchangerObj.toCoin?.networkType, true)
                        } else bwi.wallet.coin.uid.equals(
                            selectExchangerObj.toCoin?.uuid,
                            true
                        )

                        val res1 =
                            getType(bwi.wallet.token.blockchainType)
                                .equals(selectExchangerObj.toCoin?.networkName, true)

                        return@item res && res1
                    }
                }
        } else FiatMapper.Base().tickerToBVI(selectExchangerObj.toCoin?.ticker!!)

        if (balanceToItem == null) {
            manageWalletsViewModel.enable(
                selectExchangerObj.toCoin!!
            )
        }

        // coinInfo takes the wallet's receive address, with its other three fields empty. When no
        // adapter is returned, or reading the address throws, the exception is printed and
        // coinInfo is left as it was.
        if (balanceFromItem != null) {
            val adapter =
                App.adapterManager.getReceiveAdapterForWallet(balanceFromItem.wallet)
            adapter?.let {
                try {
                    balanceFromItem.coinInfo =
                        CoinInfo(it.receiveAddress, "", "", "")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        if (balanceToItem != null) {
            val adapter =
                App.adapterManager.getReceiveAdapterForWallet(balanceToItem.wallet)
            adapter?.let {
                try {
                    balanceToItem.coinInfo =
                        CoinInfo(it.receiveAddress, "", "", "")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        Log.e(
            "balanceItem",
            "balanceFromItem:$balanceFromItem balanceToItem:$balanceToItem"
        )
        // A coin that stays unmatched ends the click silently, apart from the enable request
        // above.
        if (balanceFromItem == null || balanceToItem == null) return
        val adp1 = balanceFromItem.isInitializedCoinInfo
        val adp2 = balanceToItem.isInitializedCoinInfo
        // Either item still lacking coin info, for instance because no receive adapter existed
        // yet, stops the flow with the synchronization warning.
        if (!adp1 || !adp2) {
            HudHelper.showWarningMessage(
                parent.requireView(),
                Translator.getString(R.string.please_wait_for_the_end_of_synchronization)
            )
            return
        }

        Log.e("balanceFromItem", "START")
        val pairsExchangerObj = PairsExchangerObj(balanceFromItem, balanceToItem)

        // The KYC update receives true when either side is fiat. For example, a fiat-to-USDT pair
        // passes true.
        val res = balanceFromItem.isFiat

        val res2 =
            res || balanceToItem.isFiat

        // Navigation happens only inside this callback, so it runs whenever updateKyc invokes it.
        // In the default branch, the callback's argument is forwarded as "kycObj".
        App.kycManager.updateKyc(res2) {
            val provider = selectExchangerObj.provider
            Log.e("balanceItem", "provider:$provider")
            // provider is unwrapped with !!, so an exchanger without a provider throws inside the
            // callback. Any name not listed goes to the generic provider screen.
            when (provider!!) {
                "EXOLIX" -> {
                    val bundle = Bundle().apply {
                        putParcelable("pairsExchangerObj", pairsExchangerObj)
                        putString("amountFrom", exchangeViewModel.amountFromP2P.value)
                        putBoolean("p2p", true)
                    }
                    // The navigation runs only while mainFragment is the current destination. A
                    // callback that arrives after the user has left does nothing.
                    navController.currentDestination?.apply {
                        if (id == R.id.mainFragment) {
                            navController.navigate(
                                R.id.exolixOtcProviderFragment, bundle
                            )
                        }
                    }
                    return@updateKyc
                }
                "UNISWAP" -> {
                    // The four DEX branches differ only in the route string. Each passes false,
                    // the two tokens, the P2P from amount, and the from token's blockchain type to
                    // SwapMainModule.prepareParams. None of them checks the current destination.
                    navController.navigate(
                        R.id.swapFragment,
                        SwapMainModule.prepareParams(
                            false,
                            balanceFromItem.wallet.token,
                            balanceToItem.wallet.token,
                            exchangeViewModel.amountFromP2P.value,
                            "uniswap",
                            balanceFromItem.wallet.token.blockchainType
                        )
                    )
                }
                "PANCAKE" -> {
                    navController.navigate(
                        R.id.swapFragment,
                        SwapMainModule.prepareParams(
                            false,
                            balanceFromItem.wallet.token,
                            balanceToItem.wallet.token,
                            exchangeViewModel.amountFromP2P.value,
                            "pancake",
                            balanceFromItem.wallet.token.blockchainType
                        )
                    )
                }
                "UNISWAP_V3" -> {
                    navController.navigate(
                        R.id.swapFragment,
                        SwapMainModule.prepareParams(
                            false,
                            balanceFromItem.wallet.token,
                            balanceToItem.wallet.token,
                            exchangeViewModel.amountFromP2P.value,
                            "uniswap_v3",
                            balanceFromItem.wallet.token.blockchainType
                        )
                    )
                }
                "PANCAKE_V3" -> {
                    navController.navigate(
                        R.id.swapFragment,
                        SwapMainModule.prepareParams(
                            false,
                            balanceFromItem.wallet.token,
                            balanceToItem.wallet.token,
                            exchangeViewModel.amountFromP2P.value,
                            "pancake_v3",
                            balanceFromItem.wallet.token.blockchainType
                        )
                    )
                }
                else -> {
                    // The generic provider screen receives the KYC result, the exchanger, the
                    // resolved pair and the amount. The same mainFragment check guards this
                    // navigation.
                    val bundle = Bundle().apply {
                        putParcelable("kycObj", it)
                        putParcelable("exchangerObj", selectExchangerObj)
                        putParcelable("pairsExchangerObj", pairsExchangerObj)
                        putString("amountFrom", exchangeViewModel.amountFromP2P.value)
                    }
                    navController.currentDestination?.apply {
                        if (id == R.id.mainFragment) {
                            navController.navigate(
                                R.id.newExchangeProviderFragment, bundle
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Tab row for P2P, My ads, DEX and OTC. Ids 0 to 3 must match the when in ExchangeTabScreen;
 * disposableEffectColors only colors the status dot on the My ads item; activeTx, the count of the
 * client's active orders, is shown on the P2P item while above zero.
 */
@Composable
private fun DecentralizedSwitcher(
    disposableEffectColors: Color,
    navController: NavController,
    switcher: Int,
    activeTx: String,
    onItemSelect: (Int) -> Unit
) {

    // The list is rebuilt on every composition. Each item's id equals its index, and the selection
    // compares by id.
    val DecentralizedItem = listOf(
        DecentralizedViewItem(
            0,
            R.string.p2p,
            R.drawable.ic_price,
        ),
        DecentralizedViewItem(
            1,
            R.string.my_ads,
            R.drawable.ic_price,
        ),
        DecentralizedViewItem(
            2,
            R.string.dex,
            R.drawable.ic_rating,
        ),
        DecentralizedViewItem(
            3,
            R.string.otc,
            R.drawable.ic_rating,
        )
    )

    // The row is fixed at 60 dp high, and its items are aligned to the top.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(60.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {
        DecentralizedItem.forEachIndexed { index, decentralized ->
            run {
                // The selected item gets a jacob background with white text. Unselected items are
                // inverted to an exchange_leah background with jacob text.
                val backgroundColor = if (decentralized.id == switcher) {
                    ComposeAppTheme.colors.jacob
                } else {
                    ComposeAppTheme.colors.exchange_leah
                }
                val mediumColor = if (decentralized.id == switcher) {
                    ComposeAppTheme.colors.white
                } else {
                    ComposeAppTheme.colors.jacob
                }
                // Only the My ads item has a fixed 110 dp width and a status dot. The others carry
                // weight(1f) and share the remaining width.
                if (index == 1) {
                    Row(
                        modifier = Modifier
                            .width(110.dp)
                            .padding(8.dp)
                            .clip(RoundedCornerShape(12.dp))
                            .clickable(
                                onClick = { onItemSelect(decentralized.id) })
                            .background(backgroundColor)
                            .padding(vertical = 5.dp),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Spacer(modifier = Modifier.width(15.dp))

                        Text(
                            text = stringResource(decentralized.text),
                            color = mediumColor,
                            fontWeight = FontWeight.Bold,
                            style = ComposeAppTheme.typography.body.merge()
                        )
                        // This weighted spacer pushes the status dot to the right end of the My
                        // ads item.
                        Spacer(modifier = Modifier.weight(1f))
                        // The dot is 5 dp square, and its 12 dp corner radius exceeds half that
                        // size, so it draws as a circle.
                        Box(
                            modifier = Modifier
                                .height(5.dp)
                                .width(5.dp)
                                .clip(RoundedCornerShape(12.dp))
                                .background(disposableEffectColors)

                        )
                        Spacer(modifier = Modifier.width(10.dp))
                    }
                } else {
                    Row(
                        modifier = Modifier
                            .width(120.dp)
                            .weight(1f)
                            .padding(8.dp)
                            .clip(RoundedCornerShape(12.dp))
                            .clickable(
                                onClick = { onItemSelect(decentralized.id) })
                            .background(backgroundColor)
                            .padding(horizontal = 10.dp, vertical = 5.dp),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = stringResource(decentralized.text),
                            color = mediumColor,
                            fontWeight = FontWeight.Bold,
                            style = ComposeAppTheme.typography.body.merge()
                        )
                        // The spacer sits before the optional badge and is kept even when no badge
                        // is shown.
                        Spacer(modifier = Modifier.width(5.dp))
                        // The client's active orders on P2P: their count opens the orders
                        // awaiting confirmation.
                        if (decentralized.id == 0 && activeTx.isNotEmpty() && activeTx != "0") {
                            // Tapping the badge navigates straight to the confirmation screen. It
                            // does not go through onItemSelect, so the selected tab stays the
                            // same.
                            BadgeCount(
                                Modifier.clickable { navController.navigate(R.id.clientConfirmationFragment) },
                                activeTx
                            )
                        }
                    }
                }
            }
        }
    }

}
