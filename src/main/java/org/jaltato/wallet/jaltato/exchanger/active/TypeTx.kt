/*
 * Lists the transaction filter categories, each tied to a string resource. toString resolves that
 * resource through the application instance whenever it is called.
 */
package org.jaltato.wallet.jaltato.exchanger.active

import org.jaltato.wallet.R
import org.jaltato.wallet.core.App

enum class TypeTx(private val mResourceId: Int) {
    All(R.string.all),
    Reserving(R.string.reserving),
    Processing(R.string.processing),
    Dispute(R.string.dispute);

    override fun toString(): String {
        return App.instance.getString(mResourceId)
    }
}
