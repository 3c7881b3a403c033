/*
 * Only on a successful image load, writes scaled display dimensions into two Compose int states;
 * other events change nothing.
 */
package org.jaltato.wallet.jaltato.kyc.support

import androidx.compose.runtime.MutableIntState
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult

class ImageSizeListener(
    private val imageWidth: MutableIntState,
    private val imageHeight: MutableIntState,
) : ImageRequest.Listener {

    override fun onStart(request: ImageRequest) = Unit

    override fun onCancel(request: ImageRequest) = Unit

    override fun onError(request: ImageRequest, result: ErrorResult) = Unit

    override fun onSuccess(request: ImageRequest, result: SuccessResult) {
        val w = result.drawable.intrinsicWidth
        val h = result.drawable.intrinsicHeight

        // Wider images get width 480 and others height 320, keeping the ratio with truncation:
        // 1000x500 gives 480x240, 600x900 gives 213x320, and a square gives 320x320.
        if (w > h) {
            imageWidth.intValue = 480
            imageHeight.intValue = (h * 480f / w).toInt()
        } else {
            imageHeight.intValue = 320
            imageWidth.intValue = (w * 320f / h).toInt()
        }
    }
}
