/*
 * Draws the exchanger mode's bottom navigation from a UiState, turning each MainNavItem into one
 * entry whose icon and label come from the private extension properties on MainNavigation. A tap
 * reports the page to the view model's onSelect, which rebuilds the state that drives the next
 * draw. Badges are wrapped by the fragment's BadgedIcon. The two badge composables here draw a
 * numbered badge and a plain badge, both on the lucian colour.
 */
package org.jaltato.wallet.jaltato.exchanger.main

import androidx.compose.foundation.layout.size
import androidx.compose.material.Badge
import androidx.compose.material.BottomNavigation
import androidx.compose.material.BottomNavigationItem
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import org.jaltato.wallet.R
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.modules.main.MainModule
import org.jaltato.wallet.ui.compose.ComposeAppTheme

/** The exchanger mode's bottom bar: one entry per page, with its badge. */
@Composable
internal fun mainScreenBottomBar(
    uiState: DexMainModule.UiState,
    model: DexMainViewModel,
    fragment: MainDexFragment
) {
    BottomNavigation(backgroundColor = ComposeAppTheme.colors.lawrence) {
        // Entries follow the list order, which the view model builds from MainNavigation's
        // declaration order.
        uiState.mainNavItems.forEach { item ->
            BottomNavigationItem(
                selected = item.selected,
                onClick = { model.onSelect(item.mainNavItem) },
                icon = {
                    fragment.BadgedIcon(item.badge) {
                        Icon(
                            painter = painterResource(item.mainNavItem.icon),
                            contentDescription = null,
                            modifier = Modifier.size(24.dp),
                        )
                    }
                },
                label = { Text(Translator.getString(item.mainNavItem.title)) },
                selectedContentColor = ComposeAppTheme.colors.jacob,
                unselectedContentColor = ComposeAppTheme.colors.grey,
            )
        }
    }
}

/**
 * Shows the count as plain decimal text, so 12 is drawn as "12".
 */
@Composable
internal fun badgeNumberContent(type: MainModule.BadgeType.BadgeNumber) {
    Badge(backgroundColor = ComposeAppTheme.colors.lucian) {
        Text(text = type.number.toString(), color = ComposeAppTheme.colors.white)
    }
}

@Composable
internal fun badgeDotContent() {
    Badge(backgroundColor = ComposeAppTheme.colors.lucian)
}

/**
 * Both when expressions cover every MainNavigation value as expressions, so a new page fails to
 * compile until it gets a title here and an icon below.
 */
private val DexMainModule.MainNavigation.title: Int
    get() = when (this) {
        DexMainModule.MainNavigation.JaltaTo -> R.string.exchanger
        DexMainModule.MainNavigation.History -> R.string.history
    }

private val DexMainModule.MainNavigation.icon: Int
    get() = when (this) {
        DexMainModule.MainNavigation.JaltaTo -> R.drawable.ic_dex_trade_arrow
        DexMainModule.MainNavigation.History -> R.drawable.ic_clock
    }
