/*
 * Opens the system visual media picker through the given launcher, limited to images. The picked
 * Uri, or null if nothing is chosen, goes to the result callback the launcher was registered with.
 */
package org.jaltato.wallet.jaltato.exchanger.profile

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts

class PickImageAction constructor(
    private val launcher: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
) : () -> Unit {
    override fun invoke() {
        launcher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
    }
}
