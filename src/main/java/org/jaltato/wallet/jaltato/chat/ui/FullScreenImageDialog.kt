/*
 * Shows one chat image in a full-screen dialog. Zoom and pan live in two remembered states that
 * the transform gesture and the double tap both write, and the image's graphics layer reads them.
 * The download button hands the URL to downloadImage, which queues it with the system
 * DownloadManager. onDownload runs only when that queuing succeeded, not when the file has
 * arrived.
 */
package org.jaltato.wallet.jaltato.chat.ui

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.util.Log
import android.webkit.URLUtil
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.rememberTransformableState
import androidx.compose.foundation.gestures.transformable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import coil.compose.rememberAsyncImagePainter
import org.jaltato.wallet.R

/**
 * Shows a chat image over the whole screen. Pinch zooms (1x to 5x) and drags the zoomed image;
 * a double tap resets it. The download button saves the image to the public Pictures folder
 * through the system DownloadManager and then calls onDownload; close and back call
 * onDismissRequest.
 */
@Composable
fun FullScreenImageDialog(
    imageUrl: String,
    onDismissRequest: () -> Unit,
    context: Context,
    onDownload: () -> Unit
) {
    // Kept between recompositions of the dialog, but started again at 1x each time the dialog
    // enters the composition.
    var scale by remember { mutableFloatStateOf(1f) }
    var offset by remember { mutableStateOf(Offset.Zero) }
    // Rotation, the third value, is ignored. Each gesture step multiplies the scale and then
    // clamps it: at 4x, a pinch of 1.5 gives 6, which is held at 5.
    val transformState = rememberTransformableState { zoomChange, panChange, _ ->
        scale = (scale * zoomChange).coerceIn(1f, 5f)
        // Back at 1x the offset is dropped, so the image recentres. When zoomed, pans add up with
        // no bound, so the image can be dragged off screen.
        offset = if (scale == 1f) Offset.Zero else offset + panChange
    }

    // Turning off the platform width lets the dialog span the whole screen instead of the default
    // dialog width.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black)
        ) {
            // Fit keeps the whole image visible at 1x, and the scale is applied on top of that.
            Image(
                painter = rememberAsyncImagePainter(imageUrl),
                contentDescription = null,
                contentScale = ContentScale.Fit,
                modifier = Modifier
                    .fillMaxSize()
                    .pointerInput(Unit) {
                        // The key is Unit, so the tap detector is not restarted when scale or
                        // offset change.
                        detectTapGestures(onDoubleTap = {
                            scale = 1f
                            offset = Offset.Zero
                        })
                    }
                    .transformable(transformState)
                    .graphicsLayer(
                        scaleX = scale,
                        scaleY = scale,
                        translationX = offset.x,
                        translationY = offset.y
                    )
            )
            // Declared after the image inside the Box, so the buttons are drawn above it and stay
            // put while the image scales.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(8.dp)
                    .align(Alignment.TopCenter)
            ) {
                IconButton(onClick = onDismissRequest) {
                    Icon(
                        painter = painterResource(R.drawable.ic_close),
                        contentDescription = null,
                        tint = Color.White
                    )
                }
                // The weighted spacer takes the free width, pushing the download button to the far
                // end.
                Box(modifier = Modifier.weight(1f))
                // The call runs on the main thread but only queues the request; the
                // DownloadManager does the transfer and shows the completion notification.
                IconButton(onClick = {
                    if (downloadImage(context, imageUrl)) {
                        onDownload()
                    }
                }) {
                    Icon(
                        painter = painterResource(R.drawable.ic_download_24),
                        contentDescription = null,
                        tint = Color.White
                    )
                }
            }
        }
    }
}

/**
 * Queues the image for download into Pictures under the name the URL suggests. Returns false when
 * the download could not be queued.
 */
private fun downloadImage(context: Context, imageUrl: String): Boolean {
    // Any exception while building or queuing the request, such as a URL the DownloadManager
    // rejects, ends as false with a log line.
    return try {
        // With no content disposition and no MIME type, the name comes from the URL's path alone.
        val fileName = URLUtil.guessFileName(imageUrl, null, null)
        val request = DownloadManager.Request(Uri.parse(imageUrl))
            .setTitle(fileName)
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, fileName)
        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // The returned download id is not kept, so the download cannot be followed or cancelled
        // from here.
        manager.enqueue(request)
        true
    } catch (e: Exception) {
        Log.e("FullScreenImageDialog", "download failed: ${e.localizedMessage}")
        false
    }
}
