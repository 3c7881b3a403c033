package org.jaltato.wallet.jaltato.exchanger.history

import androidx.compose.runtime.MutableState
import androidx.core.util.Pair
import java.text.SimpleDateFormat
import java.util.TimeZone
import org.jaltato.wallet.modules.transactions.TransactionsViewModel

class PeriodPickedAction(
    private val viewModel: TransactionsViewModel,
    private val periodState: MutableState<String>,
) :  (Pair<Long, Long>) -> Unit {
    override fun invoke(p1: Pair<Long, Long>) {
        // Both ends are epoch milliseconds at UTC midnight from the range picker, shown in UTC
        // with two-digit day, month and year.
        val dateFormat = SimpleDateFormat("dd.MM.yy").apply { timeZone = TimeZone.getTimeZone("UTC") }
        val from = dateFormat.format(p1.first)
        val to = dateFormat.format(p1.second)
        periodState.value = "$from - $to"
        viewModel.setPeriod(p1.first, p1.second)
    }
}
