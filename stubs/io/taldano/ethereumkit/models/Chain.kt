// Stand-in for the io.taldano Ethereum kit: the EVM chains the app names, with their chain ids.
package io.taldano.ethereumkit.models

enum class Chain(val id: Int, val isEIP1559Supported: Boolean) {
    Ethereum(1, true),
    BinanceSmartChain(56, false),
    Polygon(137, true),
    Avalanche(43114, true),
    Optimism(10, true),
    ArbitrumOne(42161, true),
    Gnosis(100, true),
    Fantom(250, false),
    Xdc(50, false),
}
