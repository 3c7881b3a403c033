/*
 * Builds the list of tokens shown on the token picker and publishes it through LiveData. Two
 * collectors, one on the wallet service's item flow and one on the balance flow, both re-run sync
 * over the service's current items, so a balance change rebuilds the list even when the items did
 * not change. sync turns each item into a CoinViewItem, then trims, extends and orders the list
 * according to SelectTokenFragment.requestKey, the coin chosen on the other side (set by fromCoin)
 * and the text filter (set by updateFilter). The clearables passed in are cleared once the
 * ViewModel is cleared.
 */
package org.jaltato.wallet.jaltato.selectcoin

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.taldano.marketkit.models.BlockchainType
import io.taldano.marketkit.models.Token
import java.math.BigDecimal
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.Clearable
import org.jaltato.wallet.core.getBadge
import org.jaltato.wallet.core.getIconPlaceholder
import org.jaltato.wallet.core.getType
import org.jaltato.wallet.jaltato.entities.iconUrl
import org.jaltato.wallet.jaltato.exchange.p2p.utils.CoinSelected
import org.jaltato.wallet.jaltato.exchange.p2p.utils.FiatMapper
import org.jaltato.wallet.jaltato.models.FiatItem
import org.jaltato.wallet.modules.balance.BalanceModule
import org.jaltato.wallet.modules.balance.BalanceService
import org.jaltato.wallet.modules.balance.BalanceViewItem2
import org.jaltato.wallet.modules.balance.BalanceViewItemFactory
import org.jaltato.wallet.modules.balance.BalanceViewType
import org.jaltato.wallet.modules.managewallets.ManageWalletsService
import org.jaltato.wallet.modules.market.ImageSource
import org.jaltato.wallet.modules.restoreaccount.restoreblockchains.CoinViewItem

