package org.jaltato.wallet.modules.swap.approve

import android.os.Bundle
import androidx.core.os.bundleOf
import org.jaltato.wallet.modules.swap.SwapMainModule

object SwapApproveModule {
    const val dataKey = "dataKey"

    /**
     * Arguments for the approve screen: the token, spender, amount and current allowance.
     */
    fun prepareParams(data: SwapMainModule.ApproveData): Bundle = bundleOf(dataKey to data)
}
