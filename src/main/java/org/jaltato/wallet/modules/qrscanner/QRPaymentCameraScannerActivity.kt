/*
 * Runs a QR camera scan in this activity and hands the decoded text back to the caller.
 * getPaymentScanQrIntent builds the launch intent. onCreate reads SCAN_INDEX from it and sets up a
 * CaptureManager whose returnResult is overridden, so every decoded code goes to onScan instead of
 * the library's own result handling. onScan converts the text to Base64 off the main thread. On
 * success it sets RESULT_OK with three extras and finishes; an empty text or a failed conversion
 * shows a toast and rearms the scanner through restartScan. The CaptureManager is created in
 * onCreate and must then receive each lifecycle and permission call the activity gets.
 */
package org.jaltato.wallet.modules.qrscanner

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.CaptureManager
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.journeyapps.barcodescanner.ScanOptions
import androidx.lifecycle.Lifecycle
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.jaltato.wallet.ui.helpers.TextHelper

/**
 * Scans a payment QR code with the camera and answers as QRPaymentImageScannerActivity does:
 * SCAN_PAYMENT_QR (the code drawn again as a PNG, in Base64), SCAN_TEXT and the caller's
 * SCAN_INDEX.
 */
class QRPaymentCameraScannerActivity : AppCompatActivity() {

    /**
     * -1 when the caller gave no SCAN_INDEX; it is sent back unchanged so the caller can tell
     * which of its fields asked for the scan.
     */
    private var index: Int = -1
    private lateinit var capture: CaptureManager
    /**
     * Holds the running conversion so onDestroy can drop it and its callbacks never touch a
     * destroyed activity.
     */
    private var disposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read before the view is built, because onScan may put it in the result as soon as a code
        // decodes.
        index = intent.getIntExtra("SCAN_INDEX", -1)
        val barcodeView = DecoratedBarcodeView(this)
        setContentView(barcodeView)
        capture = object : CaptureManager(this, barcodeView) {
            override fun returnResult(rawResult: BarcodeResult) {
                // A null text from the library becomes "" so that onScan's empty check treats it
                // as an invalid image.
                onScan(rawResult.text ?: "")
            }
        }
        // Applies the ScanOptions extras written by getPaymentScanQrIntent (formats, orientation
        // lock, beep) and restores any saved state; decode then waits for one result.
        capture.initializeFromIntent(intent, savedInstanceState)
        capture.decode()
    }

    override fun onResume() {
        super.onResume()
        capture.onResume()
    }

    override fun onPause() {
        super.onPause()
        capture.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposed before the capture manager is torn down, so a late Base64 result cannot call
        // setResult or finish during destruction.
        disposable?.dispose()
        capture.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        capture.onSaveInstanceState(outState)
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarded so the capture manager learns whether the camera permission it asked for was
        // granted.
        capture.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private fun onScan(text: String) {
        if (text.isEmpty()) {
            Toast.makeText(this, "QR image is not valid", Toast.LENGTH_SHORT).show()
            restartScan()
            return
        }
        // The conversion runs on the io scheduler and both outcomes are handled on the main
        // thread, where the toast, setResult and finish must run.
        disposable = TextHelper.convertBitmapToBase64(text)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ base64 ->
                val intent = Intent()
                intent.putExtra("SCAN_PAYMENT_QR", base64)
                intent.putExtra("SCAN_INDEX", index)
                intent.putExtra("SCAN_TEXT", text)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }, {
                Toast.makeText(this, "QR image is not valid", Toast.LENGTH_SHORT).show()
                restartScan()
            })
    }

    /**
     * Arms the scanner for another single result after a rejected code. The camera is resumed only
     * while the activity is RESUMED, so a rejection that arrives after onPause does not reopen it;
     * onResume does that later.
     */
    private fun restartScan() {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            capture.onResume()
        }
        capture.decode()
    }

    companion object {
        private const val SHOW_PASTE_BUTTON = "show_paste_button_key"

        /**
         * The camera is locked in orientation, shows no prompt text, does not beep and looks only
         * for QR codes. SCAN_INDEX is added to the same intent so onCreate can read it back.
         */
        fun getPaymentScanQrIntent(context: Context, showPasteButton: Boolean = false, index: Int = -1): Intent {
            val options = ScanOptions().apply {
                setCaptureActivity(QRPaymentCameraScannerActivity::class.java)
                setOrientationLocked(true)
                setPrompt("")
                setBeepEnabled(false)
                setDesiredBarcodeFormats("QR_CODE")
            }
            return options.createScanIntent(context).apply {
                putExtra(SHOW_PASTE_BUTTON, showPasteButton)
                putExtra("SCAN_INDEX", index)
            }
        }
    }
}
