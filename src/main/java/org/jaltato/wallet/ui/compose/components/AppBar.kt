package org.jaltato.wallet.ui.compose.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.takeOrElse
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.TranslatableString

class MenuItem(
    val title: TranslatableString,
    @DrawableRes val icon: Int? = null,
    val tint: Color = Color.Unspecified,
    val onClick: () -> Unit,
)

@Composable
fun AppBar(
    title: String,
    menuItems: List<MenuItem> = listOf(),
) {
    AppBar(
        title = TranslatableString.PlainString(title),
        menuItems = menuItems,
    )
}

/**
 * [navigationIcon] is shown only while [backEnabled] is true. [closeIcon] goes after the menu
 * items, and [showSpinner] adds a small progress indicator before them.
 */
@Composable
fun AppBar(
    title: TranslatableString,
    navigationIcon: @Composable (() -> Unit)? = null,
    menuItems: List<MenuItem> = listOf(),
    showSpinner: Boolean = false,
    backEnabled: Boolean = true,
    isCenterAligned: Boolean = false,
    closeIcon: @Composable (() -> Unit)? = null,
) {
    val navigation: @Composable (() -> Unit)? = if (backEnabled) navigationIcon else null
    TopAppBar(
        title = {
            Text(
                text = title.getString(),
                modifier = if (isCenterAligned) Modifier.fillMaxWidth() else Modifier,
                color = ComposeAppTheme.colors.leah,
                style = ComposeAppTheme.typography.headline2,
                textAlign = if (isCenterAligned) TextAlign.Center else null,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        },
        navigationIcon = navigation,
        actions = {
            AppBarActions(
                menuItems = menuItems,
                showSpinner = showSpinner,
                closeIcon = closeIcon,
            )
        },
        backgroundColor = ComposeAppTheme.colors.tyler,
        contentColor = ComposeAppTheme.colors.leah,
        elevation = 0.dp,
    )
}

@Composable
private fun RowScope.AppBarActions(
    menuItems: List<MenuItem>,
    showSpinner: Boolean,
    closeIcon: @Composable (() -> Unit)?,
) {
    if (showSpinner) {
        CircularProgressIndicator(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .size(24.dp),
            color = ComposeAppTheme.colors.grey,
            strokeWidth = 2.dp,
        )
    }
    menuItems.forEach { menuItem ->
        val icon = menuItem.icon
        if (icon != null) {
            IconButton(onClick = menuItem.onClick) {
                Icon(
                    painter = painterResource(id = icon),
                    contentDescription = menuItem.title.getString(),
                    tint = menuItem.tint.takeOrElse { ComposeAppTheme.colors.jacob },
                )
            }
        } else {
            TextButton(onClick = menuItem.onClick) {
                Text(
                    text = menuItem.title.getString(),
                    color = menuItem.tint.takeOrElse { ComposeAppTheme.colors.jacob },
                    style = ComposeAppTheme.typography.headline2,
                )
            }
        }
    }
    if (closeIcon != null) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            closeIcon()
        }
    }
}
