/*
 * Holds two shared composable lambdas, each drawing a grey caption from a string resource: one
 * uses R.string.you_pay and the other R.string.you_get. Each is built once when the object
 * initializes, and its getter returns that same instance on every call.
 */
package org.jaltato.wallet.jaltato.chat.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.res.stringResource
import org.jaltato.wallet.R
import org.jaltato.wallet.ui.compose.components.captionSB_grey

object `ComposableSingletons$AtomicClientTxCardKt` {
    /**
     * Takes the visibility scope, the Composer and an Int as arguments and ignores the scope, so
     * the caption looks the same in every enter or exit state.
     */
    @JvmField
    var lambda_1: Function3<AnimatedVisibilityScope, Composer, Int, Unit> = composableLambdaInstance(
        1590517108, false,
        @Composable { _: AnimatedVisibilityScope ->
            captionSB_grey(
                text = stringResource(R.string.you_pay)
            )
        }
    ) as Function3<AnimatedVisibilityScope, Composer, Int, Unit>
    /**
     * Same shape as lambda_1 but with its own key, and it shows the you_get text.
     */
    @JvmField
    var lambda_2: Function3<AnimatedVisibilityScope, Composer, Int, Unit> =
        composableLambdaInstance(248371563, false, @Composable { _: AnimatedVisibilityScope ->
            captionSB_grey(
                text = stringResource(R.string.you_get)
            )
        }) as Function3<AnimatedVisibilityScope, Composer, Int, Unit>

    /**
     * Returns the stored field rather than building a lambda, so callers share one object. Because
     * the field is a public var, reassigning it changes what this returns.
     */
    internal fun getLambda_1(): Function3<AnimatedVisibilityScope, Composer, Int, Unit> = lambda_1

    internal fun getLambda_2(): Function3<AnimatedVisibilityScope, Composer, Int, Unit> = lambda_2
}
