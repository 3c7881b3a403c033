/*
 * Composable caption that picks the "you get" or "you got" string from the item's status and draws
 * it in the grey caption style.
 */
package org.jaltato.wallet.jaltato.chat.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import org.jaltato.wallet.R
import org.jaltato.wallet.jaltato.models.exchanger.ExchangeObj
import org.jaltato.wallet.ui.compose.components.captionSB_grey

class YouGetCaptionContent(
    private val item: ExchangeObj
) {

    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        captionSB_grey(
            if (item.status == "WAIT_EXCHANGER_VERIFY") {
                stringResource(R.string.TransactionInfo_YouGet)
            } else {
                stringResource(R.string.TransactionInfo_YouGot)
            }
        )
    }

}
