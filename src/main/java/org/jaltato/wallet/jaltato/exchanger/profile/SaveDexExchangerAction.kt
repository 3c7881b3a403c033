/*
 * Saves the name by passing the text state's value, read at invoke time, to editDexExchanger with
 * an empty second argument.
 */
package org.jaltato.wallet.jaltato.exchanger.profile

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref

class SaveDexExchangerAction(
    private val fragment: ProfileDexFragment,
    private val textState: Ref.ObjectRef<MutableState<String>>
) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.editDexExchanger(textState.element.value, "")
    }
}
