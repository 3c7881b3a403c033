/*
 * Carries the five arguments of an initiateNewSwap call: recipient, hash lock, expiration, token
 * address and amount.
 */
package org.jaltato.wallet.jaltato.atomicswap.tron.contract

import io.taldano.ethereumkit.contracts.ContractMethod
import io.taldano.tronkit.models.Address
import java.math.BigInteger

class InitiateNewSwapMethod(
    val recipient: Address,
    val hashLock: ByteArray,
    val expiration: BigInteger,
    val tokenAddress: Address,
    val amount: BigInteger
) : ContractMethod() {
    override val methodSignature: String = InitiateNewSwapMethod.methodSignature

    /**
     * The list order must match the signature's address, bytes32, uint256, address, uint256
     * sequence, because each value is encoded by its position.
     */
    override fun getArguments(): List<Any> = listOf(
        recipient,
        hashLock,
        expiration,
        tokenAddress,
        amount
    )

    companion object {
        const val methodSignature = "initiateNewSwap(address,bytes32,uint256,address,uint256)"
    }
}
