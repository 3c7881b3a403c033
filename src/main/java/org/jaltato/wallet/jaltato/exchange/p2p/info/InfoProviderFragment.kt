/*
 * Shows information about an exchanger as a Compose screen hosted in a fragment. The view model is
 * built lazily from the exchanger passed in the arguments. onCreateView first copies the arguments
 * into fields, then sets up the Compose content. The screen observes the view model's exchanger
 * info and passes it, with a list state and the fragment itself, to the shared content composable.
 * FeedbacksCard wraps a single feedback in a styled card.
 */
package org.jaltato.wallet.jaltato.exchange.p2p.info

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.unit.dp
import androidx.fragment.app.viewModels
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import org.jaltato.wallet.core.BaseFragment
import org.jaltato.wallet.jaltato.exchange.p2p.info.models.Feedback
import org.jaltato.wallet.jaltato.models.ExchangerObj
import org.jaltato.wallet.ui.compose.ComposeAppTheme

class InfoProviderFragment : BaseFragment() {
    /**
     * The factory reads the EXCHANGER_OBJ argument itself, separately from extractSafeArgs, and
     * gets null when there are no arguments.
     */
    private val viewModel by viewModels<InfoProviderViewModel> { InfoProviderModule.Factory(arguments?.getParcelable(EXCHANGER_OBJ)) }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Runs before any composition, so requestKey is already set when the screen is first
        // drawn.
        extractSafeArgs(arguments)
        return ComposeView(requireContext()).apply {
            // Ties disposal of the composition to the fragment's view lifecycle rather than to
            // window detachment.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnLifecycleDestroyed(viewLifecycleOwner))
            setContent {
                InfoProviderScreen(navController = findNavController())
            }
        }
    }

    @Composable
    fun InfoProviderScreen(
        navController: NavController,
    ) {
        // Stays null until the LiveData emits, so the content must accept a null exchanger.
        val exchangerInfo by viewModel.exchangerInfo.observeAsState()
        val listState = rememberLazyListState()
        ComposeAppTheme {
            InfoProviderScreenContent(
                navController = navController,
                exchangerInfo = exchangerInfo,
                listState = listState,
                fragment = this,
            )
        }
    }

    @Composable
    fun FeedbacksCard(item: Feedback) {
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 4.dp),
            shape = RoundedCornerShape(16.dp),
            backgroundColor = ComposeAppTheme.colors.lawrence,
            elevation = 0.dp
        ) {
            FeedbacksCardItem(item)
        }
    }

    private var exchangerObj: ExchangerObj? = null
    private fun extractSafeArgs(safeArgs: Bundle?) {
        // Stored in the companion, so every instance shares it and the latest fragment overwrites
        // it; it becomes null when the key is absent.
        requestKey = safeArgs?.getString("requestKey")
        // When the key is missing, exchangerObj keeps its earlier value.
        if (arguments?.containsKey(EXCHANGER_OBJ) == true) {
            exchangerObj = arguments?.getParcelable(EXCHANGER_OBJ)
        }
    }

    companion object {
        val EXCHANGER_OBJ = "ExchangerObj"
        var requestKey: String? = null
    }
}
