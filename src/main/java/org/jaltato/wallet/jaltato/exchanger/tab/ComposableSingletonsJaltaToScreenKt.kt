/*
 * Holds three fixed composable lambdas for the exchanger tab: a 22 by 22 dp image and two padded
 * attention icons tinted from the app theme. As object vals, each lambda is created once and
 * reused, so callers passing them as slots get the same instance on every recomposition.
 */
package org.jaltato.wallet.jaltato.exchanger.tab

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import org.jaltato.wallet.R
import org.jaltato.wallet.ui.compose.ComposeAppTheme

/**
 * Each lambda is held once in this object, so every caller shares the same instance. (Named
 * without the "$" so it does not clash with the class the Compose compiler makes for JaltaToScreen.kt.)
 */
object ComposableSingletonsJaltaToScreenKt {

    /**
     * Fixed width and height keep the image at 22 by 22 dp whatever the drawable's own size; its
     * content description is a literal, not a string resource.
     */
    internal val lambda_1: @Composable () -> Unit = {
        val modifier = Modifier.width(22.dp).height(22.dp)
        Image(
            painter = painterResource(id = R.drawable.ic_delete_edt),
            contentDescription = "copy",
            modifier = modifier
        )
    }

    /**
     * Caution icon in the theme's red, with only 8 dp of horizontal padding.
     */
    internal val lambda_2: @Composable () -> Unit = {
        val modifier: Modifier = Modifier.padding(horizontal = 8.dp, vertical = 0.dp)
        Icon(
            painter = painterResource(id = R.drawable.ic_caution),
            contentDescription = stringResource(id = R.string.attention),
            modifier = modifier,
            tint = ComposeAppTheme.colors.redD,
        )
    }

    /**
     * Same padding and description as lambda_2, but a different drawable and the theme's yellow.
     */
    internal val lambda_3: @Composable () -> Unit = {
        val modifier: Modifier = Modifier.padding(horizontal = 8.dp, vertical = 0.dp)
        Icon(
            painter = painterResource(id = R.drawable.ic_attention_24),
            contentDescription = stringResource(id = R.string.attention),
            modifier = modifier,
            tint = ComposeAppTheme.colors.yellowL,
        )
    }
}
