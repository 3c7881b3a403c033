/*
 * Acts as the body of a DisposableEffect that opens a date range picker. A picked range goes to
 * PeriodPickedAction, which sets periodState and the view model's period. Any dismissal resets
 * drpDialogState. The picker sits in a Ref that the returned DatePickerDisposable also holds, so
 * disposing the effect closes a dialog that is still open.
 */
package org.jaltato.wallet.jaltato.exchanger.history

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.core.util.Pair
import androidx.fragment.app.FragmentManager
import com.google.android.material.datepicker.MaterialDatePicker
import kotlin.jvm.internal.Ref
import org.jaltato.wallet.R
import org.jaltato.wallet.modules.transactions.TransactionsViewModel

class DatePickerEffect(
    private val fragmentManager: FragmentManager?,
    private val viewModel: TransactionsViewModel,
    private val periodState: MutableState<String>,
    private val drpDialogState: MutableState<Boolean>,
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(p1: DisposableEffectScope): DisposableEffectResult {
        // The Ref is shared with the disposable, so the same picker can be dismissed later.
        val datePicker = Ref.ObjectRef<MaterialDatePicker<Pair<Long, Long>>>()
        // With no FragmentManager, no picker is shown and the Ref stays empty.
        if (null != fragmentManager) {
            datePicker.element = MaterialDatePicker.Builder.dateRangePicker()
                .setTheme(R.style.ThemeOverlay_MaterialComponents_MaterialCalendar)
                .build()
            datePicker.element!!
                .addOnPositiveButtonClickListener(PeriodPickedAction(viewModel, periodState))
            datePicker.element!!
                .addOnDismissListener { drpDialogState.value = false }
            datePicker.element?.show(fragmentManager, p1.javaClass.name)
        }
        return DatePickerDisposable(datePicker)
    }
}
