// Stand-in for the io.taldano Tron kit: the TRC-20 transfer(to, value) call.
package io.taldano.tronkit.contracts.trc20

import io.taldano.tronkit.contracts.ContractMethodHelper
import io.taldano.tronkit.models.Address
import java.math.BigInteger

class TransferMethod(val to: Address, val value: BigInteger) {
    val methodSignature = "transfer(address,uint256)"

    /** Arguments in signature order, for ContractMethodHelper.encodedABI. */
    val arguments: List<Any>
        get() = listOf(to, value)

    /** First four bytes of the Keccak-256 hash of the signature. */
    val methodId: ByteArray
        get() = ContractMethodHelper.getMethodId(methodSignature)
}
