/*
 * Shows the details of one transaction picked on the transactions screen and, when the user
 * selects an exchanger there, opens a new exchange with it. The fragment reads the pending item
 * from a TransactionsViewModel shared across the main navigation graph. It builds a
 * TransactionInfoViewModel scoped to its own destination, draws TransactionInfoScreen, and turns
 * that view model's warning and failure events into HUD messages. A combined observer waits until
 * the chosen exchanger and the wallet's balance items are both known. It enables any coin the
 * wallet lacks and navigates once both coins resolve.
 */
package org.jaltato.wallet.modules.transactionInfo

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.navGraphViewModels
import io.taldano.core.findNavController
import io.taldano.core.helpers.HudHelper
import org.jaltato.wallet.R
import org.jaltato.wallet.core.BaseComposeFragment
import org.jaltato.wallet.jaltato.exchange.p2p.utils.CombinedLiveData
import org.jaltato.wallet.jaltato.exchange.p2p.utils.FiatMapper
import org.jaltato.wallet.jaltato.models.PairsExchangerObj
import org.jaltato.wallet.modules.balance.BalanceModule
import org.jaltato.wallet.modules.balance.BalanceViewModel
import org.jaltato.wallet.modules.balance.getNetworkName
import org.jaltato.wallet.modules.managewallets.ManageWalletsModule
import org.jaltato.wallet.modules.managewallets.ManageWalletsViewModel
import org.jaltato.wallet.modules.transactions.TransactionsModule
import org.jaltato.wallet.modules.transactions.TransactionsViewModel

class TransactionInfoFragment : BaseComposeFragment() {

    /**
     * Scoped to the main fragment's graph, so the item that the transactions screen stored is
     * still readable here.
     */
    private val viewModelTxs: TransactionsViewModel by navGraphViewModels(R.id.mainFragment) { TransactionsModule.Factory() }

    @Composable
    override fun GetContent(navController: NavController) {
        val tmpItemToShow = viewModelTxs.tmpItemToShow
        // With no pending item there is nothing to show, so the screen closes itself at once.
        if (tmpItemToShow == null) {
            navController.popBackStack()
            return
        }
        // Scoped to this destination, so the factory only needs the item the first time and later
        // recompositions get the same view model.
        val transactionInfoViewModel by navGraphViewModels<TransactionInfoViewModel>(
            R.id.transactionInfoFragment
        ) { TransactionInfoModule.Factory(tmpItemToShow) }
        val balanceViewModel = viewModel<BalanceViewModel>(
            factory = BalanceModule.Factory()
        )
        val manageWalletsViewModel = viewModel<ManageWalletsViewModel>(
            factory = ManageWalletsModule.Factory()
        )
        TransactionInfoScreen(transactionInfoViewModel, navController)


        transactionInfoViewModel.onWarningLiveEvent.observe(viewLifecycleOwner) { error ->
            HudHelper.showWarningMessage(requireView(), error)
        }
        transactionInfoViewModel.onFailedLiveEvent.observe(viewLifecycleOwner) { error ->
            HudHelper.showErrorMessage(requireView(), error)
        }

        // Once both coins of the selected exchanger resolve to balance items, open a new exchange;
        // coins missing from the wallet get enabled first
        CombinedLiveData(
            transactionInfoViewModel.selectExchangerObj,
            balanceViewModel.balanceViewItemsList
        ) { exchangerObj, balanceList ->
            exchangerObj?.let {
                // Picking one's own exchanger shows a warning and clears the selection, so no
                // exchange screen opens.
                if (exchangerObj.currentUserExchanger!!) {
                    HudHelper.showWarningMessage(
                        requireView(),
                        R.string.your_exchanger
                    )
                    transactionInfoViewModel.selectExchangerObj(null)
                    return@CombinedLiveData
                }

                // A fiat coin maps straight to a balance item by its ticker. A crypto coin must
                // match a balance item by network name, ignoring case, and by exact ticker.
                val getFromCoin = if (it.fromCoin?.isFiat == true)
                    FiatMapper.Base().tickerToBVI(it.fromCoin?.ticker!!)
                else balanceList?.find { i ->
                    exchangerObj.fromCoin?.networkName.equals(
                        i.getNetworkName(),
                        true
                    )
                            && exchangerObj.fromCoin?.ticker == i.coinCode
                }
                // A coin that is not in the balance list is enabled in the wallet, and this pass
                // then stops below without navigating.
                if (getFromCoin == null) manageWalletsViewModel.enable(exchangerObj.fromCoin!!)

                val getToCoin = if (it.toCoin?.isFiat == true)
                    FiatMapper.Base().tickerToBVI(it.toCoin?.ticker!!)
                else balanceList?.find { i ->
                    exchangerObj.toCoin?.networkName.equals(
                        i.getNetworkName(),
                        true
                    ) && exchangerObj.toCoin?.ticker == i.coinCode
                }
                if (getToCoin == null) manageWalletsViewModel.enable(exchangerObj.toCoin!!)

                // Returns without clearing the selection, so a later emission can try the lookup
                // again.
                if (!(getFromCoin != null &&
                            getToCoin != null)
                ) {
                    return@let
                }
                // Clearing the selection before navigating keeps the same exchanger from opening
                // the exchange screen a second time.
                transactionInfoViewModel.selectExchangerObj(null)

                val bundle = Bundle()
                val pairs = PairsExchangerObj(getFromCoin, getToCoin)
                // The exchanger and the resolved coin pair go to the new exchange screen under
                // these two keys.
                bundle.putParcelable("exchangerObj", exchangerObj)
                bundle.putParcelable("pairsExchangerObj", pairs)
                findNavController().navigate(R.id.newExchangeProviderFragment, bundle)
            }
        }.observe(viewLifecycleOwner) {
        }
    }
}
