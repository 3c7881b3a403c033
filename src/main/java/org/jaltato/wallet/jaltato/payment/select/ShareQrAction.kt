/*
 * Downloads the QR image for the fragment's code on an io thread when the share button invokes it.
 * It then passes the bitmap and the view's context to the fragment's sharePalette.
 */
package org.jaltato.wallet.jaltato.payment.select

import android.annotation.SuppressLint
import androidx.compose.ui.platform.ComposeView
import io.reactivex.schedulers.Schedulers
import org.jaltato.wallet.jaltato.network.DexApi

internal class ShareQrAction(
        private val fragment: QrDetailDialogFragment,
        private val view: ComposeView
) : () -> Unit {
    @SuppressLint("CheckResult")
    override fun invoke() {
        fragment.getBitmapFromURL(DexApi.imageQr(fragment.qrCode))
                .subscribeOn(Schedulers.io())
                .subscribe(
                        { it -> fragment.sharePalette(view.context, it) },
                        {}
                )
    }
}
