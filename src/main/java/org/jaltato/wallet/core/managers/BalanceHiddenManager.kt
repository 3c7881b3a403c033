/*
 * Keeps the hidden-balance flag in a StateFlow seeded from preferences, defaulting to false when
 * nothing is stored.
 */
package org.jaltato.wallet.core.managers

import android.content.SharedPreferences
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Whether balances are hidden (shown as stars), kept in preferences so it survives restarts.
 */
class BalanceHiddenManager(private val preferences: SharedPreferences) {

    private val _balanceHiddenFlow = MutableStateFlow(preferences.getBoolean(KEY, false))
    val balanceHiddenFlow: StateFlow<Boolean> = _balanceHiddenFlow

    val balanceHidden: Boolean
        get() = _balanceHiddenFlow.value

    fun toggleBalanceHidden() {
        setBalanceHidden(!balanceHidden)
    }

    fun setBalanceHidden(hidden: Boolean) {
        // The preference is written before the flow updates. apply() writes to disk in the
        // background, but later reads see the new value at once.
        preferences.edit().putBoolean(KEY, hidden).apply()
        _balanceHiddenFlow.value = hidden
    }

    private companion object {
        const val KEY = "balance_hidden"
    }
}
