/*
 * Renders a grey caption for one exchange order, picking between present-tense and past-tense
 * wording from the order's status string.
 */
package org.jaltato.wallet.jaltato.chat.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import org.jaltato.wallet.R
import org.jaltato.wallet.jaltato.models.exchanger.ExchangeObj
import org.jaltato.wallet.ui.compose.components.captionSB_grey

/**
 * "You get" caption while the exchanger still has to verify the order, "You got" otherwise.
 */
internal class `AtomicExchangerYouGetLabel`(
    private val item: ExchangeObj,
) {
    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedVisibilityScope,
    ) {
        // Only the exact status "WAIT_EXCHANGER_VERIFY" gives the present-tense text; any other
        // value, including a null status, gets the past-tense one.
        captionSB_grey(
            if (item.status == "WAIT_EXCHANGER_VERIFY") {
                stringResource(R.string.TransactionInfo_YouGet)
            } else {
                stringResource(R.string.TransactionInfo_YouGot)
            },
        )
    }
}
