/*
 * Renders a list header row with two controls, Add and Create. Add flips a remembered flag, and
 * while that flag is true an add-address dialog is shown. Create hands navigation to a
 * multisig-creation click handler. The dialog's cancel, dismiss and address-added callbacks all
 * receive the same MutableState holder, and the address-added callback also receives the view
 * model. Fixed 16dp spacers pad both ends, and a weighted spacer between the controls pushes
 * Create to the far end.
 */
package org.jaltato.wallet.modules.balance.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController

import org.jaltato.wallet.R
import org.jaltato.wallet.jaltato.multisig.views.AddAddressDialog
import org.jaltato.wallet.jaltato.multisig.views.MultisigViewModel
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.components.HSpacer
import org.jaltato.wallet.ui.compose.components.HeaderSorting

class BalanceItemsStickyHeader(
    private val multisigViewModel: MultisigViewModel,
    private val navController: NavController,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // The flag is remembered inside this content lambda, so it survives recomposition but
        // starts false again whenever the header leaves composition and re-enters it.
        HeaderSorting {
            // Whether the add-address dialog is currently shown
            val shouldAddAddress = remember { mutableStateOf(false) }
            // The dialog is composed only while the flag is true, so setting it back to false
            // removes the dialog on the next recomposition.
            if (shouldAddAddress.value) {
                AddAddressDialog(
                    OnAddAddressCancel(shouldAddAddress),
                    OnAddAddressDismiss(shouldAddAddress),
                    OnAddressAdded(multisigViewModel, shouldAddAddress),
                )
            }
            HSpacer(16.dp)
            // The clickable modifier covers the whole row, so tapping either the text or the icon
            // runs OpenAddAddressDialog with the shared flag.
            Row(
                modifier = Modifier
                    .wrapContentWidth()
                    .clickable(
                        onClick = OpenAddAddressDialog(shouldAddAddress),
                    ),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = stringResource(R.string.Button_Add),
                    color = ComposeAppTheme.colors.jacob_0d7,
                    fontSize = 15.sp,
                )

                Spacer(modifier = Modifier.width(10.dp))

                Image(
                    painter = painterResource(id = R.drawable.ic_add_token_btn),
                    contentDescription = "lock icon",
                    modifier = Modifier
                        .width(25.dp)
                        .height(25.dp),
                )
            }

            // Weight 1f gives this spacer all the horizontal space left over after the fixed-width
            // children, which places the Create control at the end of the row.
            Spacer(modifier = Modifier.weight(1f))

            // Create only runs the navigation handler and never reads or writes the add-address
            // flag or the view model.
            Row(
                modifier = Modifier
                    .wrapContentWidth()
                    .clickable(
                        onClick = OnCreateMultisigClick(navController),
                    ),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = stringResource(R.string.Button_Create),
                    color = ComposeAppTheme.colors.jacob_0d7,
                    fontSize = 15.sp,
                )

                Spacer(modifier = Modifier.width(10.dp))

                Image(
                    painter = painterResource(id = R.drawable.ic_create_multisig),
                    contentDescription = "lock icon",
                    modifier = Modifier
                        .width(25.dp)
                        .height(25.dp),
                )
            }
            HSpacer(16.dp)
        }
    }
}
