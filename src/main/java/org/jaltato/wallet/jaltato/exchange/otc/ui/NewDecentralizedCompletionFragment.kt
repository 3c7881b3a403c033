/*
 * Shows the confirmation screen that closes an exchange, built in Compose inside a fragment. Both
 * arguments are read once in onCreateView and captured by the composition. The amount summary
 * appears only when both are present; otherwise the screen shows just the heading and the Done
 * button. Done pops back to the main screen, dropping every screen pushed above it.
 */
package org.jaltato.wallet.jaltato.exchange.otc.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.unit.dp
import androidx.navigation.fragment.findNavController
import org.jaltato.wallet.R
import org.jaltato.wallet.core.BaseFragment
import org.jaltato.wallet.jaltato.models.OrderObj
import org.jaltato.wallet.jaltato.models.PairsExchangerObj
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.components.ButtonPrimaryYellow
import org.jaltato.wallet.ui.compose.components.body_grey_a
import org.jaltato.wallet.ui.compose.components.headline2_leah

/**
 * The end of an OTC exchange (R.id.newDecentralizedCompletionFragment), opened by the web
 * checkout's success page and by the Dexpay screen. Optional arguments: "pairsExchangerObj" and
 * "orderObj" (what was paid and what is received). Done goes back to the main screen.
 */
class NewDecentralizedCompletionFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Missing arguments yield null here, and the summary line below is then skipped.
        val pair = arguments?.getParcelable<PairsExchangerObj>("pairsExchangerObj")
        val order = arguments?.getParcelable<OrderObj>("orderObj")
        return ComposeView(requireContext()).apply {
            // The composition is disposed when the fragment's view lifecycle is destroyed, so it
            // is torn down together with the view.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnLifecycleDestroyed(viewLifecycleOwner))
            setContent {
                ComposeAppTheme {
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(ComposeAppTheme.colors.tyler)
                            .padding(24.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Spacer(modifier = Modifier.height(48.dp))
                        headline2_leah(getString(R.string.exchange_confirmed))
                        if (pair != null && order != null) {
                            Spacer(modifier = Modifier.height(16.dp))
                            // Any missing field prints as empty text. For example, 0.5 BTC with a
                            // null toValue into USDT gives "0.5 BTC →  USDT". toPlainString keeps
                            // small amounts out of scientific notation such as 1E-7.
                            body_grey_a("${order.amount?.toPlainString() ?: ""} ${pair.from?.coinCode ?: ""} → ${order.toValue ?: ""} ${pair.to?.coinCode ?: ""}")
                        }
                        // The weighted spacer takes up the remaining height, which pins the Done
                        // button to the bottom.
                        Spacer(modifier = Modifier.weight(1f))
                        // With inclusive false, mainFragment itself stays on the stack. If it is
                        // not on the stack, nothing is popped.
                        ButtonPrimaryYellow(
                            modifier = Modifier.fillMaxWidth(),
                            title = getString(R.string.Button_Done),
                            onClick = { findNavController().popBackStack(R.id.mainFragment, false) }
                        )
                    }
                }
            }
        }
    }
}
