/*
 * Coil request listener that, once an image loads, scales its intrinsic size to fit a fixed box
 * and writes the result into two Compose int states; cancel, error and start are ignored.
 */
package org.jaltato.wallet.jaltato.chat

import androidx.compose.runtime.MutableIntState
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult

class ImageSizeListener(
    private val imageWidth: MutableIntState,
    private val imageHeight: MutableIntState
) : ImageRequest.Listener {
    override fun onCancel(request: ImageRequest) {}
    override fun onError(request: ImageRequest, result: ErrorResult) {}
    override fun onStart(request: ImageRequest) {}
    override fun onSuccess(request: ImageRequest, result: SuccessResult) {
        val width = result.drawable.intrinsicWidth
        val height = result.drawable.intrinsicHeight

        // Wide images get width 480 and a proportional height, so 1000x500 gives 480x240; all
        // others, square included, get height 320, so 500x1000 gives 160x320. The scaled side is
        // truncated by toInt.
        if (width > height) {
            imageWidth.intValue = ChatModule.MIN_DP_WIDTH
            imageHeight.intValue = (height * ChatModule.MIN_DP_WIDTH.toFloat() / width).toInt()
        } else {
            imageHeight.intValue = ChatModule.MIN_DP_HEIGHT
            imageWidth.intValue = (width * ChatModule.MIN_DP_HEIGHT.toFloat() / height).toInt()
        }
    }
}
