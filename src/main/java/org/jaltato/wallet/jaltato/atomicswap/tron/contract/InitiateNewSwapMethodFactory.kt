/*
 * Decodes initiateNewSwap arguments into an InitiateNewSwapMethod. Its selector is computed from
 * the method class's own signature string, so both sides stay in step.
 */
package org.jaltato.wallet.jaltato.atomicswap.tron.contract

import io.taldano.ethereumkit.contracts.ContractMethodFactory
import io.taldano.ethereumkit.contracts.ContractMethodHelper
import io.taldano.tronkit.models.Address
import java.math.BigInteger

object InitiateNewSwapMethodFactory : ContractMethodFactory {

    override val methodId: ByteArray = ContractMethodHelper.getMethodId(InitiateNewSwapMethod.methodSignature)

    override fun createMethod(inputArguments: ByteArray): InitiateNewSwapMethod {
        // The requested types mirror the signature slot by slot: Address for address, ByteArray
        // for bytes32, and BigInteger for each uint256.
        val arguments = ContractMethodHelper.decodeABI(
            inputArguments,
            listOf(
                Address::class,
                ByteArray::class,
                BigInteger::class,
                Address::class,
                BigInteger::class
            )
        )
        // These casts depend on decodeABI returning values in the requested order and types. A
        // mismatch would throw ClassCastException.
        return InitiateNewSwapMethod(
            recipient = arguments[0] as Address,
            hashLock = arguments[1] as ByteArray,
            expiration = arguments[2] as BigInteger,
            tokenAddress = arguments[3] as Address,
            amount = arguments[4] as BigInteger
        )
    }
}
