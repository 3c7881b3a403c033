/*
 * Builds the top bar screens use: a title, an optional navigation icon, menu actions and an
 * optional close icon on a flat bar coloured with tyler and leah. Callers describe actions as
 * MenuItem values. AppBarActions lays them out either inline, each through MenuItemButton as an
 * icon or text button, or in a dropdown opened by an overflow button when showSpinner is set and
 * the list is non-empty. The String overload wraps its title in PlainString and forwards to the
 * full version with the other parameters at their defaults.
 */
package org.jaltato.wallet.ui.compose.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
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

/**
 * A non-null icon makes the item an icon button and a null icon makes it a text button; the
 * default Unspecified tint falls back to jacob.
 */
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
 * [navigationIcon] is shown only while [backEnabled] is true. [showSpinner] puts the menu items
 * into a dropdown behind an overflow button instead of showing them inline. [closeIcon] goes last.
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
    // Passing null removes TopAppBar's navigation slot, so backEnabled = false hides the icon even
    // when one is supplied.
    val navigation: @Composable (() -> Unit)? = if (backEnabled) navigationIcon else null
    // For isCenterAligned the title is stretched with fillMaxWidth because TextAlign.Center
    // centres only within the Text's own width; it is centred in the title slot between the
    // navigation and action areas, not on the whole bar.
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
private fun AppBarActions(
    menuItems: List<MenuItem>,
    showSpinner: Boolean,
    closeIcon: @Composable (() -> Unit)?,
) {
    // Both conditions are needed: with showSpinner set and an empty list, the else branch runs and
    // draws nothing, so no overflow button opens an empty menu.
    if (showSpinner && menuItems.isNotEmpty()) {
        // The remembered flag is lost when this branch leaves composition, so the menu starts
        // closed again after showSpinner is turned off and on.
        var expanded by remember { mutableStateOf(false) }
        // The Box wraps both the button and the menu so the dropdown is anchored at the overflow
        // button.
        Box {
            IconButton(onClick = { expanded = true }) {
                Icon(
                    imageVector = Icons.Filled.MoreVert,
                    contentDescription = null,
                    tint = ComposeAppTheme.colors.jacob,
                )
            }
            DropdownMenu(
                expanded = expanded,
                onDismissRequest = { expanded = false },
            ) {
                // Each item clears expanded before running its own onClick, so picking any entry
                // closes the menu.
                menuItems.forEach { menuItem ->
                    DropdownMenuItem(
                        onClick = {
                            expanded = false
                            menuItem.onClick()
                        },
                    ) {
                        Text(
                            text = menuItem.title.getString(),
                            color = ComposeAppTheme.colors.leah,
                            style = ComposeAppTheme.typography.body,
                        )
                    }
                }
            }
        }
    } else {
        menuItems.forEach { menuItem ->
            MenuItemButton(menuItem)
        }
    }
    // The close icon comes after the menu items in both modes, so it is always the last action.
    if (closeIcon != null) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            closeIcon()
        }
    }
}

@Composable
private fun MenuItemButton(menuItem: MenuItem) {
    val icon = menuItem.icon
    // takeOrElse replaces only Unspecified: a default MenuItem gets jacob, while an explicit tint
    // such as Color.Red is kept.
    val tint = menuItem.tint.takeOrElse { ComposeAppTheme.colors.jacob }
    if (icon != null) {
        // The title doubles as the icon's contentDescription, so an icon-only item still has a
        // spoken label.
        IconButton(onClick = menuItem.onClick) {
            Icon(
                painter = painterResource(id = icon),
                contentDescription = menuItem.title.getString(),
                tint = tint,
            )
        }
    } else {
        TextButton(onClick = menuItem.onClick) {
            Text(
                text = menuItem.title.getString(),
                color = tint,
                style = ComposeAppTheme.typography.headline2,
            )
        }
    }
}
