package org.jaltato.wallet.jaltato.exchange.otc.dexpay

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import org.jaltato.wallet.R
import org.jaltato.wallet.core.BaseFragment
import org.jaltato.wallet.jaltato.exchange.otc.dexpay.models.DexRatesObj
import org.jaltato.wallet.jaltato.exchange.otc.mercuryo.models.cards.CardsObj
import org.jaltato.wallet.jaltato.exchange.otc.ui.DialogBankCard
import org.jaltato.wallet.jaltato.models.PairsExchangerObj
import org.jaltato.wallet.ui.compose.components.DexButtonPrimaryBlue

/**
 * Screen for an exchange through this provider: four list sections above a confirm button that
 * sends the order through the view model.
 */
class DexpayProviderFragment : BaseFragment(){

    /**
     * Set when a card is chosen in the card dialog. It is a plain field, so changing it does not
     * trigger recomposition.
     */
    private var selectedCardId: String? = null


    @Composable
    fun ChoiceOfTokensContent(navController: NavController) {
        // observeAsState is given no initial value, so these stay null until their LiveData first
        // emits.
        val isRefreshing by getViewModel().isRefreshing().observeAsState()
        val pairsExchanger by getViewModel().getPairsExchangerObj().observeAsState()
        val exchangerInfo by getViewModel().getExchangerObj().observeAsState()
        val cards by getViewModel().getCardsObj().observeAsState()
        // The block runs only on first composition. Later recompositions keep reading the same
        // state object taken from the view model.
        val fromAmount by rememberSaveable {
            getViewModel().getFromValue()
        }
        // Because this is a var delegate, assigning dialogCard writes back through the state
        // object returned by getDialogCard.
        var dialogCard by rememberSaveable {
            getViewModel().getDialogCard()
        }
        val fromError by rememberSaveable {
            getViewModel().getFromError()
        }
        val toError by rememberSaveable {
            getViewModel().getToError()
        }
        val toAmount by rememberSaveable {
            getViewModel().getToValue()
        }
        val fee by rememberSaveable {
            getViewModel().getFee()
        }
        val isFromP2P by rememberSaveable {
            getViewModel().isFromP2P()
        }

        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // weight(1f) gives the list all the remaining height, keeping the button pinned at the
            // bottom.
            LazyColumn(
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = 16.dp)
            ) {
                item {
                    choiceOfTokensItem1(this@DexpayProviderFragment, navController,
                        pairsExchanger, fromAmount, fromError, cards)
                }
                item {
                    choiceOfTokensItem2(this@DexpayProviderFragment, pairsExchanger,
                        isRefreshing, isFromP2P)
                }
                item {
                    choiceOfTokensItem3(
                        this@DexpayProviderFragment,
                        navController,
                        pairsExchanger, toAmount, toError, cards
                    )
                }
                item {
                    choiceOfTokensItem4(this@DexpayProviderFragment, exchangerInfo, pairsExchanger,
                        fee)
                }
            }
            DexButtonPrimaryBlue(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 24.dp, top = 0.dp, end = 24.dp, bottom = 24.dp),
                text = getString(R.string.Swap_Confirmation),
                onClick = {
                    getViewModel().sendExolixTx()
                },
                enabled = getViewModel().isValidOrder().value
            )
        }

        // Placed after the Column so the dialog draws over the screen. It requires pairsExchanger
        // and its from side to be loaded, since the !! calls throw on null.
        if(dialogCard){
            val address = if(pairsExchanger?.from!!.isFiat()){
                pairsExchanger!!.to?.coinInfo?.coinReceiveAddress

            } else {
                pairsExchanger!!.from?.coinInfo?.coinReceiveAddress
            }
            DialogBankCard(
                cards,
                onDismiss = {
                    dialogCard = false
                },
                onAddClick = { selectedCardId = it; dialogCard = !dialogCard }
            )
        }
    }
}

@Composable
private fun choiceOfTokensItem1(
    fragment: DexpayProviderFragment,
    navController: NavController,
    pairsExchanger: PairsExchangerObj?,
    fromAmount: String,
    fromError: Boolean,
    cards: CardsObj?
) {

}

@Composable
private fun choiceOfTokensItem2(
    fragment: DexpayProviderFragment,
    pairsExchanger: PairsExchangerObj?,
    isRefreshing: Boolean?, isFromP2P: Boolean
){

}

@Composable
private fun choiceOfTokensItem3(
    fragment: DexpayProviderFragment,
    navController: NavController,
    pairsExchanger: PairsExchangerObj?,
    toAmount: String,
    toError: Boolean,
    cards: CardsObj?
) {

}

@Composable
private fun choiceOfTokensItem4(
    fragment: DexpayProviderFragment,
    exchangerInfo: DexRatesObj?,
    pairsExchanger: PairsExchangerObj?,
    feeValue: String
) {

}
