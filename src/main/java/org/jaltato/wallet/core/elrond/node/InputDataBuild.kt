package org.jaltato.wallet.core.elrond.node

import org.jaltato.wallet.core.elrond.node.obj.gas.InputData

/**
 * The body of a transaction/cost request for a plain EGLD transfer of [value] (a decimal string in
 * 10^-18 EGLD) from [sender] to [applicationAddress], both bech32: no data, no nonce, on the chain
 * and transaction version ElrondNode sends with.
 */
fun InputData.Companion.build(value: String, applicationAddress: String, sender: String): InputData =
    InputData(
        value = value,
        receiver = applicationAddress,
        sender = sender,
        data = null,
        chainID = COST_CHAIN_ID,
        version = COST_VERSION,
        nonce = null
    )

// The same chain ID and version ElrondNode puts on the transactions it signs.
private const val COST_CHAIN_ID = "1"
private const val COST_VERSION = 1
