/*
 * A KYC callback that does nothing, for callers needing a handler.
 */
package org.jaltato.wallet.jaltato.exchanger

import org.jaltato.wallet.jaltato.models.kyc.KycObj

internal object LoginKycIgnore : (KycObj) -> Unit {
    override fun invoke(it: KycObj) {}
}
