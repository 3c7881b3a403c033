/*
 * Closes the scanner activity when invoked as a no-argument function.
 */
package org.jaltato.wallet.modules.qrscanner

internal class FinishActivityAction(
    private val activity: QRPaymentImageScannerActivity
) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
