/*
 * Carries two feature flags from JSON; isP2PEnabled stays null when absent, while isKycEnabled
 * defaults to true.
 */
package org.jaltato.wallet.jaltato.models.kyc

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class KycP2PEnabledObj {
    @Expose
    @SerializedName("isP2PEnabled")
    var isP2PEnabled: Boolean? = null

    @Expose
    @SerializedName("isKycEnabled")
    var isKycEnabled: Boolean = true
}
