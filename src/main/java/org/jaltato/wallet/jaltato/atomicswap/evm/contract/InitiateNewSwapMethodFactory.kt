/*
 * Rebuilds an InitiateNewSwapMethod from encoded call arguments: decodeABI reads five values using
 * the type list, and each is cast back to its Kotlin type before construction.
 */
package org.jaltato.wallet.jaltato.atomicswap.evm.contract

import io.taldano.ethereumkit.contracts.ContractMethodFactory
import io.taldano.ethereumkit.contracts.ContractMethodHelper
import io.taldano.ethereumkit.models.Address
import java.math.BigInteger

object InitiateNewSwapMethodFactory : ContractMethodFactory {
    override val methodId: ByteArray = ContractMethodHelper.getMethodId(InitiateNewSwapMethod.methodSignature)

    override fun createMethod(inputArguments: ByteArray): InitiateNewSwapMethod {
        // Types follow the signature, with address as Address, bytes32 as ByteArray and both
        // uint256 fields as BigInteger; reordering would misread fields or fail the casts below.
        val decoded = ContractMethodHelper.decodeABI(inputArguments, listOf(
            Address::class, // recipient
            ByteArray::class, // hashLock
            BigInteger::class, //expiration
            Address::class, //token address
            BigInteger::class, // amount
        ))
        // Each cast throws ClassCastException if decodeABI returned a different type at that
        // position.
        val recipient = decoded[0] as Address
        val hashLock = decoded[1] as ByteArray
        val expiration = decoded[2] as BigInteger
        val tokenAddress = decoded[3] as Address
        val amount = decoded[4] as BigInteger
        return InitiateNewSwapMethod(
            recipient = recipient,
            hashLock = hashLock,
            expiration = expiration,
            tokenAddress = tokenAddress,
            amount = amount
        )
    }
}
