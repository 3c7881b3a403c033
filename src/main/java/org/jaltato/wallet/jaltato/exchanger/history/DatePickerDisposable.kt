/*
 * Dismisses the range picker stored in the shared reference when the effect is disposed, and does
 * nothing if none was created.
 */
package org.jaltato.wallet.jaltato.exchanger.history

import androidx.compose.runtime.DisposableEffectResult
import androidx.core.util.Pair
import com.google.android.material.datepicker.MaterialDatePicker
import kotlin.jvm.internal.Ref

class DatePickerDisposable(
    private val datePicker: Ref.ObjectRef<MaterialDatePicker<Pair<Long, Long>>>,
): DisposableEffectResult {
    override fun dispose() {
        datePicker.element?.dismiss()
    }
}
