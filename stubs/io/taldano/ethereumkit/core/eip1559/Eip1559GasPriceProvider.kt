// Stand-in for the io.taldano Ethereum kit: EIP-1559 gas price source of a kit (its network members are not written yet).
package io.taldano.ethereumkit.core.eip1559

import io.taldano.ethereumkit.core.EthereumKit

class Eip1559GasPriceProvider(private val evmKit: EthereumKit)
