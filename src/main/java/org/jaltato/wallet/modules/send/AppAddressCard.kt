/*
 * Renders one saved address entry as a rounded card. The card shows the account name above the
 * wallet address, each cut to one line with an ellipsis. Tapping the row hands that entry's wallet
 * address to the caller's onClick, and the card keeps no state of its own.
 */
package org.jaltato.wallet.modules.send

import android.util.Log
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.google.gson.Gson
import org.jaltato.wallet.jaltato.models.AppAddressData
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.components.captionSB_grey
import org.jaltato.wallet.ui.compose.components.subhead2_grey
import androidx.compose.ui.text.style.TextOverflow

/**
 * Both accountName and walletAddress are read with !!, so the item must have both non-null or
 * composition throws a NullPointerException. The click lambda reads walletAddress again at tap
 * time.
 */
@Composable
fun AppAddressCard(
    item: AppAddressData,
    onClick: (String) -> Unit
) {

    Log.e("AppAddressManager", "item:" + Gson().toJson(item))
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 4.dp),
        shape = RoundedCornerShape(16.dp),
        backgroundColor = ComposeAppTheme.colors.lawrence,
        elevation = 0.dp
    ){

        // The fixed 50dp height fits both single-line texts. The clickable sits on the column
        // inside the card, so the card's outer 16dp horizontal padding is not part of the tap
        // area.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp)
                .clickable { onClick(item.walletAddress!!) },
            verticalArrangement = Arrangement.Center
        ) {
            captionSB_grey(
                modifier = Modifier.padding(horizontal = 15.dp),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                text = item.accountName!!
            )
            subhead2_grey(
                modifier = Modifier.padding(horizontal = 15.dp),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                text = item.walletAddress!!
            )
        }
    }

}
