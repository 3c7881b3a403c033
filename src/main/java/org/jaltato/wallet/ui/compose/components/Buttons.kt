/*
 * Provides the app's button styles as thin wrappers over Material Button and IconButton.
 * ButtonPrimary fixes the shape, minimum height, padding and flat elevation, and takes its colours
 * from ButtonPrimaryDefaults.textButtonColors. ButtonPrimaryYellow and the private DexButton give
 * it a single-line headline2 title, and the Dex variants differ only in the colours and border
 * they pass. The secondary buttons are 28 dp pills or circles on steel20, built directly on
 * Button. All colours are read from ComposeAppTheme, so outside that theme they come from the
 * light palette.
 */
package org.jaltato.wallet.ui.compose.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonColors
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import org.jaltato.wallet.R
import org.jaltato.wallet.ui.compose.ComposeAppTheme

object ButtonPrimaryDefaults {
    /**
     * Defaults are evaluated at call time from the current palette, so an argument left out
     * follows the theme; DexButtonPrimaryBlue, for example, overrides only background and content
     * and keeps steel20 and grey50 when disabled.
     */
    @Composable
    fun textButtonColors(
        backgroundColor: Color = ComposeAppTheme.colors.jacob,
        contentColor: Color = ComposeAppTheme.colors.white,
        disabledBackgroundColor: Color = ComposeAppTheme.colors.steel20,
        disabledContentColor: Color = ComposeAppTheme.colors.grey50,
    ): ButtonColors = ButtonDefaults.buttonColors(
        backgroundColor = backgroundColor,
        contentColor = contentColor,
        disabledBackgroundColor = disabledBackgroundColor,
        disabledContentColor = disabledContentColor,
    )
}

@Composable
fun ButtonPrimary(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    colors: ButtonColors = ButtonPrimaryDefaults.textButtonColors(),
    border: BorderStroke? = null,
    content: @Composable RowScope.() -> Unit,
) {
    // A 25 dp radius on a 50 dp minimum height gives fully round ends at that height. elevation =
    // null removes Material's shadow and its pressed elevation change.
    Button(
        onClick = onClick,
        modifier = modifier.defaultMinSize(minHeight = 50.dp),
        enabled = enabled,
        shape = RoundedCornerShape(25.dp),
        border = border,
        colors = colors,
        elevation = null,
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
        content = content,
    )
}

@Composable
fun ButtonPrimaryYellow(
    modifier: Modifier = Modifier,
    title: String,
    onClick: () -> Unit,
    enabled: Boolean = true,
) {
    // Color.Black is a fixed colour rather than a palette role, so the title stays black in both
    // dark and light themes.
    ButtonPrimary(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        colors = ButtonPrimaryDefaults.textButtonColors(
            backgroundColor = ComposeAppTheme.colors.yellowD,
            contentColor = Color.Black,
        ),
    ) {
        Text(
            text = title,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = ComposeAppTheme.typography.headline2,
        )
    }
}

/**
 * Gives the Dex variants one layout, with a single line of text that ellipsizes; only colours and
 * an optional border vary between callers.
 */
@Composable
private fun DexButton(
    modifier: Modifier,
    text: String,
    onClick: () -> Unit,
    enabled: Boolean,
    colors: ButtonColors,
    border: BorderStroke? = null,
) {
    ButtonPrimary(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        colors = colors,
        border = border,
    ) {
        Text(
            text = text,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = ComposeAppTheme.typography.headline2,
        )
    }
}

@Composable
fun DexButtonPrimaryBlue(
    modifier: Modifier = Modifier,
    text: String,
    onClick: () -> Unit,
    enabled: Boolean = true,
) {
    DexButton(
        modifier = modifier,
        text = text,
        onClick = onClick,
        enabled = enabled,
        colors = ButtonPrimaryDefaults.textButtonColors(
            backgroundColor = ComposeAppTheme.colors.issykBlue,
            contentColor = ComposeAppTheme.colors.white,
        ),
    )
}

@Composable
fun DexButtonPrimaryGreen(
    modifier: Modifier = Modifier,
    text: String,
    onClick: () -> Unit,
    enabled: Boolean = true,
) {
    DexButton(
        modifier = modifier,
        text = text,
        onClick = onClick,
        enabled = enabled,
        colors = ButtonPrimaryDefaults.textButtonColors(
            backgroundColor = ComposeAppTheme.colors.greenD,
            contentColor = ComposeAppTheme.colors.white,
        ),
    )
}

@Composable
fun DexButtonPrimaryRedText(
    modifier: Modifier = Modifier,
    text: String,
    onClick: () -> Unit,
    enabled: Boolean = true,
) {
    // Disabled colours are set explicitly to lawrence and red50 so a disabled button keeps the
    // outlined look instead of switching to steel20; the redL border does not change with enabled.
    DexButton(
        modifier = modifier,
        text = text,
        onClick = onClick,
        enabled = enabled,
        colors = ButtonPrimaryDefaults.textButtonColors(
            backgroundColor = ComposeAppTheme.colors.lawrence,
            contentColor = ComposeAppTheme.colors.redL,
            disabledBackgroundColor = ComposeAppTheme.colors.lawrence,
            disabledContentColor = ComposeAppTheme.colors.red50,
        ),
        border = BorderStroke(1.dp, ComposeAppTheme.colors.redL),
    )
}

@Composable
fun ButtonSecondaryDefault(
    title: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
) {
    // height is exact rather than a minimum, and the 14 dp radius is half of 28, giving a pill;
    // the single-line ellipsized title keeps longer text inside it.
    Button(
        onClick = onClick,
        modifier = modifier.height(28.dp),
        enabled = enabled,
        shape = RoundedCornerShape(14.dp),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = ComposeAppTheme.colors.steel20,
            contentColor = ComposeAppTheme.colors.leah,
            disabledBackgroundColor = ComposeAppTheme.colors.steel20,
            disabledContentColor = ComposeAppTheme.colors.grey50,
        ),
        elevation = null,
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 4.dp),
    ) {
        Text(
            text = title,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = ComposeAppTheme.typography.captionSB,
        )
    }
}

@Composable
fun ButtonSecondaryCircle(
    @DrawableRes icon: Int,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    contentDescription: String? = null,
) {
    // There is no enabled parameter, so the button is always clickable; zero padding with Button's
    // centred content leaves the 16 dp icon in the middle of the 28 dp circle.
    Button(
        onClick = onClick,
        modifier = modifier.size(28.dp),
        shape = CircleShape,
        colors = ButtonDefaults.buttonColors(
            backgroundColor = ComposeAppTheme.colors.steel20,
            contentColor = ComposeAppTheme.colors.leah,
        ),
        elevation = null,
        contentPadding = PaddingValues(0.dp),
    ) {
        Icon(
            painter = painterResource(id = icon),
            contentDescription = contentDescription,
            modifier = Modifier.size(16.dp),
        )
    }
}

@Composable
fun HsIconButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    content: @Composable () -> Unit,
) {
    IconButton(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        content = content,
    )
}

@Composable
fun HsBackButton(onClick: () -> Unit) {
    // Uses the jacob tint of the other app-bar icons and takes its accessibility label from the
    // action_back string resource.
    IconButton(onClick = onClick) {
        Icon(
            painter = painterResource(id = R.drawable.ic_back),
            contentDescription = stringResource(R.string.action_back),
            tint = ComposeAppTheme.colors.jacob,
        )
    }
}
