/*
 * WalletKey maps every item to null, whatever its type or value.
 */
package org.jaltato.wallet.modules.balance.ui

internal object WalletKey : (Any) -> Nothing? {
    override fun invoke(item: Any): Nothing? {
        return null
    }
}
