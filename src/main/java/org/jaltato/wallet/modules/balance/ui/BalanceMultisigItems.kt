/*
 * Draws one multisig address card for the balance list, as a WalletsItemContent so the shared
 * wallets helper can lay out AddressObj items. Each card keeps its own flag for the sign dialog in
 * remembered state, and the dialog's callbacks and the Sign button all get that flag. The
 * transaction count comes from a shared State of transactions, filtered by the card's id. Taps on
 * the card and its buttons are handled by click objects built from the item, the multisig view
 * model and the NavController.
 */
package org.jaltato.wallet.modules.balance.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import org.jaltato.wallet.R
import org.jaltato.wallet.jaltato.multisig.network.models.multisig.AddressObj
import org.jaltato.wallet.jaltato.multisig.network.models.multisig.TransactionObj
import org.jaltato.wallet.jaltato.multisig.views.AddAddressDialog
import org.jaltato.wallet.jaltato.multisig.views.MultisigViewModel
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.components.ButtonPrimaryYellow
import org.jaltato.wallet.ui.compose.components.ButtonSecondaryDefault
import org.jaltato.wallet.ui.compose.components.HsIconButton
import org.jaltato.wallet.ui.compose.components.VSpacer
import org.jaltato.wallet.ui.compose.components.body_leah
import org.jaltato.wallet.ui.compose.components.caption_grey
import org.jaltato.wallet.ui.compose.components.subhead2_grey

/**
 * One multisig address card: its code, address, signers and balance, the count of its
 * transactions, and the Send, Receive, Sign and Open actions.
 */
internal class MultisigWalletsItem(
    private val multisigViewModel: MultisigViewModel,
    private val navController: NavController,
    private val transactionObj: State<List<TransactionObj>?>,
) : WalletsItemContent<AddressObj> {

    @Composable
    override fun Content(itemScope: LazyItemScope, item: AddressObj) {
        // The flag is remembered per item and dropped when the item leaves composition, so a card
        // scrolled out of view comes back with its dialog closed.
        val showDialogEmail = remember { mutableStateOf(false) }
        if (showDialogEmail.value) {
            AddAddressDialog(
                ToggleEmailDialogFromMenu(showDialogEmail),
                ToggleEmailDialogAction(showDialogEmail),
                AddressSignHandler(multisigViewModel, showDialogEmail),
            )
        }
        // Counts only transactions whose non-null addressId equals the card's id, so a card with a
        // null id matches none; a null list gives 0.
        val transactions = transactionObj.value?.count { it.addressId != null && it.addressId == item.id } ?: 0

        // The whole card opens the address on tap; the buttons inside take their own taps first.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 4.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(ComposeAppTheme.colors.lawrence)
                .clickable(onClick = BalanceItemsMultisigClick(item, navController))
                .padding(16.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // A card without a network shows an empty code.
                body_leah(text = item.network?.code ?: "", modifier = Modifier.weight(1f))
                // stripTrailingZeros with toPlainString turns 1.500 into "1.5" and 100 into "100"
                // instead of "1E+2".
                body_leah(text = item.balance.stripTrailingZeros().toPlainString())
            }
            VSpacer(4.dp)
            subhead2_grey(text = item.address ?: "", maxLines = 1, overflow = TextOverflow.MiddleEllipsis)
            VSpacer(4.dp)
            // Missing counts show as 0, so added 2, of 3, out null and 4 transactions read "2/3 ·
            // 0 · 4".
            caption_grey(text = "${item.added ?: 0}/${item.of ?: 0} · ${item.out ?: 0} · $transactions")
            // The exchange line and its spacer appear only when the value exists and is visible.
            item.exchangeValue?.takeIf { it.visible }?.let {
                VSpacer(4.dp)
                caption_grey(text = it.value)
            }
            VSpacer(12.dp)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                ButtonPrimaryYellow(
                    modifier = Modifier.weight(1f),
                    title = stringResource(R.string.Balance_Send),
                    onClick = BalanceItemsSendClick(multisigViewModel, item, navController),
                )
                // Sign gets the same flag that gates the dialog at the top of this item.
                ButtonSecondaryDefault(
                    title = stringResource(R.string.Button_Sign),
                    onClick = ToggleEmailDialogFromItem(showDialogEmail),
                )
                HsIconButton(onClick = BalanceItemsReceiveClick(multisigViewModel, item, navController)) {
                    Image(
                        painter = painterResource(R.drawable.ic_download_24),
                        contentDescription = null,
                        modifier = Modifier.size(24.dp),
                    )
                }
            }
        }
    }
}
