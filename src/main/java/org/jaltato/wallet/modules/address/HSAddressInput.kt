/*
 * Draws a single-line address field whose text is held by viewModel, where typed text is trimmed
 * before it is stored. Whenever that text changes, addressParserViewModel parses it and
 * onValueChange receives the resulting Address, or null for blank text. For a payment link, that
 * parse can also set the parser's amount. A non-null error marks the field and is printed beneath
 * it.
 */
package org.jaltato.wallet.modules.address

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import io.taldano.marketkit.models.TokenQuery
import org.jaltato.wallet.R
import org.jaltato.wallet.entities.Address
import org.jaltato.wallet.ui.compose.components.subhead2_grey

/**
 * The address field of a send form: each text that [viewModel] holds is parsed by
 * [addressParserViewModel] and handed to [onValueChange]; [error] is shown below.
 */
@Composable
fun HSAddressInput(
    viewModel: AddressViewModel,
    modifier: Modifier = Modifier,
    initial: Address?,
    tokenQuery: TokenQuery,
    coinCode: String,
    error: Throwable?,
    addressParserViewModel: AddressParserViewModel,
    navController: NavController,
    hint: String? = null,
    onValueChange: (Address?) -> Unit,
) {
    // Keyed on the text, so it also runs on first composition and reports the starting text.
    LaunchedEffect(viewModel.text) {
        onValueChange(addressParserViewModel.parse(viewModel.text))
    }
    Column(modifier) {
        OutlinedTextField(
            value = viewModel.text,
            onValueChange = { viewModel.parseText(it) },
            modifier = Modifier.fillMaxWidth(),
            label = { Text(hint ?: (stringResource(R.string.address) + " ($coinCode)")) },
            singleLine = true,
            isError = error != null,
        )
        error?.let {
            // Uses the exception's class name when it has no message.
            subhead2_grey(text = it.message ?: it.javaClass.simpleName, modifier = Modifier.padding(top = 4.dp))
        }
    }
}
