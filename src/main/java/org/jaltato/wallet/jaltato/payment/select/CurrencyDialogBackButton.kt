/*
 * Draws the back arrow for the currency dialog. Tapping it dismisses the given fragment, and the
 * icon's label is read from that fragment's string resources so screen readers announce it.
 */
package org.jaltato.wallet.jaltato.payment.select

import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import org.jaltato.wallet.R
import org.jaltato.wallet.ui.compose.ComposeAppTheme

@Composable
internal fun CurrencyDialogBackButton(fragment: CurrencyDialogFragment) {
    IconButton(
        onClick = {
            fragment.dismiss()
        },
        content = {
            Icon(
                painter = painterResource(R.drawable.ic_back),
                contentDescription = fragment.getString(R.string.action_back),
                tint = ComposeAppTheme.colors.jacob
            )
        }
    )
}
