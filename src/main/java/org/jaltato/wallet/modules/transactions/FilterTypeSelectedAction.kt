/*
 * Passes the chosen filter type to the view model along with the exchanger flag, which is read
 * from the shared reference at call time.
 */
package org.jaltato.wallet.modules.transactions

import kotlin.jvm.internal.Ref

internal class FilterTypeSelectedAction(
    private val viewModel: TransactionsViewModel,
    private val currentExchanger: Ref.ObjectRef<Boolean>,
) : (FilterTransactionType) -> Unit {
    override fun invoke(it: FilterTransactionType) {
        viewModel.setFilterTransactionType(it, currentExchanger.element)
    }

}
