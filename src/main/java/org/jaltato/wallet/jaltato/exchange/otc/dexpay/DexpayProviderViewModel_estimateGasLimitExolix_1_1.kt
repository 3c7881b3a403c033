/*
 * Bridges a callback to RxJava: the gas limit it receives goes unchanged to the SingleEmitter as
 * its success value.
 */
package org.jaltato.wallet.jaltato.exchange.otc.dexpay

import io.reactivex.SingleEmitter
import java.math.BigDecimal
import kotlin.jvm.internal.Lambda

internal class DexpayProviderViewModel_estimateGasLimitExolix_1_1(private val emitter: SingleEmitter<BigDecimal>) :
    Lambda<Unit>(1), Function1<BigDecimal, Unit> {
    override fun invoke(gasLimit: BigDecimal) {
        emitter.onSuccess(gasLimit)
    }
}
