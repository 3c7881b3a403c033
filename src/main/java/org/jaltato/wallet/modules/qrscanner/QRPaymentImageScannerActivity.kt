/*
 * Reads a QR code from a picked image and returns its text to the caller as an activity result.
 * onCreate stores the optional "SCAN_INDEX" extra, then shows a Compose screen whose picker
 * launcher passes results to LauncherResultCallback. scanQRFromUri loads and scales the image,
 * decodes it with ZXing and calls onScan one second after a successful decode. onScan converts the
 * text on an IO thread, then sets the result and finishes on the main thread; its subscription is
 * held so onDestroy can dispose it.
 */
package org.jaltato.wallet.modules.qrscanner

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.ParcelFileDescriptor
import android.util.Log
import android.widget.Toast

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.journeyapps.barcodescanner.ScanOptions

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.FileDescriptor
import java.io.FileNotFoundException

import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.helpers.TextHelper

class QRPaymentImageScannerActivity : AppCompatActivity() {
    /**
     * -1 stands for no index given; the value is sent back unchanged under "SCAN_INDEX" in the
     * result.
     */
    private var index: Int = -1
    private var disposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent.hasExtra("SCAN_INDEX")) {
            index = intent.getIntExtra("SCAN_INDEX", -1)
        }
        setContent {
            QRPaymentImageScreen()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
    }

    @Composable
    fun QRPaymentImageScreen() {
        // Held with remember so the picked Uri survives recomposition; both the result callback
        // and the screen content share this one state object.
        val imageUri = remember {  mutableStateOf<Uri?>(null) }

        val launcher = rememberLauncherForActivityResult(
            contract = ActivityResultContracts.PickVisualMedia(),
            onResult = LauncherResultCallback(imageUri,this)
        )

        ComposeAppTheme {
            QRPaymentImageScreenContent(
                currentUri = imageUri,
                this,
                launcher
            )
        }
    }

    fun scanQRFromUri(uri: Uri) {
        try {
            // If the Uri cannot be opened, the resolver throws FileNotFoundException, which the
            // outer catch turns into a toast.
            val bmp = getBitmapFromUri(uri)
            if(bmp == null){
                Log.e("TAG", "uri is not a bitmap,"+uri)
            }else {
                val width = bmp.width
                val height = bmp.height
                Log.e("TAG", "width:" + width + " height:" + height)
                // One ARGB int per pixel, read with stride equal to width; a 2400x1800 image needs
                // 4,320,000 ints.
                val intArray = IntArray(width * height)
                bmp.getPixels(intArray, 0, width, 0, 0, width, height)
                // The pixels are already copied into intArray, so the scaled bitmap's memory can
                // be released before decoding.
                bmp.recycle()
                val source =
                    RGBLuminanceSource(width, height, intArray)
                val bitmap = BinaryBitmap(HybridBinarizer(source))
                val reader = MultiFormatReader()
                try {
                    val result = reader.decode(bitmap)
                    // Handler() posts to the calling thread's looper, so onScan runs on that
                    // thread one second after a successful decode.
                    Handler().postDelayed({ onScan(result.text) }, 1000)
                } catch (e: NotFoundException) {
                    val toast = Toast.makeText(this, "QR decode exception", Toast.LENGTH_SHORT)
                    toast.show()
                }
            }
        } catch (e: FileNotFoundException) {
            val toast = Toast.makeText(this, "QR can not open file", Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    private fun getBitmapFromUri(uri: Uri): Bitmap? {
        val parcelFileDescriptor: ParcelFileDescriptor? = contentResolver.openFileDescriptor(uri, "r")
        val fileDescriptor: FileDescriptor = parcelFileDescriptor!!.fileDescriptor
        // Returns null when the data is not a decodable image, and that null reaches the caller
        // unscaled.
        val bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor)
        parcelFileDescriptor.close()
        return bitmap?.let { resizeBitmap(it) }
    }

    // Scales the image so its longer side is 2400 px.
    private fun resizeBitmap(image: Bitmap): Bitmap {
        // The shorter side becomes 2400 times the shorter side over the longer side. For example,
        // 1200x1600 gives a ratio of 0.75 and an output of 1800x2400, and 1600x1200 gives 2400x1800.
        val MAX_DIMENSION = 2400
        val width = image.width
        val height = image.height

        val aspectRatio: Float
        // Equal sides take the else branch, so 1000x1000 gives a ratio of 1 and a 2400x2400
        // output; images smaller than 2400 px are enlarged as well.
        if (width > height) {
            aspectRatio = height.toFloat() / width.toFloat()
        } else {
            aspectRatio = width.toFloat() / height.toFloat()
        }
        val targetHeight = if (width > height) (MAX_DIMENSION.toFloat() * aspectRatio).toInt() else MAX_DIMENSION
        val targetWidth = if (width > height) MAX_DIMENSION else (MAX_DIMENSION.toFloat() * aspectRatio).toInt()
        return Bitmap.createScaledBitmap(image, targetWidth, targetHeight, true)
    }

    private fun onScan(text: String) {
        // Empty decoded text gets the same invalid-image toast as a conversion failure.
        if(text.isNotEmpty()){
            Toast.makeText(this, "QR image is: $text", Toast.LENGTH_SHORT).show()
            // The conversion runs on the IO scheduler and its result is observed on the main
            // thread, so setResult and finish run on the UI thread.
            disposable = TextHelper.convertBitmapToBase64(text)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ base64 ->
                    Log.e("onActivityResult123","INDEX: $index TEXT:$text")
                    Log.e("onActivityResult","base64:$base64")

                    val intent = Intent()
                    intent.putExtra("SCAN_PAYMENT_QR", base64)
                    intent.putExtra("SCAN_INDEX", index)
                    intent.putExtra("SCAN_TEXT", text)
                    // The caller receives the converted value, the index it passed in and the raw
                    // decoded text.
                    setResult(Activity.RESULT_OK, intent)

                    finish()

                }, {  // error handle
                    // On conversion failure only a toast is shown; no result is set and the
                    // activity stays open.
                    Toast.makeText(this, "QR image is not valid", Toast.LENGTH_SHORT).show()
                })
        }else {
            Toast.makeText(this, "QR image is not valid", Toast.LENGTH_SHORT).show()
        }
    }

    companion object {
        private const val SHOW_PASTE_BUTTON = "show_paste_button_key"

        /**
         * Builds a ZXing scan intent whose capture activity is this class, restricted to QR codes,
         * with orientation locked, no beep and an empty prompt. The index goes in twice, once
         * through ScanOptions.addExtra and once directly on the intent, and onCreate reads it back
         * from either.
         */
        fun getPaymentScanQrIntent(context: Context, showPasteButton: Boolean = false, index: Int = -1): Intent {
            val options = ScanOptions().apply {
                addExtra("SCAN_INDEX", index)
                setCaptureActivity(QRPaymentImageScannerActivity::class.java)
                setOrientationLocked(true)
                setPrompt("")
                setBeepEnabled(false)
                setDesiredBarcodeFormats("QR_CODE")
            }
            return options.createScanIntent(context).apply {
                putExtra(SHOW_PASTE_BUTTON, showPasteButton)
                putExtra("SCAN_TYPE", 2)
                putExtra("SCAN_INDEX", index)
            }
        }


    }
}
