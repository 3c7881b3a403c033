/*
 * Supplies two shared composable lambdas for grey captions, one reading R.string.you_pay and one
 * reading R.string.you_get. Both are built once when the object initializes, and the getters
 * always return those same instances.
 */
package org.jaltato.wallet.jaltato.chat.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.res.stringResource
import org.jaltato.wallet.R
import org.jaltato.wallet.ui.compose.components.captionSB_grey

object `ComposableSingletons$ClientTxCardKt` {
    /**
     * Ignores its AnimatedVisibilityScope argument and draws only the you_pay caption, resolved at
     * composition time.
     */
    @JvmField
    var lambda_1: Function3<AnimatedVisibilityScope, Composer, Int, Unit> = composableLambdaInstance(
        1650984778, false,
        @Composable { _: AnimatedVisibilityScope ->
            captionSB_grey(
                text = stringResource(R.string.you_pay)
            )
        }
    ) as Function3<AnimatedVisibilityScope, Composer, Int, Unit>
    /**
     * Matches lambda_1 except for its key and the you_get string.
     */
    @JvmField
    var lambda_2: Function3<AnimatedVisibilityScope, Composer, Int, Unit> =
        composableLambdaInstance(1812037057, false, @Composable { _: AnimatedVisibilityScope ->
            captionSB_grey(
                text = stringResource(R.string.you_get)
            )
        }) as Function3<AnimatedVisibilityScope, Composer, Int, Unit>

    /**
     * Returns the field as it stands, so a reassignment of the public var would be visible here.
     */
    internal fun getLambda_1(): Function3<AnimatedVisibilityScope, Composer, Int, Unit> = lambda_1

    internal fun getLambda_2(): Function3<AnimatedVisibilityScope, Composer, Int, Unit> = lambda_2
}
