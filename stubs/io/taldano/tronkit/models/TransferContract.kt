// Stand-in for the io.taldano Tron kit: a plain TRX transfer to be sent (Tron's TransferContract).
package io.taldano.tronkit.models

import java.math.BigInteger

class TransferContract(
    val ownerAddress: Address,
    val toAddress: Address,
    /** In sun. */
    val amount: BigInteger,
) : Contract()
