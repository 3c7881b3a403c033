/*
 * Describes an initiateNewSwap call with recipient, hash lock, expiration, token address and
 * amount, held as typed values for the contract method base to encode.
 */
package org.jaltato.wallet.jaltato.atomicswap.evm.contract

import io.taldano.ethereumkit.contracts.ContractMethod
import io.taldano.ethereumkit.models.Address
import java.math.BigInteger

class InitiateNewSwapMethod(
    val recipient: Address,
    val hashLock: ByteArray,
    val expiration: BigInteger,
    val tokenAddress: Address,
    val amount: BigInteger,

): ContractMethod() {
    companion object {
        const val methodSignature = "initiateNewSwap(address,bytes32,uint256,address,uint256)"
    }
    override val methodSignature = "initiateNewSwap(address,bytes32,uint256,address,uint256)"
    /**
     * Order must stay as in the signature, since ABI arguments are matched to parameter types by
     * position.
     */
    override fun getArguments(): List<Any> = listOf(
            recipient,
            hashLock,
            expiration,
            tokenAddress,
            amount
        )
}
