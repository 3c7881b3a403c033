/*
 * Builds the rows of the transactions list from transaction items, caching each row by record uid
 * together with the item it was built from. convertToViewItemCached reuses a row only when the new
 * item equals the stored one, so a new rate or last block rebuilds it. updateCache rebuilds every
 * stored row from its stored item, which is how hidden-balance masking reaches rows already built.
 * convertToViewItem asks small helpers for progress, title, subtitle, amounts and date, and the
 * amount helpers read the hidden-balance flag each time.
 */
package org.jaltato.wallet.modules.transactions

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import org.jaltato.wallet.R
import org.jaltato.wallet.core.managers.BalanceHiddenManager
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.entities.CurrencyValue
import org.jaltato.wallet.entities.TransactionValue
import org.jaltato.wallet.entities.transactionrecords.TransactionRecord
import org.jaltato.wallet.entities.transactionrecords.TransferTransactionRecord
import org.jaltato.wallet.entities.transactionrecords.elrond.ElrondTransactionRecord
import org.jaltato.wallet.jaltato.exchanger.history.P2pTransactionRecord

/**
 * Turns transaction items into list rows. Rows are cached by record uid and rebuilt only when
 * their item changes (rate, last block) or when updateCache is called (balance hidden or shown).
 */
class TransactionViewItemFactory(
    private val balanceHiddenManager: BalanceHiddenManager
) {
    /**
     * Value is the item a row came from plus that row. The stored item is what the next lookup
     * compares against.
     */
    private val cache = ConcurrentHashMap<String, Pair<TransactionItem, TransactionViewItem>>()

    fun convertToViewItemCached(item: TransactionItem): TransactionViewItem {
        cache[item.record.uid]?.let { (cachedItem, viewItem) ->
            if (cachedItem == item) return viewItem
        }
        val viewItem = convertToViewItem(item)
        cache[item.record.uid] = item to viewItem
        return viewItem
    }

    /** Rebuilds every cached row, e.g. after the balance was hidden or shown. */
    fun updateCache() {
        // Keeps each stored item, so a later cached lookup with an equal item returns the rebuilt
        // row.
        cache.replaceAll { _, (item, _) -> item to convertToViewItem(item) }
    }

    private fun convertToViewItem(item: TransactionItem): TransactionViewItem {
        val record = item.record
        val direction = record.direction
        // Record timestamps are in seconds and Date takes milliseconds, so 1700000000 becomes
        // 1700000000000.
        val date = Date(record.timestamp * 1000)
        return TransactionViewItem(
            uid = record.uid,
            progress = progress(item),
            title = title(direction),
            subtitle = subtitle(record),
            primaryValue = primaryValue(record, direction),
            secondaryValue = item.currencyValue?.let { secondaryValue(it) },
            date = date,
            formattedDate = formatDate(date),
            failed = record.failed,
            exchanger = (record as? P2pTransactionRecord)?.historyObj?.isExchanger
        )
    }

    /**
     * Null once the record has all the confirmations its chain asks for; otherwise the share of
     * them it has (0 while it is not in a block).
     */
    private fun progress(item: TransactionItem): Float? {
        val record = item.record
        // P2P rows never get a progress ring.
        if (record is P2pTransactionRecord) return null
        // A record with no block height gets 0, which the cell still draws as a small arc.
        val blockHeight = record.blockHeight ?: return 0f
        val threshold = record.confirmationsThreshold ?: return null
        // Without a threshold or a known last block, the row is treated as settled.
        val lastBlockHeight = item.lastBlockInfo?.height ?: return null
        if (threshold <= 0) return null
        // Example: record in block 100, last block 101, threshold 6 gives 2 confirmations and 2/6
        // ≈ 0.33. At last block 105 it reaches 6 and returns null. A last block below the record's
        // gives a negative count, which is clamped to 0.
        val confirmations = lastBlockHeight - blockHeight + 1
        return if (confirmations >= threshold) null
        else confirmations.coerceAtLeast(0).toFloat() / threshold
    }

    /**
     * SentToSelf shares the outgoing title. Exchange gets the p2p title, and Other gets the all
     * title.
     */
    private fun title(direction: TransactionDirection): String = when (direction) {
        TransactionDirection.Incoming -> Translator.getString(R.string.incoming)
        TransactionDirection.Outgoing,
        TransactionDirection.SentToSelf -> Translator.getString(R.string.outgoing)
        TransactionDirection.Exchange -> Translator.getString(R.string.p2p)
        TransactionDirection.Other -> Translator.getString(R.string.all)
    }

    /**
     * Shows the other party: the sender for incoming, the recipient otherwise. Elrond records fall
     * back to the hash when that address is null. P2P rows show the two tickers, e.g. "BTC →
     * USDT", with a blank for a missing side.
     */
    private fun subtitle(record: TransactionRecord): String = when (record) {
        is ElrondTransactionRecord -> when (record.direction) {
            TransactionDirection.Incoming -> shorten(record.sender ?: record.transactionHash)
            else -> shorten(record.to ?: record.transactionHash)
        }
        is TransferTransactionRecord ->
            shorten(if (record.direction == TransactionDirection.Incoming) record.from else record.to)
        is P2pTransactionRecord -> {
            val settings = record.historyObj.exchangerSettingsObj
            "${settings?.from?.ticker ?: ""} → ${settings?.to?.ticker ?: ""}"
        }
        else -> shorten(record.transactionHash)
    }

    private fun primaryValue(record: TransactionRecord, direction: TransactionDirection): ColoredValue? {
        // Only coin values get an amount, and other value kinds leave the right side without one.
        val value = record.mainValue as? TransactionValue.CoinValue ?: return null
        // Masking is checked first, so a hidden balance shows grey stars whatever the direction or
        // failure.
        if (balanceHiddenManager.balanceHidden) return ColoredValue("*****", ColorName.Grey)
        val sign = when (direction) {
            TransactionDirection.Incoming -> "+"
            // Exchange counts as money leaving and gets a minus. SentToSelf and Other get no sign.
            TransactionDirection.Outgoing, TransactionDirection.Exchange -> "-"
            else -> ""
        }
        val color = when {
            // Failure is checked before direction, so a failed incoming transfer is grey, not
            // Remus.
            record.failed -> ColorName.Grey
            direction == TransactionDirection.Incoming -> ColorName.Remus
            direction == TransactionDirection.Outgoing -> ColorName.Lucian
            direction == TransactionDirection.Exchange -> ColorName.Jacob
            else -> ColorName.Leah
        }
        // Example: incoming 0.123456789 ETH renders "+0.12345678 ETH". The sign comes from
        // direction, because formatAmount drops the value's own sign.
        return ColoredValue("$sign${formatAmount(value.value)} ${value.token.coin.code}", color)
    }

    private fun secondaryValue(currencyValue: CurrencyValue): ColoredValue {
        if (balanceHiddenManager.balanceHidden) return ColoredValue("*****", ColorName.Grey)
        // Always two decimals with no sign: -12.345 becomes "12.35" after the currency symbol.
        val amount = currencyValue.value.abs().setScale(2, RoundingMode.HALF_UP).toPlainString()
        return ColoredValue("${currencyValue.currency.symbol}$amount", ColorName.Grey)
    }

    private fun formatAmount(value: BigDecimal): String {
        // Beyond eight decimals the value is cut, not rounded. stripTrailingZeros turns 1.50000000
        // into 1.5, and toPlainString prints 1000 instead of the 1E+3 that stripping leaves.
        val scaled = if (value.scale() > MAX_DECIMALS) value.setScale(MAX_DECIMALS, RoundingMode.DOWN) else value
        return scaled.abs().stripTrailingZeros().toPlainString()
    }

    /**
     * A new formatter each call, because SimpleDateFormat holds mutable state and rows can be
     * converted on several threads. It uses the device locale.
     */
    private fun formatDate(date: Date): String =
        SimpleDateFormat("d MMMM yyyy", Locale.getDefault()).format(date)

    /**
     * Text over 14 characters keeps its first 6 and last 4, so a 42-character address shrinks to
     * 13 characters, such as "0x1234...abcd".
     */
    private fun shorten(text: String): String =
        if (text.length > 14) "${text.take(6)}...${text.takeLast(4)}" else text

    companion object {
        private const val MAX_DECIMALS = 8
    }
}
