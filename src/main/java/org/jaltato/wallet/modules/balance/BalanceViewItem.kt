package org.jaltato.wallet.modules.balance

/**
 * The older name of the balance card item: screens that receive it through a bundle (under
 * "fromCoin") are handed a BalanceViewItem2.
 */
typealias BalanceViewItem = BalanceViewItem2
