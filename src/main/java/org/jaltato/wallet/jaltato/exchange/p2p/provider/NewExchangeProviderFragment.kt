package org.jaltato.wallet.jaltato.exchange.p2p.provider

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.distinctUntilChanged
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import io.taldano.core.helpers.HudHelper
import org.jaltato.wallet.R
import org.jaltato.wallet.core.BaseFragment
import org.jaltato.wallet.jaltato.payment.models.PaymentMethodObj
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.TranslatableString
import org.jaltato.wallet.ui.compose.components.AppBar
import org.jaltato.wallet.ui.compose.components.HsBackButton

class NewExchangeProviderFragment : BaseFragment() {
    companion object {
        val PAIR_TOKEN_OBJ = "PairExchangerObj"
        val TO_VALUE = "ToValue"
        val PROVIDER_KEY = "Provider"
    }

    private val viewModel: NewExchangeProviderViewModel by viewModels { NewExchangeProviderModule.Factory() }

    private fun extractSafeArgs(safeArgs: Bundle?) {
        if (safeArgs != null && safeArgs.containsKey("pairsExchangerObj")) {
            viewModel.setPairsExchangerObj(safeArgs.getParcelable("pairsExchangerObj")!!)
        }
        if (safeArgs != null && safeArgs.containsKey("exchangerObj")) {
            viewModel.setExchangerObj(safeArgs.getParcelable("exchangerObj")!!)
        }
        if (safeArgs != null && safeArgs.containsKey("amountFrom")) {
            viewModel.setFromValueObj(safeArgs.getString("amountFrom")!!)
        }
        if (safeArgs != null && safeArgs.containsKey("kycObj")) {
            viewModel.setKycObj(safeArgs.getParcelable("kycObj")!!)
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Runs on every view creation; the ViewModel outlives the view, so the same arguments are
        // pushed again after the back stack returns here. Absent keys leave the ViewModel
        // untouched, but a key that is present with a null value throws.
        extractSafeArgs(arguments)
        return ComposeView(requireContext()).apply {
            // Ties disposal to the view's lifecycle, so the composition is released when the view
            // is destroyed on the back stack, not when the fragment is.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnLifecycleDestroyed(viewLifecycleOwner)
            )
            setContent {
                DecentralizedCreateOrderScreen(findNavController())
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // The sender must put a PaymentMethodObj under the same "EditBankCard" key, or the !!
        // throws.
        setFragmentResultListener("EditBankCard") { key, bundle ->
            run {
                Log.d("NewBankCard", "$key:$bundle")
                viewModel.setBankCard(bundle.getParcelable<PaymentMethodObj>("EditBankCard")!!)
            }
        }

        // The emitted value is the order id for the chat screen. This user is not the exchanger,
        // and leaving the chat pops back to the main screen.
        viewModel.onSendSuccessfulLiveEvent.observe(viewLifecycleOwner) {
            val args = Bundle()
            args.putString("ORDER_ID", it)
            args.putBoolean("IS_EXCHANGER", false)
            args.putBoolean("POP_TO_MAIN", true)

            findNavController().navigate(
                R.id.chatFragment,
                args
            )
        }
        viewModel.onFailedLiveEvent.observe(viewLifecycleOwner) {
            HudHelper.showErrorMessageTop(requireView(), it)
        }

        viewModel.onWarningLiveEvent.observe(viewLifecycleOwner) {
            HudHelper.showWarningMessage(requireView(), it)
        }

        // Re-applies the current amount only once both exchangerObj and pairsExchangerObj are set.
        // The value is read from the ViewModel rather than the lambda parameter.
        viewModel.pairsExchangerObj.distinctUntilChanged().observe(viewLifecycleOwner) { exchangerObj ->
            if (viewModel.exchangerObj.value != null && viewModel.pairsExchangerObj.value != null) {
                // No amount yet becomes an empty string, not null.
                viewModel.setFromValue((viewModel.fromValueObj.value as String?) ?: "", false)
            }
        }

        // This mirrors the observer above, so the amount is re-applied whichever of the pair or
        // the amount arrives last. distinctUntilChanged skips repeats of an equal value.
        viewModel.fromValueObj.distinctUntilChanged().observe(viewLifecycleOwner) { fromValue ->
            if (viewModel.exchangerObj.value != null && viewModel.pairsExchangerObj.value != null) {
                viewModel.setFromValue((viewModel.fromValueObj.value as String?) ?: "", false)
            }
        }

        viewModel.start()
    }


    override fun onStop() {
        super.onStop()
        viewModel.stop()
    }

    @Composable
    fun DecentralizedCreateOrderScreen(navController: NavController) {
        ComposeAppTheme {
            Column(
                modifier = Modifier.background(ComposeAppTheme.colors.tyler),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                AppBar(
                    title = TranslatableString.ResString(R.string.transfer_amount),
                    navigationIcon = {
                        HsBackButton(onClick = { navController.popBackStack() })
                    },
                    showSpinner = true,
                )
                ChoiceOfTokensContent(navController)
            }
        }
    }



}
