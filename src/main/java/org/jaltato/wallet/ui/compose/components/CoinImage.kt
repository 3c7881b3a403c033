package org.jaltato.wallet.ui.compose.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import coil.compose.rememberAsyncImagePainter

/**
 * [iconUrl] is anything coil takes as a model: a url string or a drawable resource id.
 * [placeholder] is shown while loading and when loading fails.
 */
@Composable
fun CoinImage(
    iconUrl: Any?,
    @DrawableRes placeholder: Int? = null,
    modifier: Modifier = Modifier,
) {
    val placeholderPainter = placeholder?.let { painterResource(id = it) }
    Image(
        painter = rememberAsyncImagePainter(
            model = iconUrl,
            placeholder = placeholderPainter,
            error = placeholderPainter,
            fallback = placeholderPainter,
        ),
        contentDescription = null,
        modifier = modifier,
        contentScale = ContentScale.Fit,
    )
}
