/*
 * Immutable snapshot of one exchanger setting: the coin pair with its networks, optional payment
 * method, fees and wallet address, plus the quoted price, amount limits and time to pay.
 * errorCalculate is false unless passed.
 */
package org.jaltato.wallet.jaltato.models.exchanger

import java.math.BigDecimal

data class ExchangerSettingCache(
        val id: Int,
        val active: Boolean,
        val fromTicker: String,
        val fromNetworkType: String,
        val paymentMethod: String?,
        val toTicker: String,
        val toNetworkType: String,
        val slippage: Double?,
        val transactionFee: BigDecimal?,
        val walletAddress: String?,

        //Exchange price
        val price: BigDecimal,
        val currencyAggregator: String,
        val exchangersPolicy: String?,
        val minimumExchangeAmountCoin1: BigDecimal?,
        val maximumExchangeAmountCoin1: BigDecimal?,
        val timeToPay: Long?,

        val priceAdjustment: Double,
        val errorCalculate:Boolean = false
)
