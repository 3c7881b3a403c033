// Stand-in for the io.taldano market kit: a coin with all its tokens.
package io.taldano.marketkit.models

data class FullCoin(
    val coin: Coin,
    val tokens: List<Token>
)
