package org.jaltato.wallet.jaltato.exchange.otc.dexpay

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.fragment.app.setFragmentResultListener
import androidx.navigation.fragment.findNavController
import io.taldano.core.helpers.HudHelper
import java.math.BigDecimal
import org.jaltato.wallet.R
import org.jaltato.wallet.core.BaseFragment
import org.jaltato.wallet.jaltato.models.OrderObj
import org.jaltato.wallet.modules.balance.BalanceViewItem2

class DexpayProviderFragment : BaseFragment() {
    private var selectedCardId: String? = null
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // The completion screen is opened here with an empty bundle.
        viewModel.exchangeSendExolixTxObj.observe(viewLifecycleOwner) {
            val bundle = Bundle()
            findNavController().navigate(
                R.id.newDecentralizedCompletionFragment, bundle
            )
        }

        viewModel.exchangeCreatedObj.observe(viewLifecycleOwner) {
            val orderObj = OrderObj()
            orderObj.toValue = viewModel.toValue.value!!.toDouble()
            // An empty amount string becomes zero instead of being parsed. toValue above must be
            // set, or !! throws.
            orderObj.amount = if (viewModel.fromValue.value?.isEmpty() == true) {BigDecimal.ZERO} else {
                BigDecimal(viewModel.fromValue.value)
            }
            val bundle = Bundle()
            bundle.putParcelable("exchangerObj", viewModel.exchangerObj.value)
            bundle.putParcelable("pairsExchangerObj", viewModel.pairsExchangerObj.value)
            bundle.putParcelable("exchangeCreatedObj", viewModel.exchangeCreatedObj.value)
            bundle.putParcelable("orderObj", orderObj)

            findNavController().navigate(
                R.id.newDecentralizedCompletionFragment, bundle
            )
        }

        viewModel.onFailedLiveEvent.observe(viewLifecycleOwner) { errorMessage ->
            HudHelper.showErrorMessage(requireView(), errorMessage)
        }

        viewModel.pairsExchangerObj.observe(viewLifecycleOwner) {
            setFrom()
        }

        viewModel.fromValueObj.observe(viewLifecycleOwner) {
            setFrom()
        }

        viewModel.emailObj.observe(viewLifecycleOwner) {
            setFrom()
            // Each new email also requests the card list for that address.
            viewModel.emailObj.value?.let { viewModel.cards(it) }
        }

        viewModel.verifyKvcObj.observe(viewLifecycleOwner){
            if (it != null){
                // Spaces are stripped so the text parses as a single URL before it is opened in an
                // external app.
                val correctUrl = it.replace(" ","")
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(correctUrl)))
            }
        }

        // The three checks below are independent. Target fiat takes the sell path and source fiat
        // takes the buy path, both into webOtcFragment. Instructions open externally, so one
        // response can both navigate and launch a browser.
        viewModel.createObj.observe(viewLifecycleOwner){
            // Визов карты
            if (it?.data?.redirect_url != null){
                if (viewModel.pairsExchangerObj.value?.to?.isFiat() == true){
                    Log.e("sellCard cardId", selectedCardId)
                    val correctUrl = it.data?.redirect_url?.replace(" ","")
                    val bundle = Bundle()
                    bundle.putString("url", correctUrl)
                    bundle.putParcelable("fromCoin", viewModel.pairsExchangerObj.value?.from!!)
                    bundle.putString("fromValue", viewModel.fromValue.value)
                    findNavController().navigate(R.id.webOtcFragment, bundle)
                }
            }
            // Покупка карты
            if (it?.data?.redirect_url != null){
                if (viewModel.pairsExchangerObj.value?.from?.isFiat() == true){
                    val correctUrl = it.data?.redirect_url?.replace(" ","")
                    val bundle = Bundle()
                    bundle.putString("url", correctUrl)
                    bundle.putParcelable("fromCoin", viewModel.pairsExchangerObj.value?.from!!)
                    bundle.putString("fromValue", viewModel.fromValue.value)
                    findNavController().navigate(R.id.webOtcFragment, bundle)
                }
            }

            // Отправка на KYC
            if (it?.data?.instructions != null){
                val correctUrl = it.data?.instructions?.replace(" ","")
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(correctUrl)))
            }
        }

        // The OTC and FIAT keys feed the same setters. The picked item must be in the result
        // bundle, or !! throws.
        setFragmentResultListener("FROM_REQUEST_KEY_OTC") { _, bundle ->
            val result = bundle.getParcelable<BalanceViewItem2>("PairFiatCryptoObj")!!
            viewModel.setFromOtcExchangerItem(result)
        }

        setFragmentResultListener("TO_REQUEST_KEY_OTC") { _, bundle ->
            val result = bundle.getParcelable<BalanceViewItem2>("PairFiatCryptoObj")!!
            viewModel.setToOtcExchangerItem(result)
        }

        setFragmentResultListener("FROM_REQUEST_KEY_FIAT") { _, bundle ->
            val result = bundle.getParcelable<BalanceViewItem2>("PairFiatCryptoObj")!!

            viewModel.setFromOtcExchangerItem(result)
        }
        setFragmentResultListener("TO_REQUEST_KEY_FIAT") { _, bundle ->
            val result = bundle.getParcelable<BalanceViewItem2>("PairFiatCryptoObj")!!

            viewModel.setToOtcExchangerItem(result)
        }
    }

    /**
     * Pushes fromValueObj into setFromValue only once the pair, the email and the source value are
     * all set. The three observers above each call this because any of them may arrive last.
     */
    private fun setFrom() {
        if (viewModel.pairsExchangerObj.value != null && viewModel.emailObj.value != null && viewModel.fromValueObj.value != null){
            viewModel.setFromValue(viewModel.fromValueObj.value!!)
        }
    }
}
