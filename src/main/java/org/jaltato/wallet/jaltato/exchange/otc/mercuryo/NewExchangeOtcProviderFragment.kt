package org.jaltato.wallet.jaltato.exchange.otc.mercuryo

import org.jaltato.wallet.core.BaseFragment

/**
 * The card buy/sell screen (R.id.newExchangeOtcProviderFragment). For now only the result keys
 * that ExchangeTabScreen reads are here; the screen itself is filled in by the OTC work (issue
 * [8]). The values match DexpayProviderFragment's, so the tab handles both results alike.
 */
class NewExchangeOtcProviderFragment : BaseFragment() {

    companion object {
        val PAIR_TOKEN_OTC_OBJ = "PairExchangerObj"
        val TO_VALUE_OTC = "ToValue"
        val PROVIDER_KEY = "ProviderOTC"
    }
}
