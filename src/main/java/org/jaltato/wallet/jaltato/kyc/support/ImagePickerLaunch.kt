/*
 * Opens the system photo picker through a registered launcher when invoked.
 */
package org.jaltato.wallet.jaltato.kyc.support

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts

internal class ImagePickerLaunch(
    private val pickImageLauncher: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>
) : () -> Unit {
    override fun invoke() {
        // ImageOnly restricts the picker to images; the chosen Uri, or null if cancelled, reaches
        // the launcher's result callback.
        pickImageLauncher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
    }
}
