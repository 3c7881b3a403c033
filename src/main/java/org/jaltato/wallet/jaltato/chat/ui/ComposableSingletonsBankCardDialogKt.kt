/*
 * Provides two shared composable lambdas that take no scope, each drawing one drawable through
 * Image. One draws R.drawable.vector_arrow and the other R.drawable.ic_copy, and both are created
 * once and returned unchanged by their getters.
 */
package org.jaltato.wallet.jaltato.chat.ui

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.res.painterResource
import org.jaltato.wallet.R

object `ComposableSingletons$BankCardDialogKt` {
    @JvmField
    var lambda_1: Function2<Composer, Int, Unit> =
        composableLambdaInstance(1473438319, false, @Composable {
            // Its painter is loaded during composition. As a Function2, it needs only the Composer
            // and Int that the runtime supplies.
            Image(
                painter = painterResource(id = R.drawable.vector_arrow),
                contentDescription = "copy"
            )
        }) as Function2<Composer, Int, Unit>
    @JvmField
    var lambda_2: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-569483002, false, @Composable {
            Image(
                painter = painterResource(id = R.drawable.ic_copy), contentDescription = "copy"
            )
        }) as Function2<Composer, Int, Unit>

    /**
     * Returns the stored instance, so no new lambda is created per call.
     */
    internal fun getLambda_1(): Function2<Composer, Int, Unit> = lambda_1

    internal fun getLambda_2(): Function2<Composer, Int, Unit> = lambda_2
}
