package org.jaltato.wallet.jaltato.exchange.otc.dexpay

import org.jaltato.wallet.core.BaseFragment

class DexpayProviderFragment: BaseFragment() {
    // Keys exposed through the companion object
    companion object {

        /**
         * Plain val, not const, so Java callers read these through Companion getters.
         */
        val PROVIDER_KEY: String = ""
        val PAIR_TOKEN_OTC_OBJ = ""
        val TO_VALUE_OTC = ""

    }

}
