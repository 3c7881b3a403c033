/*
 * Crosses two sources into one StateFlow of items: the coins FullCoinsProvider returns for the
 * current filter, and this account's active wallets from the wallet manager. Turning a token off
 * deletes its wallet at once, but turning one on only asks RestoreSettingsService. The approve
 * stream subscribed in init is the only path that stores settings and saves a wallet, and a
 * rejection just rebuilds the items. Wallet changes reach the list through
 * activeWalletsUpdatedObservable, and clear stops all three subscriptions.
 */
package org.jaltato.wallet.modules.managewallets

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.taldano.marketkit.models.FullCoin
import io.taldano.marketkit.models.Token
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.jaltato.wallet.core.Clearable
import org.jaltato.wallet.core.IAccountManager
import org.jaltato.wallet.core.IWalletManager
import org.jaltato.wallet.core.factories.AccountFactory
import org.jaltato.wallet.core.managers.CoinManager
import org.jaltato.wallet.core.managers.MarketKitWrapper
import org.jaltato.wallet.core.managers.WalletManager
import org.jaltato.wallet.entities.Account
import org.jaltato.wallet.entities.AccountType
import org.jaltato.wallet.entities.Wallet
import org.jaltato.wallet.modules.enablecoin.restoresettings.RestoreSettingsService
import org.jaltato.wallet.modules.receivemain.FullCoinsProvider

/**
 * The tokens the account can hold, each marked enabled when the account has a wallet of it.
 * Enabling asks the restore settings service first (a Zcash wallet may need a birthday height);
 * the wallet is saved once the settings are approved.
 */
class ManageWalletsService(
    private val walletManager: IWalletManager,
    private val restoreSettingsService: RestoreSettingsService,
    private val fullCoinsProvider: FullCoinsProvider?,
    private val account: Account?,
) : Clearable {

    /** The form that reads the active account from [accountManager]. */
    constructor(
        restoreSettingsService: RestoreSettingsService,
        accountManager: IAccountManager,
        walletManager: IWalletManager,
        marketKit: MarketKitWrapper,
        coinManager: CoinManager,
        @Suppress("UNUSED_PARAMETER") accountFactory: AccountFactory,
    ) : this(
        walletManager,
        restoreSettingsService,
        accountManager.activeAccount?.let { FullCoinsProvider(marketKit, it, coinManager, walletManager) },
        accountManager.activeAccount,
    )

    /**
     * hasInfo is true only for enabled Zcash tokens, as set in sync.
     */
    data class Item(val token: Token, val enabled: Boolean, val hasInfo: Boolean)

    private val disposables = CompositeDisposable()
    private val _itemsFlow = MutableStateFlow<List<Item>>(emptyList())
    val itemsFlow: StateFlow<List<Item>> = _itemsFlow

    val items: List<Item> get() = _itemsFlow.value

    var fullCoins: List<FullCoin> = emptyList()
        private set

    /** Setting the filter reads the coins again. */
    @set:JvmName("changeFilter")
    var filter: String = ""
        set(value) {
            // The service itself is the lock, shared with the wallets subscription. A filter
            // change and a wallet update therefore cannot interleave between reading coins and
            // publishing items.
            synchronized(this) {
                field = value
                // The query is set before syncFullCoins so that getItems returns the filtered
                // coins.
                fullCoinsProvider?.setQuery(value)
                syncFullCoins()
                sync()
            }
        }

    val accountType: AccountType? get() = account?.type

    private var wallets: Set<Wallet> = emptySet()

    init {
        // Wallets are loaded before the first sync so the initial items carry correct enabled
        // flags.
        wallets = activeWallets()
        syncFullCoins()
        sync()

        // The empty error handler ignores a failure, after which this stream delivers no more
        // updates.
        disposables.add(
            walletManager.activeWalletsUpdatedObservable
                .subscribeOn(Schedulers.io())
                .subscribe({
                    synchronized(this) {
                        wallets = activeWallets(it)
                        syncFullCoins()
                        sync()
                    }
                }, {})
        )
        disposables.add(
            restoreSettingsService.approveSettingsObservable
                .subscribeOn(Schedulers.io())
                .subscribe({ enable(it.token, it.settings) }, {})
        )
        // Rebuilds the items from the unchanged coins and wallets.
        disposables.add(
            restoreSettingsService.rejectApproveSettingsObservable
                .subscribeOn(Schedulers.io())
                .subscribe({ sync() }, {})
        )
    }

    fun setFilter(filter: String) {
        this.filter = filter
    }

    fun enable(token: Token) {
        val account = account ?: return
        // Only requests approval; the wallet is saved later, when the approve stream calls the
        // private enable.
        restoreSettingsService.approveSettings(token, account)
    }

    fun disable(token: Token) {
        // A token without a wallet in this account is ignored. The wallets field is not edited
        // here; the list changes when the manager emits its update.
        val wallet = wallets.firstOrNull { it.token == token } ?: return
        manager().delete(listOf(wallet))
    }

    private fun enable(token: Token, settings: org.jaltato.wallet.modules.enablecoin.restoresettings.RestoreSettings) {
        val account = account ?: return
        if (!settings.isEmpty()) {
            restoreSettingsService.save(settings, account, token.blockchainType)
        }
        // An already enabled token gets no second wallet, though non-empty settings above are
        // still saved.
        if (wallets.any { it.token == token }) return
        manager().save(listOf(Wallet(token, account)))
    }

    /** The wallet manager that stores wallets; the app's App.walletManager is one. */
    private fun manager(): WalletManager =
        walletManager as? WalletManager
            ?: throw IllegalStateException("Wallets can only be saved by a WalletManager")

    /**
     * Keeps only wallets of this account; with no account, none match.
     */
    private fun activeWallets(all: List<Wallet> = walletManager.activeWallets): Set<Wallet> =
        all.filter { it.account.id == account?.id }.toSet()

    private fun syncFullCoins() {
        fullCoins = fullCoinsProvider?.getItems() ?: emptyList()
    }

    private fun sync() {
        val enabledTokens = wallets.map { it.token }.toSet()
        // Example: coins with tokens [A, B] and [C] and a wallet of B give items A off, B on and C
        // off, and B has info only if its blockchain is Zcash.
        _itemsFlow.value = fullCoins.flatMap { fullCoin ->
            fullCoin.tokens.map { token ->
                val enabled = token in enabledTokens
                Item(token, enabled, enabled && token.blockchainType == io.taldano.marketkit.models.BlockchainType.Zcash)
            }
        }
    }

    override fun clear() {
        disposables.clear()
    }
}
