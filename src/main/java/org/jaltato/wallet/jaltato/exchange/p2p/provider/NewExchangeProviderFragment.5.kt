package org.jaltato.wallet.jaltato.exchange.p2p.provider

import android.os.Bundle
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.fragment.findNavController
import org.jaltato.wallet.R
import org.jaltato.wallet.core.BaseFragment
import org.jaltato.wallet.ui.compose.ComposeAppTheme

class NewExchangeProviderFragment : BaseFragment() {

    @Composable
    private fun BankRow() {
        // These flags are saveable, so an open picker survives configuration changes.
        var dialogCard by rememberSaveable { mutableStateOf(false) }
        var dialogNewCard by rememberSaveable { mutableStateOf(false) }
        val bankAccounts by remember { viewModel.bankAccounts }

        if (dialogCard) {
            val coinCode = viewModel.pairsExchangerObj.value?.to?.coinCode
            DialogBankCard(
                items = bankAccounts.filter {
                    // Only accounts in the target currency that carry data are offered. With no
                    // target pair, coinCode is null and only accounts without a currency ISO
                    // match.
                    it.currency?.iso == coinCode && it.data != null
                },
                onDismiss = { dialogCard = !dialogCard },
                onItemSelected = {
                    dialogCard = !dialogCard
                    viewModel.setBankCard(it)
                },
                onNewCardClicked = {
                    dialogCard = !dialogCard
                    dialogNewCard = !dialogNewCard
                }
            )
        }
        // One-shot request: reset the flag and open the new payment screen
        if (dialogNewCard) {
            // Clear the flag before navigating, or every recomposition while it stays true would
            // navigate again.
            dialogNewCard = false
            val bundle = Bundle()
            val coinCode = viewModel.pairsExchangerObj.value?.to?.coinCode
            // The new payment screen gets the target currency under "Currency", which is null when
            // no pair is set.
            bundle.putString("Currency", coinCode)
            findNavController().navigate(R.id.newPaymentFragment, bundle)
        }
        Divider(color = ComposeAppTheme.colors.steel30, thickness = 1.dp)
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(horizontal = 16.dp)
                .clickable {
                    // The check uses all accounts, not the filtered list. With none at all, it
                    // skips the picker and goes straight to adding a method.
                    if (viewModel.bankAccounts.value.isNotEmpty()) {
                        dialogCard = !dialogCard
                    } else {
                        dialogNewCard = !dialogNewCard
                    }
                },
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Highlighted only while a fiat target still has no payment method
            val colorText = if (viewModel.paymentMethod != null &&
                    viewModel.pairsExchangerObj.value?.to?.isFiat() == true ||
                    viewModel.pairsExchangerObj.value?.to?.isFiat() == false
                ) {
                    // && binds tighter than ||, so a crypto target, or a fiat target with a
                    // method, gets grey, while a missing target falls to yellowD.
                    ComposeAppTheme.colors.grey
                } else {
                    ComposeAppTheme.colors.yellowD
                }

            Text(
                text = viewModel.paymentMethod?.paymentMethod?.name ?: getString(R.string.add_payment_method),
                modifier = Modifier.padding(vertical = 12.dp),
                color = colorText,
                fontSize = 16.sp,
                maxLines = 1,
                style = ComposeAppTheme.typography.body
            )

            // The number and arrow appear only once a method is selected. A null short number
            // shows as empty text.
            viewModel.paymentMethod?.let {
                Text(
                    text = it.shortNumber() ?: "",
                    modifier = Modifier.padding(vertical = 12.dp),
                    color = ComposeAppTheme.colors.grey,
                    fontSize = 16.sp,
                    maxLines = 1,
                    style = ComposeAppTheme.typography.body
                )

                Icon(
                    painter = painterResource(R.drawable.ic_arrow_right),
                    contentDescription = getString(R.string.bank),
                    tint = ComposeAppTheme.colors.jacob
                )
            }
        }
    }
}
