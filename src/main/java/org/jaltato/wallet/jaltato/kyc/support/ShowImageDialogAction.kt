/*
 * Opens the image dialog by setting its shared visibility flag to true when invoked.
 */
package org.jaltato.wallet.jaltato.kyc.support

import androidx.compose.runtime.MutableState

internal class ShowImageDialogAction(
    private val imageDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        imageDialog.value = true
    }
}
