/*
 * Keeps one shared composable lambda that draws a grey caption with the R.string.you_pay text. It
 * is created once at object initialization and handed out by its getter.
 */
package org.jaltato.wallet.jaltato.chat.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.res.stringResource
import org.jaltato.wallet.R
import org.jaltato.wallet.ui.compose.components.captionSB_grey

object `ComposableSingletons$AtomicExchangerTxCardKt` {
    /**
     * The scope argument is unused, and the string is resolved during composition from the current
     * resources.
     */
    @JvmField
    var lambda_1: Function3<AnimatedVisibilityScope, Composer, Int, Unit> = composableLambdaInstance(
        -1188510868, false,
        @Composable { _: AnimatedVisibilityScope ->
            captionSB_grey(
                text = stringResource(R.string.you_pay)
            )
        }
    ) as Function3<AnimatedVisibilityScope, Composer, Int, Unit>

    /**
     * Hands out the same stored lambda on each call.
     */
    internal fun getLambda_1(): Function3<AnimatedVisibilityScope, Composer, Int, Unit> = lambda_1
}
