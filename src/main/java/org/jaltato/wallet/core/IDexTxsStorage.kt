package org.jaltato.wallet.core

import org.jaltato.wallet.jaltato.exchanger.tab.model.SocketExchangesObj
import org.jaltato.wallet.jaltato.models.exchanger.ExchangeObj
import org.jaltato.wallet.jaltato.models.exchanger.TxCache

/**
 * The orders this device agreed to, kept with the amounts, price, fee, address and payment data
 * it agreed on.
 */
interface IDexTxsStorage {
    fun load(id: String): TxCache?
    fun loadAll(): List<TxCache>
    fun save(tx: ExchangeObj)
    fun save(tx: SocketExchangesObj)
    fun delete(txId: String)
}
