/*
 * Hides the image dialog by setting its shared Compose state flag to false.
 */
package org.jaltato.wallet.jaltato.chat

import androidx.compose.runtime.MutableState

class CloseImageDialogAction(private val imageDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        imageDialog.value = false
    }
}
