package org.jaltato.wallet.modules.qrscanner

import android.net.Uri
import androidx.compose.runtime.MutableState

/**
 * The image picker's answer: shows the picked image and decodes its QR code. A cancelled pick
 * (null) leaves the screen as it was.
 */
internal class LauncherResultCallback(
    private val currentUri: MutableState<Uri?>,
    private val activity: QRPaymentImageScannerActivity
) : (Uri?) -> Unit {
    override fun invoke(uri: Uri?) {
        if (uri == null) return
        currentUri.value = uri
        activity.scanQRFromUri(uri)
    }
}
