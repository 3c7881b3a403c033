/*
 * Closed set of status codes; most are named Invalid followed by a setting, plus NoCache,
 * PairChanged and PriceNotWithinSlippage.
 */
package org.jaltato.wallet.jaltato.exchanger.tab.model

enum class PairStatus {
    NoCache,
    PairChanged,
    InvalidSlippage,
    InvalidActive,
    InvalidTimeToPay,
    InvalidPriceSource,
    InvalidPaymentMethod,
    InvalidWalletAddress,
    InvalidTransactionFee,
    InvalidPriceAdjustment,
    InvalidExchangersPolicy,
    InvalidMinimalAmount,
    InvalidMaximumAmount,
    PriceNotWithinSlippage,
    InvalidCalculateFee,
}
