package org.jaltato.wallet.jaltato.exchange.p2p.provider

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import io.taldano.core.getNavigationResult
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.math.BigDecimal
import org.jaltato.wallet.R
import org.jaltato.wallet.core.BaseFragment
import org.jaltato.wallet.core.slideFromBottom
import org.jaltato.wallet.jaltato.ErrorConnectDialog
import org.jaltato.wallet.modules.swap.approve.SwapApproveModule
import org.jaltato.wallet.modules.swap.ui.ApproveButton
import org.jaltato.wallet.ui.compose.components.DexButtonPrimaryBlue
import org.jaltato.wallet.ui.compose.components.DexButtonPrimaryRedText

class NewExchangeProviderFragment : BaseFragment() {

    /**
     * Builds the exchange form: a scrolling list of sections above a single action button, with an
     * optional connection-error dialog on top.
     */
    @Composable
    fun ChoiceOfTokensContent(navController: NavController) {
        val exchangerObjState = getViewModel().pairsExchangerObj.observeAsState()
        val exchangerInfoState = getViewModel().exchangerObj.observeAsState()
        val fromAmount = remember {
            getViewModel().fromValue
        }
        val showErrorSocketDialog = remember {
            getViewModel().showErrorSocketDialog
        }

        val toAmount = remember {
            getViewModel().toValue
        }

        val fromError = rememberSaveable {
            getViewModel().fromError
        }
        val toError = rememberSaveable {
            getViewModel().toError
        }
        val onlineStatus = rememberSaveable {
            getViewModel().onLineStatus
        }

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {

            // weight(1f) lets the list take the height left over, so the action button below stays
            // at the bottom and the list scrolls.
            LazyColumn(
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = 16.dp)
            ) {
                item {
                    tokensHeader(
                        exchangerObjState,
                        exchangerInfoState,
                        fromError
                    )
                }
                // The source balance row appears only when a pair is loaded and its source side is
                // not fiat.
                pairsExchangerOf(exchangerObjState)?.from?.takeIf { !it.isFiat() }?.also {
                    item {
                        tokensFromBalance(exchangerObjState)
                    }
                }

                item {
                    tokensSwapInfo(exchangerObjState, exchangerInfoState)
                }

                item {
                    tokensToError(exchangerObjState, toError)
                }

                item {
                    tokensAmounts(
                        navController,
                        exchangerInfoState,
                        fromAmount,
                        toAmount,
                        exchangerObjState,
                        onlineStatus
                    )
                }


                // Same rule for the target side: no balance row for fiat or when no pair is
                // loaded.
                pairsExchangerOf(exchangerObjState)?.to?.takeIf { !it.isFiat() }?.also {
                    item {
                        tokensToBalance()
                    }
                }

                // The policy section is added only when the exchanger has a non-empty policy.
                exchangerInfoOf(exchangerInfoState)?.exchangersPolicy?.takeIf { it.isNotEmpty() }
                    ?.also {
                        item {
                            tokensPolicy(exchangerInfoState)
                        }

                    }


            }

            val approvedBalance = remember {
                getViewModel().approvedBalance
            }
            // Only one button is shown, in this order: insufficient balance first, then KYC, then
            // Approve or Next.
            if (hasFromError(fromError)) {
                // The source currency is expected to be set whenever a source error is shown; if
                // it is null, this line throws.
                val fromCurrency = getViewModel().pairsExchangerObj.value?.from!!
                DexButtonPrimaryRedText(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 24.dp, end = 24.dp, bottom = 8.dp),
                    text = getString(
                        R.string.insufficient_balance_of,
                        fromCurrency.wallet.token.coin.code
                    ),
                    onClick = { tokensInsufficientAction() },
                    enabled = getViewModel().isValidOrder.value
                )

            } else if (!getViewModel().isValidKyc.value) {
                // The KYC URL is requested on the io scheduler, and its result is delivered on the
                // main thread before navigating or reporting the error.
                DexButtonPrimaryBlue(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 24.dp, end = 24.dp, bottom = 8.dp),
                    text = getString(R.string.kyc_required_start_kyc),

                    onClick = {
                        getViewModel().initKycUrl()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io()).subscribe(
                                           kycSuccess(navController,),::kycError
                            )
                    }
                )
            } else {
                // A missing approved balance counts as zero. For example, an amount of 10 with 5
                // approved shows Approve, but with 10 approved it shows Next.
                val exchangerJsonObj = exchangerInfoOf(exchangerInfoState)
                val from = pairsExchangerOf(exchangerObjState)?.from
                val badge = from?.badge

                // Atomic swaps from BEP20 tokens need an approved allowance covering the amount first
                if (exchangerJsonObj?.isAtomicSwap() == true &&
                    badge == "BEP20" &&
                    fromAmountOf(fromAmount).decimal() > (approvedBalanceValue(approvedBalance)
                        ?: BigDecimal.ZERO)
                ) {
                    // While approveEnabled is false, the button is disabled and shows loading, so
                    // it cannot be pressed twice.
                    val approveEnabled = remember {
                        getViewModel().approveEnabled
                    }
                    // The "approve" result listener is registered before navigating, so the
                    // approval screen's result comes back here. The current source amount is also
                    // saved under "amountFrom" in the arguments.
                    ApproveButton(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 24.dp, end = 24.dp, bottom = 8.dp),
                        text = stringResource(R.string.approve),
                        onClick =
                        {
                            getNavigationResult(
                                findNavController(),
                                "approve",
                                approveResult(exchangerObjState)
                            )
                            this.getViewModel().approveEnabled.value = false
                            arguments?.putString(
                                "amountFrom",
                                getViewModel().fromValue.value.string()
                            )
                            val fromBalance = pairsExchangerOf(exchangerObjState)!!.from!!
                            val bundle = SwapApproveModule.prepareParams(getViewModel().approveData(fromBalance.wallet.token))

                            bundle.putString(
                                "sendEntryPointDestIdKey",
                                "2131296825"
                            )

                            slideFromBottom(
                                findNavController(),
                                R.id.swapApproveFragment,
                                bundle
                            )
                        },
                        enabled = isApproveEnabled(approveEnabled),
                        isLoading = !isApproveEnabled(approveEnabled)
                    )

                } else {
                    // Next performs the pre-creation checks; isValidOrder controls how the button
                    // looks.
                    DexButtonPrimaryBlue(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 24.dp, end = 24.dp, bottom = 8.dp),
                        text = getString(R.string.Button_Next),
                        onClick = {
                            getViewModel().checkBeforeCreateNewExchange()
                        },
                        enabled = getViewModel().isValidOrder.value
                    )
                }


            }
            // The dialog is drawn after the button, so it covers the form. Retry restarts the
            // exchanger connection.
            if (isSocketErrorShown(showErrorSocketDialog)) {
                ErrorConnectDialog(
                    onRateClick = {
                        getViewModel().startDexExchanger()
                    },
                    onCancelClick = dismissSocketError(navController)
                )

            }
        }


    }
}
