package org.jaltato.wallet.modules.balance.ui

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import org.jaltato.wallet.R

/**
 * The label of BalanceNoAccount's Import button.
 */
@Composable
fun ImportButtonContent() {
    Text(stringResource(R.string.Button_Import))
}
