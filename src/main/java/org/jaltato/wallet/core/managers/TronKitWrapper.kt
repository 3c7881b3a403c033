package org.jaltato.wallet.core.managers

import io.taldano.tronkit.TronKit
import io.taldano.tronkit.transaction.Signer

/**
 * The Tron kit of a wallet's account, with the signer of its transactions (null when the account
 * has no key to sign with).
 */
class TronKitWrapper(
    val tronKit: TronKit,
    private val signer: Signer?,
) {
    fun getSigner(): Signer? = signer
}
