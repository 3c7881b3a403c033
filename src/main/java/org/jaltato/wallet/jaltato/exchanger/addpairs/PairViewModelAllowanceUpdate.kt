/*
 * A function object that receives an allowance value, logs it, and stores it as approvedBalance in
 * the view model's state, leaving other state fields unchanged.
 */
package org.jaltato.wallet.jaltato.exchanger.addpairs

import android.util.Log
import java.math.BigDecimal
import kotlinx.coroutines.flow.update
import org.jaltato.wallet.jaltato.exchanger.addpairs.models.PairState

internal class PairViewModelAllowanceUpdate(private val viewModel: PairViewModel) :
    (BigDecimal) -> Unit {
    override fun invoke(allowance: BigDecimal) {
        Log.d("PairViewModel", "allowance " + allowance)
        // update reapplies the copy if the state changed concurrently, so other fields written
        // meanwhile are kept.
        viewModel.vmState.update { state: PairState ->
            state.copy(approvedBalance = allowance)
        }
    }
}
