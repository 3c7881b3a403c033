// Stand-in for the io.taldano Ethereum kit: legacy gas price source of a kit (its network members are not written yet).
package io.taldano.ethereumkit.core

class LegacyGasPriceProvider(private val evmKit: EthereumKit)
