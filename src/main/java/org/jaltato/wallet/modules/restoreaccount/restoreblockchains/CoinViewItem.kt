package org.jaltato.wallet.modules.restoreaccount.restoreblockchains

import java.math.BigDecimal
import org.jaltato.wallet.modules.market.ImageSource

/**
 * One row of a coin list: [item] is what the row stands for (a token). [blockchainType] is the
 * label shown beside the title: the token's badge ("ERC20", ...), "FIAT" for a currency, or null.
 * [balance] is filled in by lists that show the wallet's balance.
 */
class CoinViewItem<T>(
    val item: T,
    val imageSource: ImageSource,
    val title: String,
    val subtitle: String,
    val enabled: Boolean,
    val showWarning: Boolean = false,
    val hasInfo: Boolean = false,
    val blockchainType: String? = null,
) {
    var balance: BigDecimal? = null

    val label: String? get() = blockchainType
}
