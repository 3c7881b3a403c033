/*
 * Opens the system visual media picker through this launcher, restricted to images only. The
 * selected Uri, or null on cancel, is delivered to that launcher's registered result callback.
 */
package org.jaltato.wallet.jaltato.exchanger.profile

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts

class PickImageSecondAction constructor(
    private val launcher: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
) : () -> Unit {
    override fun invoke() {
        launcher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
    }
}
