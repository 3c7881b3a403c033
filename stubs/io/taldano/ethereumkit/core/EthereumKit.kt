// Stand-in for the io.taldano Ethereum kit: the kit of one EVM account on one chain (no network members yet).
package io.taldano.ethereumkit.core

import io.taldano.ethereumkit.models.Address
import io.taldano.ethereumkit.models.Chain

class EthereumKit(
    val receiveAddress: Address,
    val chain: Chain,
) {
    /** Gas of a plain value transfer. */
    val defaultGasLimit: Long = 21_000
}
