/*
 * Holds one transaction's info item in a state flow and refreshes it while start runs. The first
 * item is built from the list's TransactionItem plus the adapter's explorer title and URL. On the
 * IO dispatcher, start then fills in a missing base-currency value once. When an adapter exists,
 * it also follows that adapter's last-block and record streams, swapping in new block info or the
 * record with the same uid. Readers use transactionInfoItemFlow or the current value. The source
 * and rawTransaction properties are always read from the current record.
 */
package org.jaltato.wallet.modules.transactionInfo

import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.reactive.asFlow
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext
import org.jaltato.wallet.core.ITransactionsAdapter
import org.jaltato.wallet.entities.CurrencyValue
import org.jaltato.wallet.entities.TransactionValue
import org.jaltato.wallet.modules.transactions.FilterTransactionType
import org.jaltato.wallet.modules.transactions.TransactionItem
import org.jaltato.wallet.modules.transactions.TransactionSource
import org.jaltato.wallet.modules.transactions.TransactionsRateRepository
import org.jaltato.wallet.modules.transactions.mainValue

/**
 * Keeps one transaction up to date while its info screen is open: new last blocks and new forms
 * of the record from its wallet's adapter, and its value in the base currency.
 */
class TransactionInfoService(
    item: TransactionItem,
    private val adapter: ITransactionsAdapter?,
    private val rateRepository: TransactionsRateRepository,
) {
    /**
     * Explorer title and URL are fixed at construction, and later record updates keep them. A null
     * adapter leaves both null, and the factory then shows no explorer row.
     */
    private val _transactionInfoItemFlow = MutableStateFlow(
        TransactionInfoItem(
            item.record,
            item.currencyValue,
            item.lastBlockInfo,
            adapter?.explorerTitle,
            adapter?.getTransactionUrl(item.record.transactionHash)
        )
    )
    val transactionInfoItemFlow: StateFlow<TransactionInfoItem> = _transactionInfoItemFlow

    val transactionInfoItem: TransactionInfoItem
        get() = _transactionInfoItemFlow.value

    val source: TransactionSource
        get() = transactionInfoItem.record.source

    /** The record as JSON, for the user to copy. */
    val rawTransaction: String
        get() = Gson().toJson(transactionInfoItem.record)

    /** Runs until the caller's scope ends. */
    suspend fun start() = withContext(Dispatchers.IO) {
        // coroutineScope makes start wait for all three children. If one child fails, the others
        // are cancelled and the error is rethrown to the caller.
        coroutineScope {
            launch { fetchRate() }
            adapter?.let { adapter ->
                launch {
                    adapter.lastBlockUpdatedFlowable.asFlow().collect {
                        // The emitted value is ignored; each event rereads adapter.lastBlockInfo
                        // and copies it in.
                        _transactionInfoItemFlow.update { it.copy(lastBlockInfo = adapter.lastBlockInfo) }
                    }
                }
                launch {
                    // A null token with All asks for every record of the adapter. Batches without
                    // a record whose uid matches the shown one change nothing.
                    adapter.getTransactionRecordsFlowable(null, FilterTransactionType.All).asFlow().collect { records ->
                        records.find { it.uid == transactionInfoItem.record.uid }?.let { record ->
                            _transactionInfoItemFlow.update { it.copy(record = record) }
                        }
                    }
                }
            }
        }
    }

    private suspend fun fetchRate() {
        // If the list already knew the fiat value, no rate is fetched.
        if (transactionInfoItem.currencyValue != null) return
        // Only coin values can be priced; any other main value, or none, leaves currencyValue
        // null.
        val value = transactionInfoItem.record.mainValue as? TransactionValue.CoinValue ?: return
        val coinUid = value.token.coin.uid
        // A failed request or a missing rate for the coin ends quietly and leaves the secondary
        // line empty.
        val rate = runCatching { rateRepository.ratesSingle(listOf(coinUid)).await()[coinUid] }.getOrNull() ?: return
        _transactionInfoItemFlow.update {
            // For example, 0.5 coins at a rate of 20 gives 10 in the base currency.
            it.copy(currencyValue = CurrencyValue(rateRepository.baseCurrency, value.value.multiply(rate)))
        }
    }
}
