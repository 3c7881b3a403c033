/*
 * Callback-based contract for refreshing KYC state and fetching support chat profile data.
 */
package org.jaltato.wallet.jaltato.kyc

import org.jaltato.wallet.jaltato.models.ProfileObj
import org.jaltato.wallet.jaltato.models.kyc.KycObj

interface IKycManager {
    fun updateKyc(validation: Boolean, callback: (KycObj) -> Unit)
    fun supportChatData(callback: (ProfileObj) -> Unit, throwable: (Throwable) -> Unit)
}
