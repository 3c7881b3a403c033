package org.jaltato.wallet.modules.balance

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Locale
import org.jaltato.wallet.core.AdapterState
import org.jaltato.wallet.core.getIconPlaceholder
import org.jaltato.wallet.core.getImageUrl
import org.jaltato.wallet.core.getType
import org.jaltato.wallet.entities.Currency

/**
 * Turns balance items into the cards of the balance screen and the token pickers.
 */
class BalanceViewItemFactory {

    /**
     * The card of one wallet. With hideBalance every amount reads as stars; a watch account can't
     * send or swap; without network (networkAvailable false) the failed icon shows.
     */
    fun viewItem2(
        item: BalanceModule.BalanceItem,
        currency: Currency,
        hideBalance: Boolean,
        watchAccount: Boolean,
        balanceViewType: BalanceViewType,
        networkAvailable: Boolean,
    ): BalanceViewItem2 {
        val wallet = item.wallet
        val coin = wallet.coin
        val state = item.state
        val total = item.balanceData.total
        val synced = state is AdapterState.Synced
        val price = item.coinPrice
        val priceDimmed = price == null || price.expired

        val coinValue = DeemedValue(
            value = if (hideBalance) HIDDEN else coinAmount(total, coin.code, wallet.decimal),
            dimmed = !synced,
            visible = true,
            dValue = total,
            symbol = coin.code,
        )
        val fiatTotal = item.fiatValue
        val fiatValue = DeemedValue(
            value = when {
                hideBalance -> HIDDEN
                fiatTotal == null -> ""
                else -> fiatAmount(fiatTotal, currency)
            },
            dimmed = !synced || priceDimmed,
            visible = fiatTotal != null,
            dValue = fiatTotal,
            symbol = currency.symbol,
        )
        val (primary, secondary) = when (balanceViewType) {
            BalanceViewType.CoinThenFiat -> coinValue to fiatValue
            BalanceViewType.FiatThenCoin -> if (fiatTotal != null) fiatValue to coinValue else coinValue to fiatValue
        }
        val exchangeValue = DeemedValue(
            value = price?.let { fiatAmount(it.value, currency) } ?: "",
            dimmed = priceDimmed,
            visible = price != null,
            dValue = price?.value,
            symbol = currency.symbol,
        )

        val notSynced = state as? AdapterState.NotSynced
        val syncing = state as? AdapterState.Syncing

        return BalanceViewItem2(
            wallet = wallet,
            coinCode = coin.code,
            coinTitle = coin.name,
            coinIconUrl = coin.getImageUrl(),
            coinIconPlaceholder = wallet.token.getIconPlaceholder(),
            primaryValue = primary,
            exchangeValue = exchangeValue,
            diff = price?.diff,
            secondaryValue = secondary,
            sendEnabled = !watchAccount && synced && item.balanceData.available > BigDecimal.ZERO,
            syncingProgress = SyncingProgress(syncing?.progress, dimmed = syncing == null),
            syncingTextValue = syncing?.let { s -> s.progress?.let { "$it%" } ?: "" },
            syncedUntilTextValue = syncing?.lastBlockDate?.let { DATE_FORMAT.format(it) },
            failedIconVisible = !networkAvailable || notSynced != null,
            badge = wallet.badge,
            swapEnabled = !watchAccount,
            errorMessage = notSynced?.error?.let { it.message ?: it.javaClass.simpleName },
            isWatchAccount = watchAccount,
            balance = item.balanceData.available,
        )
    }

    /**
     * The sum of the fiat values of the items, and whether it is only partial (a wallet still
     * syncing or without a fresh price).
     */
    fun totalUIState(
        items: List<BalanceModule.BalanceItem>,
        currency: Currency,
        hideBalance: Boolean,
        totalInCoin: Boolean,
    ): TotalUIState {
        if (hideBalance) return TotalUIState.Hidden
        val fiatTotal = items.fold(BigDecimal.ZERO) { sum, item -> sum + (item.fiatValue ?: BigDecimal.ZERO) }
        val dimmed = items.any { it.state !is AdapterState.Synced || it.coinPrice == null || it.coinPrice.expired }
        val fiatStr = fiatAmount(fiatTotal, currency)
        // The total in coin is given in the coin of the first wallet that has a price.
        val reference = items.firstOrNull { it.coinPrice != null && it.coinPrice.value > BigDecimal.ZERO }
        val coinStr = reference?.let {
            val amount = fiatTotal.divide(it.coinPrice!!.value, it.wallet.decimal.coerceAtMost(8), RoundingMode.DOWN)
            coinAmount(amount, it.wallet.coin.code, it.wallet.decimal)
        } ?: ""
        return if (totalInCoin && coinStr.isNotEmpty()) {
            TotalUIState.Visible(coinStr, fiatStr, dimmed)
        } else {
            TotalUIState.Visible(fiatStr, coinStr, dimmed)
        }
    }

    companion object {
        const val HIDDEN = "*****"
        private val DATE_FORMAT = SimpleDateFormat("d MMM yyyy", Locale.US)

        /** At most 8 decimals (fewer if the coin has fewer), trailing zeros cut: "0.5 BTC". */
        fun coinAmount(value: BigDecimal, code: String, decimals: Int): String {
            val scaled = value.setScale(decimals.coerceIn(0, 8), RoundingMode.DOWN).stripTrailingZeros()
            val plain = if (scaled.signum() == 0) "0" else scaled.toPlainString()
            return "$plain $code"
        }

        /** Two decimals with the currency symbol in front: "$1234.50". */
        fun fiatAmount(value: BigDecimal, currency: Currency): String =
            currency.symbol + value.setScale(2, RoundingMode.HALF_EVEN).toPlainString()
    }
}

/**
 * The network the card's wallet is on, as the exchange servers name it ("ethereum", "tron", ...).
 */
fun BalanceViewItem2.getNetworkName(): String = wallet.token.blockchainType.getType()

/**
 * The same as [BalanceViewItem2.getNetworkName], for callers that pass the item as an argument.
 */
@JvmName("networkNameOf")
fun getNetworkName(item: BalanceViewItem2): String = item.getNetworkName()
