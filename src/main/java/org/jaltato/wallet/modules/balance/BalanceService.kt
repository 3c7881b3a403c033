package org.jaltato.wallet.modules.balance

import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.IAdapterManager
import org.jaltato.wallet.core.IBalanceAdapter
import org.jaltato.wallet.core.IWalletManager
import org.jaltato.wallet.core.managers.CurrencyManager
import org.jaltato.wallet.core.managers.MarketKitWrapper
import org.jaltato.wallet.entities.Currency
import org.jaltato.wallet.entities.Wallet

/**
 * Keeps one BalanceItem for each active wallet: its balance and sync state from the wallet's
 * balance adapter, and its price from the price server. Wallets whose adapter is not there yet
 * are left out until the next wallets update or refresh.
 */
class BalanceService(
    private val walletManager: IWalletManager = App.walletManager,
    private val adapterManager: IAdapterManager = App.adapterManager,
    private val marketKit: MarketKitWrapper = App.marketKit,
    private val currencyManager: CurrencyManager = App.currencyManager,
) {
    /**
     * Prices and fiat values are in this currency.
     */
    val baseCurrency: Currency
        get() = currencyManager.baseCurrency

    private val _baseCurrencyFlow = MutableStateFlow(currencyManager.baseCurrency)

    /**
     * The base currency after every change.
     */
    val baseCurrencyFlow: StateFlow<Currency> = _baseCurrencyFlow

    /**
     * The current items, changed in place, so a holder of this list (the dex socket client) sees
     * every update.
     */
    @get:JvmName("allBalanceItemsList")
    val allBalanceItems = CopyOnWriteArrayList<BalanceModule.BalanceItem>()

    fun getAllBalanceItems(): CopyOnWriteArrayList<BalanceModule.BalanceItem> = allBalanceItems

    private val _balanceItemsFlow = MutableStateFlow<List<BalanceModule.BalanceItem>?>(null)

    /**
     * Null until the wallets were read once, then the items after every change.
     */
    val balanceItemsFlow: StateFlow<List<BalanceModule.BalanceItem>?> = _balanceItemsFlow

    val items: List<BalanceModule.BalanceItem>
        get() = allBalanceItems.toList()

    private val disposables = CompositeDisposable()
    private var adapterDisposables = CompositeDisposable()
    private var pricesDisposable: Disposable? = null

    init {
        disposables.add(
            walletManager.activeWalletsUpdatedObservable
                .subscribeOn(Schedulers.io())
                .subscribe({ setWallets(it) }, {})
        )
        disposables.add(
            currencyManager.baseCurrencyUpdatedObservable
                .subscribe({ onBaseCurrencyUpdated(it) }, {})
        )
        setWallets(walletManager.activeWallets)
    }

    /**
     * Reads the wallets anew and asks every adapter to sync again.
     */
    fun refresh() {
        val wallets = walletManager.activeWallets
        setWallets(wallets)
        wallets.forEach { wallet ->
            adapterManager.getAdapterForWallet(wallet)?.refresh()
        }
    }

    fun clear() {
        disposables.clear()
        adapterDisposables.dispose()
        pricesDisposable?.dispose()
    }

    @Synchronized
    private fun setWallets(wallets: List<Wallet>) {
        adapterDisposables.dispose()
        adapterDisposables = CompositeDisposable()

        val items = wallets.mapNotNull { wallet ->
            val adapter = balanceAdapter(wallet) ?: return@mapNotNull null
            adapterDisposables.add(
                // Subscribed at once, so no update between here and reading balanceData is lost.
                Flowable.merge(adapter.balanceUpdatedFlowable, adapter.balanceStateUpdatedFlowable)
                    .subscribe({ updateItem(wallet) }, {})
            )
            val previous = allBalanceItems.firstOrNull { it.wallet == wallet }
            BalanceModule.BalanceItem(wallet, adapter.balanceData, adapter.balanceState, previous?.coinPrice)
        }
        allBalanceItems.clear()
        allBalanceItems.addAll(items)
        emit()
        fetchPrices()
    }

    @Synchronized
    private fun updateItem(wallet: Wallet) {
        val adapter = balanceAdapter(wallet) ?: return
        val index = allBalanceItems.indexOfFirst { it.wallet == wallet }
        if (index < 0) return
        allBalanceItems[index] = allBalanceItems[index].copy(
            balanceData = adapter.balanceData,
            state = adapter.balanceState,
        )
        emit()
    }

    // The prices held are in the old currency: they are dropped and read again.
    @Synchronized
    private fun onBaseCurrencyUpdated(currency: Currency) {
        allBalanceItems.forEachIndexed { index, item ->
            allBalanceItems[index] = item.copy(coinPrice = null)
        }
        emit()
        _baseCurrencyFlow.value = currency
        fetchPrices()
    }

    private fun fetchPrices() {
        val uids = allBalanceItems.map { it.wallet.coin.uid }.distinct()
        if (uids.isEmpty()) return
        pricesDisposable?.dispose()
        pricesDisposable = marketKit.coinPriceMapSingle(uids, baseCurrency.code)
            .subscribeOn(Schedulers.io())
            .subscribe({ prices -> setPrices(prices) }, {})
    }

    @Synchronized
    private fun setPrices(prices: Map<String, io.taldano.marketkit.models.CoinPrice>) {
        allBalanceItems.forEachIndexed { index, item ->
            val price = prices[item.wallet.coin.uid] ?: return@forEachIndexed
            allBalanceItems[index] = item.copy(coinPrice = price)
        }
        emit()
    }

    private fun emit() {
        _balanceItemsFlow.value = allBalanceItems.toList()
    }

    private fun balanceAdapter(wallet: Wallet): IBalanceAdapter? =
        adapterManager.getAdapterForWallet(wallet) as? IBalanceAdapter
}
