package org.jaltato.wallet.jaltato.exchange.p2p.provider

import androidx.compose.runtime.MutableState
import org.jaltato.wallet.core.BaseFragment
import org.jaltato.wallet.jaltato.entities.NumberWrapper
import java.math.BigDecimal

class NewExchangeProviderFragment : BaseFragment() {

    // Small helpers that read the current value of Compose state objects
    // used by the token choice content.
    companion object {

        /**
         * JvmStatic exposes these helpers as static methods on the fragment class, so Java callers
         * need no Companion reference.
         */
        @JvmStatic
        internal fun readTokenFieldValue(state: MutableState<NumberWrapper>): NumberWrapper {
            // Reading value inside a composable records the read, so that caller recomposes
            // whenever this state changes; every helper below behaves the same way.
            return state.value
        }

        @JvmStatic
        private fun readOtherTokenFlag(state: MutableState<Boolean>): Boolean {
            return state.value
        }

        @JvmStatic
        internal fun readOtherTokenFieldValue(state: MutableState<NumberWrapper>): NumberWrapper {
            return state.value
        }

        @JvmStatic
        internal fun readFirstFlag(state: MutableState<Boolean>): Boolean {
            return state.value
        }

        @JvmStatic
        internal fun readSecondFlag(state: MutableState<Boolean>): Boolean {
            return state.value
        }

        @JvmStatic
        internal fun readThirdFlag(state: MutableState<Boolean>): Boolean {
            return state.value
        }

        @JvmStatic
        private fun readDecimalValue(state: MutableState<BigDecimal>): BigDecimal {
            return state.value
        }

        @JvmStatic
        private fun readDecimalFlag(state: MutableState<Boolean>): Boolean {
            return state.value
        }
    }

}
