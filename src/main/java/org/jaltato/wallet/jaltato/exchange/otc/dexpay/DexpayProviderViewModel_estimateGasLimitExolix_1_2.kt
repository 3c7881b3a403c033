/*
 * Passes the Throwable handed to this callback on to the SingleEmitter, so the Single it backs
 * fails with that same error.
 */
package org.jaltato.wallet.jaltato.exchange.otc.dexpay

import io.reactivex.SingleEmitter
import java.math.BigDecimal
import kotlin.jvm.internal.Lambda

internal class DexpayProviderViewModel_estimateGasLimitExolix_1_2(private val emitter: SingleEmitter<BigDecimal>) :
    Lambda<Unit>(1), Function1<Throwable, Unit> {
    override fun invoke(error: Throwable) {
        emitter.onError(error)
    }
}
