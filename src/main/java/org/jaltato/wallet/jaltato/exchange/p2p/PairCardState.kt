package org.jaltato.wallet.jaltato.exchange.p2p

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import org.jaltato.wallet.modules.balance.BalanceViewItem2

// Readers and writers of the pair card's states, used by the PairCard* actions.

fun pairCardFromBalance(state: State<BalanceViewItem2?>): BalanceViewItem2? = state.value

fun pairCardToBalance(state: State<BalanceViewItem2?>): BalanceViewItem2? = state.value

fun reserveText(state: State<String?>): String? = state.value

fun MutableState<Boolean>.setPairCardError(value: Boolean) {
    this.value = value
}
