// Stand-in for the io.taldano Ethereum kit: legacy gas price source of a kit (the node's eth_gasPrice).
package io.taldano.ethereumkit.core

import io.reactivex.Single

class LegacyGasPriceProvider(private val evmKit: EthereumKit) {
    /** The gas price the node suggests now, in wei. */
    fun gasPriceSingle(): Single<Long> = evmKit.getGasPrice()
}
