package org.jaltato.wallet.modules.balance

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.IAccountManager
import org.jaltato.wallet.core.managers.BalanceHiddenManager
import org.jaltato.wallet.entities.AccountOrigin
import org.jaltato.wallet.entities.Wallet

/**
 * The balance tab and the token pickers: the cards of the active account's wallets, their total,
 * and the switches for hiding balances, the total's unit and the card order of amounts.
 */
class BalanceViewModel(
    private val service: BalanceService,
    private val viewItemFactory: BalanceViewItemFactory,
    private val balanceHiddenManager: BalanceHiddenManager,
    private val accountManager: IAccountManager,
) : ViewModel() {

    var uiState by mutableStateOf(BalanceUiState(null, false))
        private set

    var totalUiState by mutableStateOf<TotalUIState>(TotalUIState.Visible("", "", true))
        private set

    /**
     * Grows by one on every update of the cards; screens key their header on it.
     */
    var updateCount by mutableIntStateOf(0)
        private set

    /**
     * The cards, null until the wallets were read once.
     */
    val balanceViewItemsList = MutableLiveData<List<BalanceViewItem2>?>(null)

    /**
     * The selected tab of the balance screen: 0 the wallets, 1 the account, 2 the multisig
     * addresses.
     */
    val tabScreen = MutableLiveData<Int?>(0)

    private var totalInCoin = App.preferences.getBoolean(KEY_TOTAL_IN_COIN, false)
    private var balanceViewType = BalanceViewType.entries
        .firstOrNull { it.name == App.preferences.getString(KEY_VIEW_TYPE, null) }
        ?: BalanceViewType.CoinThenFiat

    init {
        viewModelScope.launch {
            service.balanceItemsFlow.collect { items ->
                if (items != null) refreshViewItems(items)
            }
        }
        viewModelScope.launch {
            balanceHiddenManager.balanceHiddenFlow.collect {
                service.balanceItemsFlow.value?.let { refreshViewItems(it) }
            }
        }
        viewModelScope.launch {
            service.baseCurrencyFlow.collect {
                service.balanceItemsFlow.value?.let { refreshViewItems(it) }
            }
        }
    }

    /**
     * The cards as they are now; empty before the wallets were read.
     */
    fun getBalanceViewItems(): List<BalanceViewItem2> = uiState.balanceViewItems ?: emptyList()

    fun onRefresh() {
        if (uiState.isRefreshing) return
        uiState = uiState.copy(isRefreshing = true)
        viewModelScope.launch {
            withContext(Dispatchers.IO) { service.refresh() }
            uiState = uiState.copy(isRefreshing = false)
        }
    }

    fun toggleBalanceVisibility() {
        balanceHiddenManager.toggleBalanceHidden()
    }

    /**
     * Switches the total between the base currency and a coin.
     */
    fun toggleTotalType() {
        totalInCoin = !totalInCoin
        App.preferences.edit().putBoolean(KEY_TOTAL_IN_COIN, totalInCoin).apply()
        service.balanceItemsFlow.value?.let { refreshViewItems(it) }
    }

    /**
     * Switches the cards between coin amount first and fiat value first.
     */
    fun toggleBalanceViewType() {
        balanceViewType = if (balanceViewType == BalanceViewType.CoinThenFiat) {
            BalanceViewType.FiatThenCoin
        } else {
            BalanceViewType.CoinThenFiat
        }
        App.preferences.edit().putString(KEY_VIEW_TYPE, balanceViewType.name).apply()
        service.balanceItemsFlow.value?.let { refreshViewItems(it) }
    }

    fun onSelectTab(tab: Int) {
        tabScreen.value = tab
    }

    /**
     * The wallet to receive to; throws BackupRequiredError while the account's recovery phrase,
     * made in this app, is not backed up.
     */
    fun getWalletForReceive(viewItem: BalanceViewItem2): Wallet {
        val account = viewItem.wallet.account
        if (account.origin == AccountOrigin.Created && !account.isBackedUp && !account.isWatchAccount) {
            throw BackupRequiredError(account, viewItem.coinTitle)
        }
        return viewItem.wallet
    }

    private fun refreshViewItems(items: List<BalanceModule.BalanceItem>) {
        val hidden = balanceHiddenManager.balanceHidden
        val watchAccount = accountManager.activeAccount?.isWatchAccount ?: false
        val viewItems = items.map { item ->
            viewItemFactory.viewItem2(
                item,
                service.baseCurrency,
                hidden,
                watchAccount,
                balanceViewType,
                true,
            )
        }
        uiState = uiState.copy(balanceViewItems = viewItems)
        totalUiState = viewItemFactory.totalUIState(items, service.baseCurrency, hidden, totalInCoin)
        balanceViewItemsList.postValue(viewItems)
        updateCount++
    }

    override fun onCleared() {
        service.clear()
    }

    private companion object {
        const val KEY_TOTAL_IN_COIN = "balance_total_in_coin"
        const val KEY_VIEW_TYPE = "balance_view_type"
    }
}
