/*
 * Renders a full-width primary button, inset 16 dp on each side, labelled with the Apply string.
 * Its click passes navController to the view model's applyFilterClick, so applying the filter and
 * any navigation happen in the view model.
 */
package org.jaltato.wallet.modules.transactions

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import org.jaltato.wallet.R
import org.jaltato.wallet.ui.compose.components.ButtonPrimaryYellow

@Composable
fun FilterApplyButton(viewModel: TransactionsViewModel, navController: NavController) {
    ButtonPrimaryYellow(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        title = stringResource(R.string.Button_Apply),
        onClick = { viewModel.applyFilterClick(navController) }
    )
}
