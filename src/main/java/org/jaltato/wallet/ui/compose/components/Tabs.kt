/*
 * Draws a horizontally scrolling tab row from a list of TabItem, each holding its title, whether
 * it is selected, an optional badge count and a value handed back on click. The caller owns
 * selection: a tap only reports the tab's item, and the highlight moves once the caller passes
 * items with new isSelected flags.
 */
package org.jaltato.wallet.ui.compose.components

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ScrollableTabRow
import androidx.compose.material.Tab
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import org.jaltato.wallet.ui.compose.ComposeAppTheme

class TabItem<T>(
    val title: String,
    val isSelected: Boolean,
    val item: T,
    val badge: Int? = null,
)

@Composable
fun <T> ScrollableTabs(
    items: List<TabItem<T>>,
    onClick: (T) -> Unit,
) {
    /**
     * An empty list draws nothing at all, not even the divider.
     */
    if (items.isEmpty()) return
    /**
     * The first selected tab gets the indicator; with none selected, indexOfFirst gives -1 and the
     * clamp turns it into 0, so three unselected items still show the indicator under the first
     * one.
     */
    val selectedIndex = items.indexOfFirst { it.isSelected }.coerceAtLeast(0)
    ScrollableTabRow(
        selectedTabIndex = selectedIndex,
        backgroundColor = ComposeAppTheme.colors.tyler,
        contentColor = ComposeAppTheme.colors.jacob,
        edgePadding = 16.dp,
        indicator = { tabPositions ->
            if (selectedIndex < tabPositions.size) {
                TabRowDefaults.Indicator(
                    modifier = Modifier.tabIndicatorOffset(tabPositions[selectedIndex]),
                    color = ComposeAppTheme.colors.jacob,
                )
            }
        },
        divider = {
            TabRowDefaults.Divider(color = ComposeAppTheme.colors.steel10)
        },
    ) {
        items.forEach { tab ->
            Tab(
                selected = tab.isSelected,
                onClick = { onClick(tab.item) },
                selectedContentColor = ComposeAppTheme.colors.jacob,
                unselectedContentColor = ComposeAppTheme.colors.grey,
            ) {
                Row(
                    modifier = Modifier.padding(horizontal = 12.dp, vertical = 12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = tab.title,
                        style = ComposeAppTheme.typography.subhead1,
                        maxLines = 1,
                    )
                    // Copied to a local so the null check smart-casts; a null, zero or negative
                    // count shows no badge, while 3 shows "3" after a 6dp gap.
                    val badge = tab.badge
                    if (badge != null && badge > 0) {
                        BadgeCount(Modifier.padding(start = 6.dp), badge.toString())
                    }
                }
            }
        }
    }
}
