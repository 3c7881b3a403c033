// Stand-in for the io.taldano Tron kit: a smart contract call to be sent (Tron's TriggerSmartContract).
package io.taldano.tronkit.models

import java.math.BigInteger

class TriggerSmartContract(
    val label: String,
    val ownerAddress: Address,
    val contractAddress: Address,
    val callValue: BigInteger?,
    val callTokenValue: BigInteger?,
    val tokenId: Long?,
    /** Call data as hex without prefix: method id and ABI-encoded arguments. */
    val data: String,
) : Contract()
