package org.jaltato.wallet.modules.transactions

import io.taldano.marketkit.models.Blockchain

/**
 * The filters of the transactions list: type, wallet, blockchain, period (epoch milliseconds),
 * the exchange side for P2P (true exchanger, false client, null both) and whether suspicious
 * transactions are hidden.
 */
class TransactionFilterService {
    val types: List<FilterTransactionType> = FilterTransactionType.values().toList()

    var selectedType: FilterTransactionType = FilterTransactionType.All
    var isExchanger: Boolean? = null
    var selectedBlockchain: Blockchain? = null
        private set
    var selectedWallet: TransactionWallet? = null
        private set
    var dateFrom: Long? = null
    var dateTo: Long? = null
    var hideSuspiciousTx: Boolean = false

    var wallets: List<TransactionWallet> = listOf()
        private set

    /** Blockchains that have at least one wallet, in wallet order. */
    val blockchains: List<Blockchain>
        get() = wallets.map { it.source.blockchain }.distinct()

    /** The wallets offered for the chosen blockchain (all of them when none is chosen). */
    val walletsOfSelectedBlockchain: List<TransactionWallet>
        get() = selectedBlockchain?.let { blockchain ->
            wallets.filter { it.source.blockchain == blockchain }
        } ?: wallets

    val resetEnabled: Boolean
        get() = selectedType != FilterTransactionType.All || selectedWallet != null ||
                selectedBlockchain != null || dateFrom != null || dateTo != null

    /** A chosen wallet or blockchain that no longer has a wallet is dropped. */
    fun setWallets(wallets: List<TransactionWallet>) {
        this.wallets = wallets
        if (selectedWallet != null && selectedWallet !in wallets) selectedWallet = null
        if (selectedBlockchain != null && selectedBlockchain !in blockchains) selectedBlockchain = null
    }

    /** Choosing a wallet on another blockchain drops the chosen blockchain. */
    fun setSelectedWallet(wallet: TransactionWallet?) {
        selectedWallet = wallet
        if (wallet != null && selectedBlockchain != null && wallet.source.blockchain != selectedBlockchain) {
            selectedBlockchain = null
        }
    }

    /** Choosing a blockchain drops a chosen wallet of another blockchain. */
    fun setSelectedBlockchain(blockchain: Blockchain?) {
        selectedBlockchain = blockchain
        if (blockchain != null && selectedWallet != null && selectedWallet?.source?.blockchain != blockchain) {
            selectedWallet = null
        }
    }

    /** The wallets whose transactions the list shows. */
    fun walletsToShow(): List<TransactionWallet> {
        selectedWallet?.let { return listOf(it) }
        return walletsOfSelectedBlockchain
    }

    /** Whether a record's time (epoch seconds) falls in the chosen period. */
    fun inPeriod(timestampSeconds: Long): Boolean {
        val millis = timestampSeconds * 1000
        dateFrom?.let { if (millis < it) return false }
        dateTo?.let { if (millis > it) return false }
        return true
    }

    fun reset() {
        selectedType = FilterTransactionType.All
        isExchanger = null
        selectedWallet = null
        selectedBlockchain = null
        dateFrom = null
        dateTo = null
    }
}
