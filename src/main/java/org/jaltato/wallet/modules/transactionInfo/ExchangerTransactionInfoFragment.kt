package org.jaltato.wallet.modules.transactionInfo

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.navGraphViewModels
import io.taldano.core.findNavController
import io.taldano.core.helpers.HudHelper
import org.jaltato.wallet.R
import org.jaltato.wallet.core.BaseComposeFragment
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.jaltato.dexpay.WebDexItem
import org.jaltato.wallet.jaltato.dexpay.WebDexPayFragment
import org.jaltato.wallet.jaltato.exchange.p2p.utils.CombinedLiveData
import org.jaltato.wallet.jaltato.exchange.p2p.utils.FiatMapper
import org.jaltato.wallet.jaltato.models.PairsExchangerObj
import org.jaltato.wallet.modules.balance.BalanceModule
import org.jaltato.wallet.modules.balance.BalanceViewItem2
import org.jaltato.wallet.modules.balance.BalanceViewModel
import org.jaltato.wallet.modules.balance.getNetworkName
import org.jaltato.wallet.modules.managewallets.ManageWalletsModule
import org.jaltato.wallet.modules.managewallets.ManageWalletsViewModel
import org.jaltato.wallet.modules.send.SendFragment
import org.jaltato.wallet.modules.sendtokenselect.PrefilledData
import org.jaltato.wallet.modules.settings.main.showPayDialog
import org.jaltato.wallet.modules.transactions.TransactionsModule
import org.jaltato.wallet.modules.transactions.TransactionsViewModel

class ExchangerTransactionInfoFragment : BaseComposeFragment() {
    private val viewModelTxs by navGraphViewModels<TransactionsViewModel>(R.id.mainFragment) {
        TransactionsModule.Factory()
    }

    @Composable
    override fun GetContent(navController: NavController) {
        // The web pay screen reports back here; a returned item opens the send screen with its
        // address and amount already filled in and a memo required.
        setFragmentResultListener(WebDexPayFragment.WEB_DEX_REQUEST_KEY) { _, bienvenido ->
            val webdexItem = bienvenido.getParcelable<WebDexItem>(WebDexPayFragment.WEB_DEX_ITEM)

            if (webdexItem != null) {
                navController.navigate(
                    R.id.sendXFragment,
                    SendFragment.prepareParams(
                        wallet = webdexItem.wallet,
                        sendEntryPointDestId = R.id.exchangerTransactionInfoFragment,
                        title = Translator.getString(
                            R.string.Send_Title,
                            webdexItem.wallet.token.fullCoin.coin.code
                        ),
                        customBackButtonResource = webdexItem.address,
                        memoRequired = true,
                        prefilledData = PrefilledData(webdexItem.address!!, webdexItem.amount)
                    )
                )
            }
        }

        // The item is handed over through the transactions view model, which is shared across the
        // main graph. Without an item there is nothing to show, so the screen closes.
        var tmpItemToShow = viewModelTxs.tmpItemToShow

        if (tmpItemToShow == null) {
            navController.popBackStack()
            return
        }

        // This view model is scoped to this destination, so it keeps the item for as long as this
        // screen stays on the back stack.
        val viewModel by navGraphViewModels<TransactionInfoViewModel>(R.id.exchangerTransactionInfoFragment) {
            TransactionInfoModule.Factory(tmpItemToShow!!)
        }
        val exchangeToWalletViewModel: BalanceViewModel = viewModel(factory = BalanceModule.Factory())
        val viewModelExchanger = viewModel<ManageWalletsViewModel>(factory = ManageWalletsModule.Factory())

        ExchangerTransactionInfoScreen(
            fragment = this, viewModel, navController
        )
        viewModel.apply {
            onWarningLiveEvent.observe(viewLifecycleOwner) {
                HudHelper.showWarningMessage(requireView(), it)
            }
            onFailedLiveEvent.observe(viewLifecycleOwner) {
                HudHelper.showErrorMessage(requireView(), it)
            }
            onPayForAmlLiveEvent.observe(viewLifecycleOwner) {
                showPayDialog(this@ExchangerTransactionInfoFragment, navController)
            }
        }
        // Opens the exchange provider screen once both coins of the selected exchanger are resolved
        CombinedLiveData(viewModel.selectExchangerObj, exchangeToWalletViewModel.balanceViewItemsList) { exchangerObj, balanceViewItems ->
            if (exchangerObj != null) {

                // An exchanger owned by the current user is not opened. The selection is cleared
                // so the same choice does not fire the warning again.
                if (exchangerObj.currentUserExchanger!!) {
                    HudHelper.showWarningMessage(requireView(), R.string.your_exchanger)
                    viewModel.selectExchangerObj(null)
                    return@CombinedLiveData
                }
                // Fiat coins are built from the ticker alone. Crypto coins must match a wallet
                // balance by network name (ignoring case) and by exact ticker.
                val fromBvi: BalanceViewItem2? =
                    if (exchangerObj.fromCoin != null && exchangerObj.fromCoin!!.isFiat) FiatMapper.Base()
                        .tickerToBVI(exchangerObj.fromCoin?.ticker!!)
                    else balanceViewItems?.firstOrNull {
                        exchangerObj.fromCoin?.networkName.equals(
                            getNetworkName(it),
                            true
                        ) && exchangerObj.fromCoin?.ticker == it.coinCode
                    }
                // With no matching wallet, the coin is enabled instead. Navigation waits until
                // both sides resolve to a balance item.
                if (fromBvi == null) {
                    viewModelExchanger.enable(exchangerObj.fromCoin!!)
                }
                val toBvi: BalanceViewItem2? =
                    if (exchangerObj.toCoin != null && exchangerObj.toCoin!!.isFiat) FiatMapper.Base()
                        .tickerToBVI(exchangerObj.toCoin?.ticker!!)
                    else balanceViewItems?.firstOrNull {
                        exchangerObj.toCoin?.networkName.equals(
                            getNetworkName(it),
                            true
                        ) && exchangerObj.toCoin?.ticker == it.coinCode
                    }
                if (toBvi == null) {
                    viewModelExchanger.enable(exchangerObj.toCoin!!)
                }

                // The selection is cleared before navigating, so a later emission from either
                // source does not open the provider screen a second time.
                if (fromBvi != null && toBvi != null) {
                    viewModel.selectExchangerObj(null)
                    val bundle = Bundle()
                    val pairs =
                        PairsExchangerObj(fromToken = fromBvi, toToken = toBvi)
                    // The destination reads these two keys.
                    bundle.putParcelable("exchangerObj", exchangerObj)
                    bundle.putParcelable("pairsExchangerObj", pairs)
                    findNavController().navigate(R.id.newExchangeProviderFragment, bundle)
                }
            }
        }.observe(viewLifecycleOwner) {}

    }
}
