/*
 * Keeps five fixed pieces of Compose UI as lambda values in one singleton object, so each is
 * created once and the same instance is handed to every caller. Only the first takes an argument,
 * the caller's Modifier, and the other four build their own. The object holds no changing state,
 * and the lambdas can be called in any order.
 */
package org.jaltato.wallet.jaltato.exchange.ads

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.jaltato.wallet.R
import org.jaltato.wallet.ui.compose.ComposeAppTheme

object `ComposableSingletons$MyAdsListKt` {
    /**
     * The caller's modifier is kept and a 22dp size is added to the end of it, so the caller still
     * controls placement while this icon sets its own size.
     */
    internal val lambda_1: @Composable (Modifier) -> Unit = @Composable { modifier ->
        Icon(
            painterResource(R.drawable.icon_warning_2_20),
            contentDescription = "TooltipPopup",
            modifier = modifier.size(22.dp),
            tint = Color.Gray
        )
    }

    internal val lambda_2: @Composable () -> Unit = @Composable {
        // The two padding calls add up rather than replace each other, giving 12dp on the sides
        // and 8dp above and below the text.
        Text(
            text = stringResource(id = R.string.on_another_device),
            modifier = Modifier
                .padding(horizontal = 12.dp, vertical = 0.dp)
                .padding(horizontal = 0.dp, vertical = 8.dp),
            style = TextStyle(
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                lineHeight = 18.sp,
            ),
            color = Color.White,
        )
    }

    /**
     * Width and height are set separately to the same 22dp, which makes a square image.
     */
    internal val lambda_3: @Composable () -> Unit = @Composable {
        Image(
            painter = painterResource(id = R.drawable.ic_delete_edt),
            contentDescription = "copy",
            modifier = Modifier
                .width(22.dp)
                .height(22.dp)
        )
    }

    /**
     * This icon and the next share the same layout and only differ in drawable and theme tint.
     * Their content description comes from a string resource, so it follows the app's locale.
     */
    internal val lambda_4: @Composable () -> Unit = @Composable {
        Icon(
            painter = painterResource(id = R.drawable.ic_caution),
            contentDescription = stringResource(R.string.attention),
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 0.dp),
            tint = ComposeAppTheme.colors.redD,
        )
    }

    internal val lambda_5: @Composable () -> Unit = @Composable {
        Icon(
            painter = painterResource(id = R.drawable.ic_attention_24),
            contentDescription = stringResource(R.string.attention),
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 0.dp),
            tint = ComposeAppTheme.colors.yellowL,
        )
    }
}
