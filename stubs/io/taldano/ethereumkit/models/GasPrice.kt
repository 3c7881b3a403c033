// Stand-in for the io.taldano Ethereum kit: a gas price, either legacy or EIP-1559 (values in wei).
package io.taldano.ethereumkit.models

sealed class GasPrice {
    class Legacy(val legacyGasPrice: Long) : GasPrice()

    class Eip1559(val maxFeePerGas: Long, val maxPriorityFeePerGas: Long) : GasPrice()
}
