/*
 * Empties the shared name text by writing an empty string into the MutableState that the ref
 * currently points to.
 */
package org.jaltato.wallet.jaltato.exchanger.profile

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref

class ClearNameTextAction(
    private val textState: Ref.ObjectRef<MutableState<String>>
) : () -> Unit {
    override fun invoke() {
        textState.element.value = ""
    }
}
