/*
 * Four transaction categories, each labelled by a string resource.
 */
package org.jaltato.wallet.jaltato.exchange.active

import androidx.annotation.StringRes
import org.jaltato.wallet.R
import org.jaltato.wallet.core.App

enum class ConfirmTxType(@StringRes private val mResourceId: Int) {
    All(R.string.all),
    Unpaid(R.string.unpaid),
    Processing(R.string.processing),
    Dispute(R.string.dispute);

    override fun toString(): String {
        // Looks up the resource on each call, so the label comes from the app's current resources.
        return App.instance.getString(mResourceId)
    }
}
