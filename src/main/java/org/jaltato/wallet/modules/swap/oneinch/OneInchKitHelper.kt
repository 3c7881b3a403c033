package org.jaltato.wallet.modules.swap.oneinch

import io.reactivex.Single
import io.taldano.ethereumkit.core.EthereumKit
import io.taldano.ethereumkit.models.Address
import io.taldano.marketkit.models.Token
import io.taldano.marketkit.models.TokenType
import io.taldano.oneinchkit.OneInchKit
import io.taldano.oneinchkit.Quote
import java.math.BigDecimal
import java.math.RoundingMode
import org.jaltato.wallet.R
import org.jaltato.wallet.core.providers.Translator

/**
 * 1inch quotes for the chain of [evmKit]; the API is the stand-in under the BASE_URL setting, at
 * oneinch/.
 */
class OneInchKitHelper(
    private val evmKit: EthereumKit,
    apiKey: String? = null,
) {
    private val oneInchKit = OneInchKit(Translator.getString(R.string.BASE_URL) + "oneinch/", apiKey)

    private fun address(token: Token): Address = when (val type = token.type) {
        is TokenType.Native -> OneInchKit.NATIVE_ADDRESS
        is TokenType.Eip20 -> Address(type.address)
        else -> throw IllegalArgumentException("${token.coin.code} is not an EVM token")
    }

    /** [amount] is in token units; the quote's amounts are in smallest units. */
    fun getQuoteAsync(fromToken: Token, toToken: Token, amount: BigDecimal): Single<Quote> =
        Single.defer {
            oneInchKit.getQuoteAsync(
                evmKit.chain,
                address(fromToken),
                address(toToken),
                amount.movePointRight(fromToken.decimals).setScale(0, RoundingMode.DOWN).toBigInteger()
            )
        }
}
