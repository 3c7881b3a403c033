package org.jaltato.wallet.modules.managewallets

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.taldano.marketkit.models.Token
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.jaltato.wallet.core.Clearable
import org.jaltato.wallet.core.getBadge
import org.jaltato.wallet.core.getType
import org.jaltato.wallet.jaltato.models.ReserveCoin

class ManageWalletsViewModel(
    private val service: ManageWalletsService,
    private val clearables: List<Clearable>,
) : ViewModel() {

    /** The tokens the account can hold, each with whether it is enabled. */
    val itemsFlow = service.itemsFlow

    /**
     * Enables the wallet of the exchange server's coin: among the tokens of the coin with this
     * ticker, the one whose badge equals networkType (a token without a badge: whose coin uid
     * equals uuid) on the network named networkName. Nothing is enabled when none matches.
     */
    fun enable(coin: ReserveCoin) {
        val ticker = coin.ticker ?: return
        viewModelScope.launch(Dispatchers.IO) {
            service.setFilter(ticker)
            tokenOf(coin, ticker)?.let { service.enable(it) }
        }
    }

    fun enable(token: Token) {
        service.enable(token)
    }

    fun disable(token: Token) {
        service.disable(token)
    }

    private fun tokenOf(coin: ReserveCoin, ticker: String): Token? =
        service.fullCoins
            .filter { it.coin.code.equals(ticker, ignoreCase = true) }
            .flatMap { it.tokens }
            .firstOrNull { token ->
                val badgeMatches = getBadge(token)?.equals(coin.networkType, ignoreCase = true)
                    ?: token.coin.uid.equals(coin.uuid, ignoreCase = true)
                badgeMatches && getType(token.blockchainType).equals(coin.networkName, ignoreCase = true)
            }

    override fun onCleared() {
        clearables.forEach(Clearable::clear)
    }
}
