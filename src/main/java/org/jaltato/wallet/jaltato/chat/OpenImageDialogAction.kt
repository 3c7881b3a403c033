/*
 * Shows the image dialog by setting the shared state flag to true.
 */
package org.jaltato.wallet.jaltato.chat

import androidx.compose.runtime.MutableState

class OpenImageDialogAction(private val imageDialog: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() {
        imageDialog.value = true
    }
}
