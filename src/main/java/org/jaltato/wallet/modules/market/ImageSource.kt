package org.jaltato.wallet.modules.market

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import coil.compose.rememberAsyncImagePainter
import org.jaltato.wallet.R

/** Where a list row's icon comes from: an image at a URL, shown with a placeholder until loaded. */
sealed class ImageSource {
    class Remote(val url: String, val placeholder: Int = R.drawable.coin_placeholder) : ImageSource()

    @Composable
    fun painter(): Painter = when (this) {
        is Remote -> rememberAsyncImagePainter(
            model = url,
            placeholder = painterResource(placeholder),
            error = painterResource(placeholder),
        )
    }
}
