/*
 * Draws a one-row summary card. The name sits at the left, and the total in grey text plus a right
 * arrow icon are pushed to the right edge.
 */
package org.jaltato.wallet.jaltato.multisig.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import org.jaltato.wallet.R
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.components.body_grey
import org.jaltato.wallet.ui.compose.components.body_leah

@Composable
fun TotalCardContent(
    name: String,
    total: Int,
) {

    // The row is fixed at 54dp, and wrapContentHeight centres the content vertically within that
    // height. Top vertical alignment then only lines the children up against each other.
    Row(
        Modifier
            .fillMaxWidth()
            .height(54.dp)
            .wrapContentHeight(Alignment.CenterVertically)
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        body_leah(name)
        // The weighted spacer takes all free width, so the total and icon stay at the end whatever
        // the length of the name.
        Spacer(Modifier.weight(1F))
        body_grey(total.toString(), Modifier.padding(horizontal = 16.dp))
        // The name also serves as the icon's content description.
        Icon(
            painterResource(R.drawable.ic_arrow_right),
            name,
            tint = ComposeAppTheme.colors.black50
        )
    }
}
