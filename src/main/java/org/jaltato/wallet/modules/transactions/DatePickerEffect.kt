/*
 * Builds and shows a Material date range picker from inside a disposable effect, but only when a
 * FragmentManager is available; without one nothing is shown and disposal does nothing. Confirming
 * a range writes a "dd.MM.yy - dd.MM.yy" label into period and then passes the raw millisecond
 * bounds to the view model. Any dismissal resets drpDialog to false, so the caller can drop the
 * effect.
 */
package org.jaltato.wallet.modules.transactions

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.core.util.Pair
import androidx.fragment.app.FragmentManager
import com.google.android.material.datepicker.MaterialDatePicker
import java.text.SimpleDateFormat
import java.util.TimeZone
import org.jaltato.wallet.R

// Shows the date range picker and dismisses it when the effect leaves the composition.
fun DisposableEffectScope.DatePickerEffect(fragmentManager: FragmentManager?,
                                           viewModel: TransactionsViewModel,
                                           period: MutableState<String>,
                                           drpDialog: MutableState<Boolean>): DisposableEffectResult {
    // Held outside the builder chain so that the onDispose block can reach it; it stays null when
    // fragmentManager is null.
    var datePicker: MaterialDatePicker<Pair<Long, Long>>? = null
    datePicker =
        if (fragmentManager != null) MaterialDatePicker.Builder.dateRangePicker()
            .setTheme(R.style.ThemeOverlay_MaterialComponents_MaterialCalendar)
            .build().apply {
                addOnPositiveButtonClickListener {
                    // The selection values are epoch milliseconds at UTC midnight, formatted here
                    // with the default locale in UTC.
                    val formatter = SimpleDateFormat("dd.MM.yy").apply { timeZone = TimeZone.getTimeZone("UTC") }
                    // For example, a first value of 0 is midnight UTC on 1 January 1970 and
                    // formats as "01.01.70".
                    val dateFrom = formatter.format(it.first)
                    val dateTo = formatter.format(it.second)
                    period.value = "$dateFrom - $dateTo"
                    viewModel.setPeriod(it.first, it.second)
                }
                addOnDismissListener { drpDialog.value = false }
                // The fragment tag is the runtime class name of the effect scope.
                show(fragmentManager, this@DatePickerEffect::class.java.name)
            } else null
    return onDispose {
        datePicker?.dismiss()
    }
}
