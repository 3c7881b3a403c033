package org.jaltato.wallet.core.storage

import java.math.BigDecimal
import org.jaltato.wallet.core.IDexTxsStorage
import org.jaltato.wallet.jaltato.exchanger.tab.model.SocketExchangesObj
import org.jaltato.wallet.jaltato.models.exchanger.ExchangeObj
import org.jaltato.wallet.jaltato.models.exchanger.TxCache

/**
 * Keeps what this device agreed to for each order: the amounts, price, fee, client address and
 * payment data, read back later to approve the order the server sends. cdt is the time the entry
 * was saved, which is what the week-old purge compares against.
 */
class DexTxsStorage(appDatabase: AppDatabase) : IDexTxsStorage {

    private val dao = appDatabase.dexTxsDao()

    override fun load(id: String): TxCache? {
        return dao.get(id)
    }

    override fun loadAll(): List<TxCache> {
        return dao.getAll()
    }

    // Missing amounts or price are stored as zero, since the columns are required.
    override fun save(tx: ExchangeObj) {
        dao.insert(
            TxCache(
                txId = tx.id,
                exchangerSettingId = tx.exchangerSettingsObj?.id ?: 0,
                paymentMethod = tx.clientPaymentMethod?.data,
                clientWalletAddress = tx.clientWalletAddress,
                transactionFee = tx.transactionFee,
                amountFrom = tx.amount1 ?: BigDecimal.ZERO,
                amountTo = tx.exchangerConfirmedAmount ?: BigDecimal.ZERO,
                price = tx.coinPair?.price ?: BigDecimal.ZERO,
                cdt = System.currentTimeMillis()
            )
        )
    }

    // An order without an id cannot be looked up again, so it is not stored.
    override fun save(tx: SocketExchangesObj) {
        val id = tx.id ?: return
        dao.insert(
            TxCache(
                txId = id,
                exchangerSettingId = tx.exchangerSettingId?.toInt() ?: 0,
                paymentMethod = tx.clientPaymentMethod?.data,
                clientWalletAddress = tx.clientWalletAddress,
                transactionFee = tx.transactionFee,
                amountFrom = tx.amount1 ?: BigDecimal.ZERO,
                amountTo = tx.exchangerConfirmedAmount,
                price = tx.coinPair?.price ?: BigDecimal.ZERO,
                cdt = System.currentTimeMillis()
            )
        )
    }

    override fun delete(txId: String) {
        dao.delete(txId)
    }
}
