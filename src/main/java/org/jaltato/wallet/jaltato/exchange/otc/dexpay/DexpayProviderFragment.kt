package org.jaltato.wallet.jaltato.exchange.otc.dexpay

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import org.jaltato.wallet.core.BaseFragment
import org.jaltato.wallet.jaltato.exchange.otc.dexpay.models.DexRatesObj
import org.jaltato.wallet.jaltato.models.PairsExchangerObj

class DexpayProviderFragment : BaseFragment() { //BaseFragment

    companion object {
        val PAIR_TOKEN_OTC_OBJ = "PairExchangerObj"
        val TO_VALUE_OTC = "ToValue"
        val PROVIDER_KEY = "ProviderOTC"
    }


    private val viewModel by viewModels<DexpayProviderViewModel> {
        ViewModelProvider.NewInstanceFactory()
    }

    private var selectedCardId: String = ""

    // Copies the navigation arguments that are present into the view model
    private fun extractSafeArgs(safeArgs: Bundle?) {
        if (safeArgs != null && safeArgs.containsKey("pairsExchangerObj")) {
            // A key that is present must hold a non-null value of the expected type, or the !!
            // throws. Absent keys leave the view model's current value as it is.
            viewModel.setPairsExchangerObj(safeArgs.getParcelable<PairsExchangerObj>("pairsExchangerObj")!!)
        }
        if (safeArgs != null && safeArgs.containsKey("exchangerObj")) {
            viewModel.setExchangerObj(safeArgs.getParcelable<DexRatesObj>("exchangerObj")!!)
        }
        if (safeArgs != null && safeArgs.containsKey("amountFrom")) {
            viewModel.setFromValueObj(safeArgs.getString("amountFrom")!!)
        }
        if (safeArgs != null && safeArgs.containsKey("email")) {
            viewModel.setEmailObj(safeArgs.getString("email")!!)
        }
        if (safeArgs != null && safeArgs.containsKey("p2p")) {
            // The false default only matters if the key holds no boolean.
            viewModel.setFromP2P(safeArgs.getBoolean("p2p", false))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        // Runs on every view creation, so returning to this fragment re-applies the arguments over
        // view model state that survived. It runs before setContent so the screen's first read
        // sees them.
        extractSafeArgs(this.arguments)

        return ComposeView(requireContext()).apply {
            // The composition is disposed with the fragment's view, not the fragment, so it is
            // rebuilt along with the view.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnLifecycleDestroyed(viewLifecycleOwner)
            )
            setContent {
                DecentralizedCreateOrderScreen(findNavController())
            }
        }
    }
}
