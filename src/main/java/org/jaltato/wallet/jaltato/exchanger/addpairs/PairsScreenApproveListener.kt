package org.jaltato.wallet.jaltato.exchanger.addpairs

import android.os.Bundle
import androidx.compose.runtime.State
import org.jaltato.wallet.jaltato.exchanger.addpairs.models.PairState

// Approves the delay for the selected target coin once the dialog reports a positive result.
internal class PairsScreenApproveListener(
    private val fragment: PairFragment,
    private val uiState: State<PairState>,
) : (Bundle) -> Unit {
    override fun invoke(it: Bundle) {
        // A missing "result" key reads as false, so nothing is approved.
        if (it.getBoolean("result")) {
            // Reads state when the result arrives; throws if no target coin is set.
            fragment.viewModel.didApproveDelay(uiState.value.setting.to!!)
        }
    }
}
