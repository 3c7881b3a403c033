/*
 * Shows a Compose dialog with a QR code's title and image. It also provides the download and share
 * helpers that the copy and share actions call back into. Arguments are read into title and qrCode
 * before the content is set, so the screen and both actions see the same values. Each action
 * downloads the image through getBitmapFromURL, then either copies it or hands it to sharePalette.
 */
package org.jaltato.wallet.jaltato.payment.select

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.painterResource
import androidx.navigation.fragment.findNavController
import io.reactivex.Single
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import org.jaltato.wallet.R
import org.jaltato.wallet.core.BaseDialogFragment
import org.jaltato.wallet.ui.compose.ComposeAppTheme

class QrDetailDialogFragment : BaseDialogFragment() {
    /**
     * Both stay empty unless the arguments bundle holds the matching key.
     */
    var title = ""
    var qrCode = ""

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // Runs first so that title and qrCode hold the arguments when the content composes and
        // when the actions later read qrCode.
        extractSafeArgs(arguments)

        val view = ComposeView(requireContext()).apply {
            // Ties disposal of the composition to the fragment's view lifecycle rather than to the
            // fragment itself.
            setViewCompositionStrategy(
                    ViewCompositionStrategy.DisposeOnLifecycleDestroyed(viewLifecycleOwner)
            )
            setContent {
                ComposeAppTheme {
                    QrDetailsScreen(
                            title = title,
                            scanBarCode = qrCode,
                            onCopyClick = CopyQrAction(this@QrDetailDialogFragment, this),
                            onShareClick = ShareQrAction(this@QrDetailDialogFragment, this),
                            backIconDrawable = {
                                IconButton(
                                        onClick = {
                                            findNavController().popBackStack()
                                        },
                                        enabled = true,
                                        content = {
                                            Icon(
                                                    painter = painterResource(id = R.drawable.ic_back),
                                                    contentDescription = getString(
                                                            R.string.action_back
                                                    ),
                                                    tint = ComposeAppTheme.colors.jacob
                                            )
                                        }
                                )
                            }
                    )
                }
            }
        }
        return view
    }

    /**
     * Returns a cold Single, so nothing is fetched until someone subscribes. The network work runs
     * on whatever scheduler the caller subscribes on. Connecting, reading and decoding all happen
     * inside the emitter, and an IOException from any of them goes to onError.
     */
    fun getBitmapFromURL(src: String): Single<Bitmap> {
        return Single.create { emitter ->
            try {
                val url = URL(src)
                val connection = url
                        .openConnection() as HttpURLConnection
                try {
                    connection.doInput = true
                    connection.connect()
                    // use closes the input stream even when decoding throws.
                    val bitmap = connection.inputStream.use { BitmapFactory.decodeStream(it) }
                    emitter.onSuccess(bitmap)
                } finally {
                    // The finally block releases the connection whether decoding succeeds or
                    // throws.
                    connection.disconnect()
                }
            } catch (e: IOException) {
                e.printStackTrace()
                emitter.onError(e)
            }
        }
    }

    /**
     * Saves the bitmap into the device image store under a fixed title. It then sends the returned
     * content Uri as an image/png stream through a system chooser.
     */
    fun sharePalette(context: Context, bitmap: Bitmap) {
        val path: String =
                MediaStore.Images.Media.insertImage(context.contentResolver, bitmap, "palette", "share palette")
        val uri: Uri = Uri.parse(path)
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "image/png"
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        startActivity(
                Intent.createChooser(
                        intent,
                        "Share"
                )
        )
    }

    private fun extractSafeArgs(safeArgs: Bundle?) {
        // A null bundle makes the safe call yield null, which is not equal to true. In that case
        // the field keeps its empty default.
        if (safeArgs?.containsKey(QR_TITLE) == true) {
            this.title = safeArgs.getString(QR_TITLE, "")
        }
        if (safeArgs?.containsKey(QR_CODE) == true) {
            this.qrCode = safeArgs.getString(QR_CODE, "")
        }
    }

    companion object {
        /**
         * These keys must match the names the caller uses when putting values into the arguments
         * bundle.
         */
        const val QR_CODE = "QR_CODE"
        const val QR_TITLE = "QR_TITLE"
    }
}
