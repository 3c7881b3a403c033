/*
 * Opens the system photo picker limited to images; the chosen Uri, or null if the picker is
 * dismissed, goes to the launcher's result callback.
 */
package org.jaltato.wallet.jaltato.chat

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts

class PickImageAction(private val pickImageLauncher: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>) : Function0<Unit> {
    override fun invoke() {
        this.pickImageLauncher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
    }
}