class ManageTokensViewModel(
    private var balanceService: BalanceService,
    private val service: ManageWalletsService,
    private val clearables: List<Clearable>,
) : ViewModel() {

    /**
     * Written only by sync through postValue, so it may be set from any thread; if several posts
     * happen before the main thread runs, only the last value is delivered.
     */
    val viewItemsLiveData = MutableLiveData<List<CoinViewItem<Token>>>()

    /**
     * Null means no text filter in the exchanger branches. An empty string behaves the same,
     * because every code contains the empty string.
     */
    var filter: String? = null
    /**
     * The token already picked on the other side of the pair; null means nothing is excluded.
     */
    private var selectedCoin: CoinSelected? = null

    init {
        viewModelScope.launch {
            service.itemsFlow.collect {
                sync(it)
            }
        }
        // Passes service.items rather than the emitted balances, because sync reads balances
        // straight from balanceService while building the exchanger list.
        viewModelScope.launch {
            balanceService.balanceItemsFlow.collect {
                sync(service.items)
            }
        }
    }

    /**
     * Makes a new factory on each call and fixes the display to coin-then-fiat, using the current
     * hidden-balance flag and watch-account state.
     */
    private fun updateBalanceViewItem(balanceItem: BalanceModule.BalanceItem): BalanceViewItem2 {
        return BalanceViewItemFactory().viewItem2(
            balanceItem,
            balanceService.baseCurrency,
            App.balanceHiddenManager.balanceHidden,
            balanceItem.wallet.account.isWatchAccount,
            BalanceViewType.CoinThenFiat,
            true
        )
    }

     /**
      * Recomputed on every read from a copy of the service's balance items, so callers get a fresh
      * snapshot each time.
      */
     val balanceItems: List<BalanceViewItem2> get()  = balanceService.allBalanceItems.toList().map {
         updateBalanceViewItem(it)
    }

    data class BirthdayHeightViewItem(
        val blockchainIcon: ImageSource,
        val blockchainName: String,
        val birthdayHeight: String
    )

    /**
     * Stores the selection and rebuilds at once, so the excluded token changes without waiting for
     * a flow emission.
     */
    fun fromCoin(from: CoinSelected?) {
        this.selectedCoin = from
        sync(service.items)
    }

    private fun sync(items: List<ManageWalletsService.Item>) {
        val viewItemsMap = items.map(::viewItem)
        Log.e("requestKey", "requestKey items.size:${items.size}")
        Log.e("requestKey", "requestKey viewItemsMap.size:${viewItemsMap.size}")
        // The key is read from SelectTokenFragment's shared state on every sync, so it must be set
        // before the collectors first emit or the fallback branch returns every item unfiltered.
        val filteredMap = when (SelectTokenFragment.requestKey) {
            SelectTokenFragment.TO_REQUEST_KEY_P2P -> {
                // Removes the token already chosen on the other side, matched by ticker and chain
                // together. With no selection the ticker comparison against null is false, so
                // nothing is removed.
                viewItemsMap.filterNot {
                    val coinTicker = it.item.coin.code
                    coinTicker == selectedCoin?.ticker && it.item.blockchainType.getType() == selectedCoin?.networkName
                } + if (selectedCoin?.isFiat() == true){
                    emptyList()
                }else{
                    fiats()
                }
            }

            // Same exclusion as the P2P case, but no fiat rows are added.
            SelectTokenFragment.TO_REQUEST_KEY_DEX -> {
                viewItemsMap.filterNot {
                    val coinTicker = it.item.coin.code
                    coinTicker == selectedCoin?.ticker && it.item.blockchainType.getType() == selectedCoin?.networkName
                }
            }

            SelectTokenFragment.FROM_REQUEST_KEY_EXCHANGER ->
                (viewItemsMap + fiats()).filter {
                    if (filter != null)
                        it.item.coin.code.contains(filter!!, true)
                    else
                        true
                }.sortedWith(compareBy {
                    if (filter.isNullOrEmpty()) {
                        null
                    } else {
                        it.item.coin.code.length
                    }
                })

            SelectTokenFragment.TO_REQUEST_KEY_EXCHANGER -> {
                (viewItemsMap.filter { fullCoin ->
                    Log.e("balanceService.allBalanceItems", "balanceService.allBalanceItems SIZE:${balanceService.allBalanceItems.size}")
                    // Matches the wallet whose token is this row's token and has a positive
                    // available amount; with no such wallet the row is dropped below.
                    val balance = balanceService.allBalanceItems.firstOrNull {
                        Log.e("balanceService.allBalanceItems", "it.wallet.coin.name:${it.wallet.coin.name} fullCoin.item.coin.name:${fullCoin.item.coin.name}")
                        // The wallet of the row's token, with a positive available amount.
                        it.wallet.token == fullCoin.item && it.balanceData.available > BigDecimal.ZERO
                    }
                    balance?.apply {
                        // Side effect inside the filter: the row's balance is set to the wallet's
                        // total, not its available amount.
                        fullCoin.balance = balanceData.total
                    }
                    // Only these chain types are kept; any other type is dropped even if it has a
                    // balance.
                    val available = when (fullCoin.item.blockchainType) {
                        is BlockchainType.Ton,
                        is BlockchainType.Polygon,
                        is BlockchainType.ArbitrumOne,
                        is BlockchainType.Solana,
                        is BlockchainType.Avalanche,
                        is BlockchainType.Optimism,
                        is BlockchainType.Gnosis,
                        is BlockchainType.Fantom,
                        is BlockchainType.BinanceChain,
                        is BlockchainType.Xdc,
                        is BlockchainType.Bitcoin,
                        is BlockchainType.Ethereum,
                        is BlockchainType.Litecoin,
                        is BlockchainType.Dash,
                        is BlockchainType.Zcash,
                        is BlockchainType.ECash,
                        is BlockchainType.BitcoinCash,
                        is BlockchainType.Tron,
                        is BlockchainType.BinanceSmartChain -> true
                        else -> false
                    }
                    // The other side's coin is excluded by matching code and label against its
                    // ticker and badge. Every other row stays only if it has a funded wallet and a
                    // listed chain.
                    if (fullCoin.item.coin.code == selectedCoin?.ticker && fullCoin.label == selectedCoin?.badge()) false
                    else balance != null && available
                } +
                        if (selectedCoin?.isFiat() == true)
                            emptyList()
                        else
                            fiats())
                    .filter {
                        if (filter != null)
                            it.item.coin.code.contains(filter!!, true)
                        else
                            true
                    }.sortedWith(compareBy {
                        if (filter.isNullOrEmpty()) {
                            null
                        } else {
                            it.item.coin.code.length
                        }
                    })
            }

            // Fiat entries only; no token items are used.
            SelectTokenFragment.POOL_REQUEST_KEY_EXCHANGER_FIAT -> fiats()
            else -> viewItemsMap
        }

        viewItemsLiveData.postValue(filteredMap)
    }

    /**
     * The enabled flag and info availability come from the service item; the remaining boolean is
     * always false here.
     */
    private fun viewItem(item: ManageWalletsService.Item) = CoinViewItem(
        item.token,
        ImageSource.Remote(item.token.coin.iconUrl, item.token.getIconPlaceholder()),
        item.token.coin.code,
        item.token.blockchain.name,
        item.enabled,
        false,
        item.hasInfo,
        item.token.getBadge()
    )

    fun enable(token: Token) {
        service.enable(token)
    }

    fun disable(token: Token) {
        service.disable(token)
    }

    /**
     * Only stores the text and forwards it to the service. This method does not call sync itself;
     * the stored value is used at the next sync.
     */
    fun updateFilter(filter: String) {
        this.filter = filter
        service.setFilter(filter)
    }

    /**
     * False when the service has no account type.
     */
    val addTokenEnabled get() = service.accountType?.canAddTokens ?: false

    override fun onCleared() {
        clearables.forEach(Clearable::clear)
    }

    /**
     * Builds new view items on each call, in this fixed order of codes, through FiatMapper.
     */
    private fun fiats(): List<CoinViewItem<Token>> {
        val list = listOf(
            "AUD",
            "BGN",
            "BRL",
            "CAD",
            "CHF",
            "CZK",
            "DKK",
            "EUR",
            "GBP",
            "GHS",
            "HKD",
            "JPY",
            "KRW",
            "MXN",
            "NGN",
            "PLN",
            "RUB",
            "SEK",
            "TRY",
            "THB",
            "UAH",
            "USD",
            "VND"
        )
        val base = FiatMapper.Base()
        return list.map { code -> base.fiatToCoinViewItem(FiatItem(code)) }
    }

    /**
     * Converts a picked row into a balance view item through FiatMapper. The list's state is not
     * consulted.
     */
    fun mapper(selectCoin: CoinViewItem<Token>): BalanceViewItem2 {
       return FiatMapper.Base().fullCoinToBVI1(selectCoin)
    }
}
