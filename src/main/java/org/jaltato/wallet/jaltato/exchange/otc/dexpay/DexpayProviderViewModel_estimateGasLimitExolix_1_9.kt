/*
 * Success callback that hands its BigDecimal gas limit to the SingleEmitter unchanged, completing
 * the Single with that value.
 */
package org.jaltato.wallet.jaltato.exchange.otc.dexpay

import io.reactivex.SingleEmitter
import java.math.BigDecimal
import kotlin.jvm.internal.Lambda

internal class DexpayProviderViewModel_estimateGasLimitExolix_1_9(private val emitter: SingleEmitter<BigDecimal>) :
    Lambda<Unit>(1), Function1<BigDecimal, Unit> {
    override fun invoke(gasLimit: BigDecimal) {
        emitter.onSuccess(gasLimit)
    }
}
