package org.jaltato.wallet.jaltato.exchange.dex

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import org.jaltato.wallet.jaltato.entities.NumberWrapper
import org.jaltato.wallet.modules.balance.BalanceViewItem2

// The DEX pair card's state readers and writer, which its click and input handlers call.

fun dexPairCardFromBalance(fromBalance: State<BalanceViewItem2?>): BalanceViewItem2? = fromBalance.value

fun dexPairCardToBalance(toBalance: State<BalanceViewItem2?>): BalanceViewItem2? = toBalance.value

fun dexPairCardReserve(reserve: State<NumberWrapper?>): NumberWrapper? = reserve.value

fun setDexPairCardError(onError: MutableState<Boolean>, value: Boolean) {
    onError.value = value
}
