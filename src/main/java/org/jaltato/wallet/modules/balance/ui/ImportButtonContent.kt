/*
 * Lays out the import icon and its title in the caller's Row; as a RowScope extension it can only
 * be placed inside a Row's content, such as a button's.
 */
package org.jaltato.wallet.modules.balance.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import org.jaltato.wallet.R
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.components.HSpacer

/**
 * The content of the Import button of the no-account screen: the import icon and its title.
 */
@Composable
internal fun RowScope.ImportButtonContent() {
    // The icon is decorative, so it has no content description; the Text next to it carries the
    // meaning.
    Image(
        painter = painterResource(R.drawable.ic_download_24),
        contentDescription = null,
        modifier = Modifier.size(20.dp),
    )
    // An 8 dp gap between the 20 dp icon and the title.
    HSpacer(8.dp)
    Text(
        text = stringResource(R.string.Button_Import),
        style = ComposeAppTheme.typography.headline2,
        color = ComposeAppTheme.colors.jacob,
    )
}
