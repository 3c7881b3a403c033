/*
 * Turns a TransactionInfoItem into the sections the info screen draws, each an inner list of rows.
 * getViewItemSections always adds the amount, the status with date and time, and the id section.
 * It adds a details section only when a counterparty or fee row exists, and an exchange-again
 * section only for P2P records. The private helpers choose titles, signs, colors and text by
 * record subtype and direction, and read every label through Translator. The factory keeps no
 * state between calls.
 */
package org.jaltato.wallet.modules.transactionInfo

import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.jaltato.wallet.R
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.entities.TransactionValue
import org.jaltato.wallet.entities.transactionrecords.TransactionRecord
import org.jaltato.wallet.entities.transactionrecords.TransferTransactionRecord
import org.jaltato.wallet.entities.transactionrecords.elrond.ElrondTransactionRecord
import org.jaltato.wallet.entities.transactionrecords.evm.EvmTransactionRecord
import org.jaltato.wallet.jaltato.exchanger.history.P2pTransactionRecord
import org.jaltato.wallet.modules.transactions.ColorName
import org.jaltato.wallet.modules.transactions.ColoredValue
import org.jaltato.wallet.modules.transactions.TransactionDirection
import org.jaltato.wallet.modules.transactions.direction
import org.jaltato.wallet.modules.transactions.mainValue

/**
 * Builds the info screen's sections: the amount, status and time, the counterparty and fee, the
 * transaction id and its explorer link.
 */
class TransactionInfoViewItemFactory {

    /**
     * The section order is fixed: amount, then status and time, then details, then id and
     * explorer, and last exchange-again.
     */
    fun getViewItemSections(item: TransactionInfoItem): List<List<TransactionInfoViewItem>> {
        val record = item.record
        val sections = mutableListOf<List<TransactionInfoViewItem>>()

        sections.add(listOf(amountItem(item)))

        // Record timestamps are in seconds and Date takes milliseconds, so 1_700_000_000 becomes
        // 1_700_000_000_000.
        val date = Date(record.timestamp * 1000)
        // The second row uses the date as its title and the time as its value. Both are formatted
        // in the device's default locale and time zone.
        sections.add(
            listOf(
                TransactionInfoViewItem.Value(Translator.getString(R.string.order_status), status(item)),
                TransactionInfoViewItem.Value(
                    SimpleDateFormat("d MMMM yyyy", Locale.getDefault()).format(date),
                    SimpleDateFormat("HH:mm", Locale.getDefault()).format(date)
                )
            )
        )

        val details = mutableListOf<TransactionInfoViewItem>()
        counterparty(record)?.let { details.add(it) }
        fee(record)?.let {
            details.add(TransactionInfoViewItem.Value(Translator.getString(R.string.fee_network), it))
        }
        // Skipping an empty details list keeps an empty group out of the screen.
        if (details.isNotEmpty()) sections.add(details)

        val idSection = mutableListOf<TransactionInfoViewItem>(
            TransactionInfoViewItem.Copyable(Translator.getString(R.string.TransactionInfo_Id), record.transactionHash)
        )
        // Without an explorer title, the link row shows the URL as its text.
        item.explorerUrl?.let { url ->
            idSection.add(TransactionInfoViewItem.Explorer(item.explorerTitle ?: url, url))
        }
        sections.add(idSection)
        if (record is P2pTransactionRecord) {
            sections.add(listOf(TransactionInfoViewItem.ExchangeAgain(record.historyObj)))
        }

        return sections
    }

