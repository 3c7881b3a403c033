/*
 * Renders one horizontal row with a label, the transaction hash cut to a single line, and a copy
 * button. Tapping the button passes the hash to the caller's callback, so the row keeps no state
 * and does no clipboard work itself.
 */
package org.jaltato.wallet.jaltato.chat.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.jaltato.wallet.R
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.components.HsIconButton

@Composable
fun TxHashRow(
    title: String,
    txHash: String,
    copyHashTx: (String) -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 2.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The title's weight of 0.66 against the hash's 1 splits the width the fixed-size button
        // leaves over. With 250dp left, the title gets about 99dp and the hash about 151dp,
        // including its 8dp side padding.
        Text(
            modifier = Modifier.weight(0.66f),
            text = title,
            color = ComposeAppTheme.colors.oz,
            fontSize = 14.sp
        )
        // A long hash is cut to one line with an ellipsis, so the row height stays fixed; the
        // callback still gets the full hash.
        Text(
            modifier = Modifier
                .padding(horizontal = 8.dp)
                .weight(1f),
            text = txHash,
            color = ComposeAppTheme.colors.issykBlue,
            fontSize = 14.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
        // The fixed 25dp size keeps the button out of the weight split.
        HsIconButton(
            modifier = Modifier.size(25.dp),
            onClick = {
                copyHashTx(txHash)
            }
        ) {
            Icon(
                painter = painterResource(id = R.drawable.ic_content_copy_20),
                contentDescription = null
            )
        }
    }
}
