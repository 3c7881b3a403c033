/*
 * Writes each edited name into the shared text state held by the ref.
 */
package org.jaltato.wallet.jaltato.exchanger.profile

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref

class NameTextChangeHandler(
    private val textState: Ref.ObjectRef<MutableState<String>>
) : (String) -> Unit {
    override fun invoke(textValue: String) {
        // Newline characters are stripped, so typing "a\nb" stores "ab".
        textState.element.value = textValue.replace("\n", "")
    }
}