    private fun amountItem(item: TransactionInfoItem): TransactionInfoViewItem {
        val record = item.record
        val direction = record.direction
        // Sent-to-self shares the outgoing title, and Other falls back to the screen title.
        val title = when (direction) {
            TransactionDirection.Incoming -> Translator.getString(R.string.incoming)
            TransactionDirection.Outgoing, TransactionDirection.SentToSelf -> Translator.getString(R.string.outgoing)
            TransactionDirection.Exchange -> Translator.getString(R.string.p2p)
            TransactionDirection.Other -> Translator.getString(R.string.TransactionInfo_Title)
        }
        val value = (record.mainValue as? TransactionValue.CoinValue)?.let { coinValue ->
            val sign = when (direction) {
                TransactionDirection.Incoming -> "+"
                TransactionDirection.Outgoing, TransactionDirection.Exchange -> "-"
                else -> ""
            }
            // A failed record is grey whatever its direction. Exchange, sent-to-self and Other use
            // Leah.
            val color = when {
                record.failed -> ColorName.Grey
                direction == TransactionDirection.Incoming -> ColorName.Remus
                direction == TransactionDirection.Outgoing -> ColorName.Lucian
                else -> ColorName.Leah
            }
            // abs drops any sign on the stored amount, so the shown sign comes only from
            // direction. For example, outgoing 1.2500 becomes "-1.25" followed by the coin code.
            ColoredValue("$sign${coinValue.value.abs().stripTrailingZeros().toPlainString()} ${coinValue.token.coin.code}", color)
        }
        // Rounded half up to two places, so 12.345 shows as "12.35" after the currency symbol.
        val secondary = item.currencyValue?.let {
            "${it.currency.symbol}${it.value.abs().setScale(2, RoundingMode.HALF_UP).toPlainString()}"
        }
        return TransactionInfoViewItem.Transaction(title, value, secondary)
    }

    /**
     * An exchange shows the server's status; a failed transaction "Error"; one without all the
     * confirmations its chain asks for "Waiting confirmation"; the rest "Receipt confirmed".
     */
    private fun status(item: TransactionInfoItem): String {
        val record = item.record
        if (record is P2pTransactionRecord) {
            return record.historyObj.status ?: Translator.getString(R.string.waiting_confirmation)
        }
        if (record.failed) return Translator.getString(R.string.error)
        // A record without a block height is not yet in a block.
        val blockHeight = record.blockHeight ?: return Translator.getString(R.string.waiting_confirmation)
        val threshold = record.confirmationsThreshold
        val lastBlockHeight = item.lastBlockInfo?.height
        // Confirmations are counted as last block minus record block plus one. For example, block
        // 100 with last block 102 gives 3, which is below a threshold of 6, so the status waits. A
        // missing threshold or last block counts as confirmed.
        if (threshold != null && lastBlockHeight != null && lastBlockHeight - blockHeight + 1 < threshold) {
            return Translator.getString(R.string.waiting_confirmation)
        }
        return Translator.getString(R.string.receipt_confirmed)
    }

    /**
     * Returns null, and so no row, when the chosen address is missing. Incoming transfers with an
     * empty from get no row either, while other transfers always show to.
     */
    private fun counterparty(record: TransactionRecord): TransactionInfoViewItem? = when (record) {
        is ElrondTransactionRecord -> when (record.direction) {
            TransactionDirection.Incoming -> record.sender?.let {
                TransactionInfoViewItem.Copyable(Translator.getString(R.string.senders_address), it)
            }
            else -> record.to?.let {
                TransactionInfoViewItem.Copyable(Translator.getString(R.string.address), it)
            }
        }
        is P2pTransactionRecord -> record.historyObj.clientWalletAddress?.let {
            TransactionInfoViewItem.Copyable(Translator.getString(R.string.clients_address), it)
        }
        is TransferTransactionRecord -> when (record.direction) {
            TransactionDirection.Incoming -> record.from.takeIf { it.isNotEmpty() }?.let {
                TransactionInfoViewItem.Copyable(Translator.getString(R.string.senders_address), it)
            }
            else -> TransactionInfoViewItem.Copyable(Translator.getString(R.string.address), record.to)
        }
        else -> null
    }

    /**
     * Elrond records always have a fee line, and EVM records only when the fee is a coin value.
     * The fee is shown without a sign and without abs.
     */
    private fun fee(record: TransactionRecord): String? = when (record) {
        is ElrondTransactionRecord ->
            "${record.feeAmount.stripTrailingZeros().toPlainString()} ${record.token.coin.code}"
        is EvmTransactionRecord -> (record.fee as? TransactionValue.CoinValue)?.let {
            "${it.value.stripTrailingZeros().toPlainString()} ${it.token.coin.code}"
        }
        else -> null
    }
}
