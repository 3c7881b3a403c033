/*
 * Draws a full-width row 54 dp tall. The name sits at the left, and a weighted spacer pushes the
 * grey minimum index and a right-arrow icon to the right edge.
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
import org.jaltato.wallet.ui.compose.components.body_grey_a
import org.jaltato.wallet.ui.compose.components.body_leah

class MinimumCardRowContent(
    private val name: String,
    private val minimumIndex: Int
) {
    @Composable
    operator fun invoke() {
        // The fixed height comes before wrapContentHeight, so the row's content is measured at its
        // own height and centred vertically in the 54 dp band. Alignment.Top only lines up the
        // children against each other.
        Row(
            Modifier
                .fillMaxWidth()
                .height(54.dp)
                .wrapContentHeight(Alignment.CenterVertically)
                .padding(horizontal = 16.dp),
            Arrangement.Start,
            Alignment.Top
        ) {
            body_leah(name)
            // Weight 1 takes all leftover width, keeping the number and arrow flush right however
            // long the name is.
            Spacer(
                Modifier.weight(1f)
            )
            // Horizontal padding puts 16 dp on both sides of the number, separating it from the
            // spacer and the arrow.
            body_grey_a(
                minimumIndex.toString(),
                Modifier.padding(horizontal = 16.dp),
            )
            // The name is reused as the icon's content description.
            Icon(
                painterResource(R.drawable.ic_arrow_right),
                name,
                tint = ComposeAppTheme.colors.black50
            )
        }
    }
}
