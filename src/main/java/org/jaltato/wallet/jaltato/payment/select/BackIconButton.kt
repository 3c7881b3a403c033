/*
 * Draws the country dialog's back-arrow button in the theme's accent tint, with the app's
 * back-action text as its accessibility description.
 */
package org.jaltato.wallet.jaltato.payment.select

import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import org.jaltato.wallet.R
import org.jaltato.wallet.ui.compose.ComposeAppTheme

@Composable
internal fun CountryDialogFragment.BackIconButton() {
    // Dismisses the whole dialog fragment.
    IconButton(onClick = { dismiss() }) {
        Icon(
            painter = painterResource(id = R.drawable.ic_back),
            contentDescription = getString(R.string.action_back),
            tint = ComposeAppTheme.colors.jacob
        )
    }
}
