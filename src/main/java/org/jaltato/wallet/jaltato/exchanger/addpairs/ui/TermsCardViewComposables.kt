/*
 * Holds a composable slot lambda that shows the localized comments prompt.
 */
package org.jaltato.wallet.jaltato.exchanger.addpairs.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import org.jaltato.wallet.R
import org.jaltato.wallet.ui.compose.components.body_grey_a

/**
 * The string is resolved during composition, so it follows the current locale.
 */
val termsCommentsText: @Composable () -> Unit = {
    body_grey_a(stringResource(R.string.add_your_comments))
}
