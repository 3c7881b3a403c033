/*
 * Copies the QR image for the fragment's code to the clipboard when the screen's copy button
 * invokes this no-argument function. The image is downloaded on an io thread, and the copy runs
 * there too. Only the success message is posted back to the view.
 */
package org.jaltato.wallet.jaltato.payment.select

import android.annotation.SuppressLint
import androidx.compose.ui.platform.ComposeView
import io.reactivex.schedulers.Schedulers
import io.taldano.core.helpers.HudHelper
import org.jaltato.wallet.R
import org.jaltato.wallet.jaltato.network.DexApi
import org.jaltato.wallet.ui.helpers.TextHelper

internal class CopyQrAction(
        private val fragment: QrDetailDialogFragment,
        private val view: ComposeView
) : () -> Unit {
    @SuppressLint("CheckResult")
    override fun invoke() {
        fragment.getBitmapFromURL(DexApi.imageQr(fragment.qrCode))
                .subscribeOn(Schedulers.io())
                .subscribe(
                        { bitmap ->
                            TextHelper.copyImageToClipboard(view.context, bitmap)
                            // The success callback runs on an io scheduler thread, so the message
                            // is posted to the view's thread before it touches the UI.
                            view.post {
                                // The dialog may be gone by the time the download ends, and
                                // requireView throws when the view is null.
                                if (fragment.isAdded && fragment.view != null) {
                                    HudHelper.showSuccessMessage(
                                            fragment.requireView(),
                                            R.string.Hud_Text_Copied
                                    )
                                }
                            }
                        },
                        {}
                )
    }
}
