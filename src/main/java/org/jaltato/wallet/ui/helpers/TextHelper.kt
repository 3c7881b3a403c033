/*
 * Groups clipboard and QR image helpers that run on the app context. Text copy and read go through
 * a clipboard manager fetched anew on each access; the image copy stores a PNG in the shared
 * pictures collection and puts its uri on the clipboard, and the QR encoder returns a Single that
 * draws and encodes only when subscribed.
 */
package org.jaltato.wallet.ui.helpers

import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.provider.MediaStore
import android.util.Base64
import com.google.zxing.BarcodeFormat
import com.journeyapps.barcodescanner.BarcodeEncoder
import io.reactivex.Single
import java.io.ByteArrayOutputStream
import org.jaltato.wallet.core.App

object TextHelper {

    /**
     * Width and height in pixels of each generated QR bitmap, which is therefore square.
     */
    private const val QR_CODE_SIZE = 512

    private val clipboard: ClipboardManager
        get() = App.instance.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

    fun copyText(text: String) {
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text))
    }

    /**
     * The clipboard's first item as text, or "" when the clipboard is empty.
     */
    fun getCopiedText(): String {
        // A null clip and a clip with no items both give an empty string; otherwise only the first
        // item is read, and coerceToText turns a uri or intent item into text as well.
        val clip = clipboard.primaryClip ?: return ""
        if (clip.itemCount == 0) return ""
        return clip.getItemAt(0).coerceToText(App.instance).toString()
    }

    /**
     * Saves the image to the device's pictures and puts its content uri on the clipboard.
     */
    fun copyImageToClipboard(context: Context, bitmap: Bitmap) {
        val resolver = context.contentResolver
        val values = ContentValues().apply {
            // The name carries the current time in milliseconds, so saves made in different
            // milliseconds get different names.
            put(MediaStore.Images.Media.DISPLAY_NAME, "qr_${System.currentTimeMillis()}.png")
            put(MediaStore.Images.Media.MIME_TYPE, "image/png")
        }
        // When the media store gives no uri the method throws before touching the clipboard.
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            ?: throw IllegalStateException("The image could not be saved")
        resolver.openOutputStream(uri)?.use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboardManager.setPrimaryClip(ClipData.newUri(resolver, "image", uri))
    }

    /**
     * Draws [text] as a QR code and emits the image as Base64 of its PNG bytes.
     */
    fun convertBitmapToBase64(text: String): Single<String> {
        // fromCallable defers encoding until subscription, and any exception from encoding or
        // compressing reaches the subscriber as the Single's error.
        return Single.fromCallable {
            val bitmap = BarcodeEncoder().encodeBitmap(text, BarcodeFormat.QR_CODE, QR_CODE_SIZE, QR_CODE_SIZE)
            val output = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)
            Base64.encodeToString(output.toByteArray(), Base64.DEFAULT)
        }
    }
}
