/*
 * Compares an exchanger's live settings, or a transaction, against the snapshot that
 * IDexSettingsPairStorage holds for its settings id. isValidSetting gathers every mismatch into a
 * PairStatus set, which is empty when nothing differs. The isValidTx overloads return one Boolean:
 * the price must equal the cached price or lie strictly inside its slippage band, the snapshot
 * must be active, and the fee must match. Storage is only read here.
 */
package org.jaltato.wallet.jaltato.exchanger

import android.util.Log
import java.math.BigDecimal
import java.math.MathContext
import java.math.RoundingMode
import org.jaltato.wallet.core.IDexSettingsPairStorage
import org.jaltato.wallet.jaltato.exchanger.tab.model.PairStatus
import org.jaltato.wallet.jaltato.exchanger.tab.model.PairStatus.*
import org.jaltato.wallet.jaltato.exchanger.tab.model.SocketExchangesObj
import org.jaltato.wallet.jaltato.exchanger.tab.model.TransactionsObj
import org.jaltato.wallet.jaltato.models.exchanger.ExchangerSettingObj

class CheckSettings(private val dexSettingsPairStorage: IDexSettingsPairStorage) {

    fun isValidSetting(setting: ExchangerSettingObj): Set<PairStatus> {
        // A null id throws; with no stored snapshot, NoCache is returned alone and no other check
        // runs.
        val key = this.dexSettingsPairStorage.load(setting.id!!) ?: return setOf(NoCache)
        val result = mutableSetOf<PairStatus>()
        if (setting.walletAddress != key.walletAddress) result.add(InvalidWalletAddress)
        if (setting.from?.ticker != key.fromTicker) result.add(PairChanged)
        // Network types are compared ignoring case, and only when the setting has one, so a null
        // never flags PairChanged.
        if (setting.from?.networkType?.let { !it.equals(key.fromNetworkType, ignoreCase = true) } == true) result.add(PairChanged)
        if (setting.to?.ticker != key.toTicker) result.add(PairChanged)
        if (setting.to?.networkType?.let { !it.equals(key.toNetworkType, ignoreCase = true) } == true) result.add(PairChanged)
        if (setting.timeToPay != key.timeToPay) result.add(InvalidTimeToPay)
        if (setting.priceAdjustment != key.priceAdjustment) result.add(InvalidPriceAdjustment)
        if (setting.exchangersPolicy != key.exchangersPolicy) result.add(InvalidExchangersPolicy)
        // Limits are checked only when the snapshot has one; a missing setting limit counts as
        // zero, and compareTo ignores scale, so 5.0 equals 5.00.
        if (key.minimumExchangeAmountCoin1?.let { it.compareTo(setting.minimumExchangeAmountCoin1 ?: BigDecimal.ZERO) != 0 } == true) result.add(InvalidMinimalAmount)
        if (key.maximumExchangeAmountCoin1?.let { it.compareTo(setting.maximumExchangeAmountCoin1 ?: BigDecimal.ZERO) != 0 } == true) result.add(InvalidMaximumAmount)
        if (setting.paymentMethod?.data != key.paymentMethod) result.add(InvalidPaymentMethod)
        if (setting.coinPair.currencyAggregator != key.currencyAggregator) result.add(InvalidPriceSource)
        if (setting.slippage != key.slippage) result.add(InvalidSlippage)
        if (key.errorCalculate) result.add(InvalidCalculateFee)
        if (setting.active != key.active) result.add(InvalidActive)
        if ((setting.transactionFee ?: BigDecimal.ZERO).compareTo(key.transactionFee ?: BigDecimal.ZERO) != 0) result.add(InvalidTransactionFee)

        // Slippage is a percentage of the cached price: price 200 with slippage 2.0 gives 200 × 2
        // × 0.01 = 4; a missing slippage means ±100%.
        val slippage = key.price.multiply(BigDecimal(key.slippage ?: 100.0))
                .multiply(BigDecimal(0.01), MathContext(10, RoundingMode.HALF_UP))

        // the current price must lie strictly within the cached price ± slippage
        if (!(setting.coinPair.price > key.price.minus(slippage) && setting.coinPair.price < key.price.plus(slippage)))
            result.add(PriceNotWithinSlippage)

        Log.d("CheckSettings pair", "${setting.coinPair.pair} $result ${key.price} ± ${slippage} <> ${setting.coinPair.price}")
        return result
    }

    /**
     * Returns false when the settings id has no snapshot; a null id throws.
     */
    fun isValidTx(tx: TransactionsObj): Boolean {

        val key = this.dexSettingsPairStorage.load(tx.exchangerSettingsId!!) ?: return false
        var bool = false
        // Here a missing slippage defaults to 0.1 instead: price 200 gives a band of 0.2, kept to
        // 18 significant digits.
        val slippage = key.price.multiply(BigDecimal(key.slippage ?: 0.1))
                .multiply(BigDecimal(0.01), MathContext(18, RoundingMode.HALF_UP))
        // An exact match keeps an equal price valid even at slippage 0, where the strict band is
        // empty; a null price fails both tests.
        val result1 = tx.price?.let { it.compareTo(key.price) == 0 } ?: false
        var result2 = tx.price?.let { it < key.price.plus(slippage) } ?: false
        if (result2) {
            result2 = tx.price?.let { it > key.price.minus(slippage) } ?: false
        }
        val feeMatches = (tx.transactionFee ?: BigDecimal.ZERO).compareTo(key.transactionFee ?: BigDecimal.ZERO) == 0

        bool = bool.or(result1 || result2)
        // Because bool starts false, the result is true only if a price test passed, active is
        // true (null counts as false) and the fees agree.
        bool = bool.and(key.active == true)
        bool = bool.and(feeMatches)
        Log.d("CheckSettings tx", "($result1 $result2 ${key.price} ± ${slippage} <> ${tx.price}) ${key.active} $feeMatches ")
        return bool
    }

    /**
     * Same checks as above, taking the price from coinPair; a null coinPair fails the price tests.
     */
    fun isValidTx(tx: SocketExchangesObj): Boolean {

        val key = this.dexSettingsPairStorage.load(tx.exchangerSettingId!!.toInt()) ?: return false
        var bool = false
        val slippage = key.price.multiply(BigDecimal(key.slippage ?: 0.1))
                .multiply(BigDecimal(0.01), MathContext(18, RoundingMode.HALF_UP))
        val result1 = tx.coinPair?.price?.let { it.compareTo(key.price) == 0 } ?: false
        var result2 = tx.coinPair?.price?.let { it < key.price.plus(slippage) } ?: false

        if (result2) {
            result2 = tx.coinPair?.price?.let { it > key.price.minus(slippage) } ?: false
        }
        val feeMatches = (tx.transactionFee ?: BigDecimal.ZERO).compareTo(key.transactionFee ?: BigDecimal.ZERO) == 0

        bool = bool.or(result1 || result2)

        bool = bool.and(key.active == true)
        bool = bool.and(feeMatches)

        Log.d("CheckSettings tx", "($result1 $result2 ${key.price} ± ${slippage} <> ${tx.coinPair?.price}) ${key.active} $feeMatches ")

        return bool
    }

}
