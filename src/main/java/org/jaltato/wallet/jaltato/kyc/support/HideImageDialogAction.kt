/*
 * Closes the image dialog by setting its shared visibility flag to false when invoked.
 */
package org.jaltato.wallet.jaltato.kyc.support

import androidx.compose.runtime.MutableState

internal class HideImageDialogAction(
    private val imageDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        imageDialog.value = false
    }
}
