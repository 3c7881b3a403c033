package org.jaltato.wallet.modules.balance

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import io.taldano.marketkit.models.CoinPrice
import org.jaltato.wallet.core.AdapterState
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.BalanceData
import org.jaltato.wallet.entities.Wallet

object BalanceModule {

    /**
     * Makes the view model that tells whether there is an active account (the main screen and the
     * transactions tab ask it).
     */
    class AccountsFactory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return BalanceAccountsViewModel(App.accountManager, App.walletManager) as T
        }
    }

    /**
     * Makes the balance view model of the active account's wallets, on a service of its own.
     */
    class Factory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            val service = BalanceService()
            return BalanceViewModel(
                service,
                BalanceViewItemFactory(),
                App.balanceHiddenManager,
                App.accountManager,
            ) as T
        }
    }

    /**
     * One wallet of the active account with what its adapter last told: the balance, the sync
     * state and, when the price server knew it, the coin's price in the base currency.
     */
    data class BalanceItem(
        val wallet: Wallet,
        val balanceData: BalanceData,
        val state: AdapterState,
        val coinPrice: CoinPrice? = null,
    ) {
        /**
         * The total balance in the base currency; null without a price.
         */
        val fiatValue get() = coinPrice?.value?.let { balanceData.total.multiply(it) }
    }
}

/**
 * What the main screen shows: the create/import screen when there is no active account,
 * otherwise the wallets of the active one.
 */
sealed class BalanceScreenState {
    data object NoAccount : BalanceScreenState()
    data class HasAccount(val accountViewItem: AccountViewItem) : BalanceScreenState()
}

/**
 * The active account as the balance screen shows it.
 */
data class AccountViewItem(
    val id: String,
    val name: String,
    val isWatchAccount: Boolean,
)

/**
 * Which amount a balance card shows first: the coin amount (with the fiat value below it) or the
 * fiat value (with the coin amount below it).
 */
enum class BalanceViewType {
    CoinThenFiat,
    FiatThenCoin;
}

/**
 * The whole balance screen state: the cards (null until the first wallets are read) and whether
 * a refresh is running.
 */
data class BalanceUiState(
    val balanceViewItems: List<BalanceViewItem2>?,
    val isRefreshing: Boolean,
)

/**
 * The total of all cards: hidden when the user hid balances, otherwise the primary amount (in
 * the base currency, or in the chosen coin) and the secondary one, dimmed while any wallet is
 * still syncing or a price is missing.
 */
sealed class TotalUIState {
    data class Visible(
        val primaryAmountStr: String,
        val secondaryAmountStr: String,
        val dimmed: Boolean,
    ) : TotalUIState()

    data object Hidden : TotalUIState()
}

/**
 * Thrown when an action needs the recovery phrase backed up first: account and coinTitle fill
 * the explanation shown instead.
 */
class BackupRequiredError(val account: org.jaltato.wallet.entities.Account, val coinTitle: String) :
    Exception("Backup required for ${account.name}")
