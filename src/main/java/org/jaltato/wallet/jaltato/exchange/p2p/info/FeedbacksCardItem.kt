/*
 * Draws one feedback row: a like or unlike thumb icon tinted with the theme's jacob colour, then a
 * column with the formatted date, the optional email and the feedback text. The row fills the
 * width, is at least 70dp tall and centres its content vertically, and its click handler does
 * nothing.
 */
package org.jaltato.wallet.jaltato.exchange.p2p.info

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import org.jaltato.wallet.R
import org.jaltato.wallet.jaltato.exchange.p2p.info.models.Feedback
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.components.captionSB_grey
import org.jaltato.wallet.ui.compose.components.subhead2_grey

@Composable
internal fun FeedbacksCardItem(item: Feedback) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(70.dp)
            .wrapContentHeight(Alignment.CenterVertically)
            .clickable(onClick = {}),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Spacer(Modifier.width(15.dp).fillMaxHeight())
        // A null positive throws NullPointerException here; true picks the like drawable and false
        // the unlike one.
        Icon(
            painter = painterResource(if (item.positive!!) R.drawable.ic_dex_finger_like else R.drawable.ic_dex_finger_unlike),
            contentDescription = "back button",
            modifier = Modifier.size(40.dp),
            tint = ComposeAppTheme.colors.jacob
        )

        Spacer(Modifier.width(15.dp).fillMaxHeight())
        // With weight(1f), the text column takes all the width left after the 40dp icon and the
        // three 15dp spacers.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(Modifier.height(10.dp))
            captionSB_grey(item.unixTimeToDate())
            // The email line and its 3dp gap appear only when email is non-null.
            item.email?.let {
                Spacer(Modifier.height(3.dp))
                subhead2_grey(item.email!!)
            }
            Spacer(Modifier.height(3.dp))
            // A null feedback throws here instead of showing an empty line.
            subhead2_grey(item.feedback!!)
            Spacer(Modifier.height(10.dp))
        }
        Spacer(Modifier.width(15.dp).fillMaxHeight())
    }
}
