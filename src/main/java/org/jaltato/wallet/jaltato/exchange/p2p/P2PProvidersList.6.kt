package org.jaltato.wallet.jaltato.exchange.p2p

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import org.jaltato.wallet.R
import org.jaltato.wallet.jaltato.entities.image
import org.jaltato.wallet.jaltato.models.ExchangerObj
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.components.CoinImage
import kotlin.text.equals

// The second row of an exchanger item: the from and to coins with their tickers,
// network types and the swap direction icon.
@Composable
internal fun SecondRow(obj: ExchangerObj) {

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        CoinImage(
            iconUrl = obj.fromCoin?.image(),
            placeholder = R.drawable.coin_placeholder,
            modifier = Modifier
                .clip(CircleShape)
                .width(24.dp)
                .height(24.dp)
        )
        // A missing ticker becomes an empty text rather than dropping the element.
        Text(
            modifier = Modifier.padding(horizontal = 4.dp),
            text = obj.fromCoin?.ticker ?: "",
            color = ComposeAppTheme.colors.grey,
            style = ComposeAppTheme.typography.captionSB,
            maxLines = 1
        )
        // The network label is skipped when it equals the from-coin ticker or is null; with no
        // from-coin both sides are null, so nothing is shown.
        if (obj.fromCoin?.networkType != obj.fromCoin?.ticker) obj.fromCoin?.networkType?.let {
            Text(
                modifier = Modifier.padding(horizontal = 4.dp),
                text = it,
                color = if (it.equals("fiat", true)) ComposeAppTheme.colors.greenL else ComposeAppTheme.colors.midGrey,
                style = ComposeAppTheme.typography.microSB,
                maxLines = 1
            )
        }
        // This spacer and the one after the icon share the free width equally, so the direction
        // icon sits midway between the two coin groups.
        Spacer(modifier = Modifier.weight(1f))
        // Atomic swaps get their own icon in a 24×20 box; other exchanges get a 16dp arrow.
        if (obj.isAtomicSwap) {
            CoinImage(
                modifier = Modifier
                    .padding(horizontal = 4.dp)
                    .height(20.dp)
                    .width(24.dp),
                iconUrl = R.drawable.ic_atomic_swap
            )
        } else {
            CoinImage(
                modifier = Modifier
                    .padding(horizontal = 4.dp)
                    .size(16.dp),
                iconUrl = R.drawable.arrow_right
            )
        }
        Spacer(modifier = Modifier.weight(1f))
        // Unlike the from side, this compares against the to-coin's tokenName rather than its
        // ticker.
        if (obj.toCoin?.networkType != obj.toCoin?.tokenName) obj.toCoin?.networkType?.let {
            Text(
                modifier = Modifier.padding(horizontal = 4.dp),
                text = it,
                color = if (it.equals("fiat", true)) ComposeAppTheme.colors.greenL else ComposeAppTheme.colors.midGrey,
                style = ComposeAppTheme.typography.microSB,
                maxLines = 1
            )
        }

        // The to side mirrors the from side (network, ticker, image), so the coin image ends at
        // the right edge.
        Text(
            modifier = Modifier.padding(horizontal = 4.dp),
            text = obj.toCoin?.ticker ?: "",
            color = ComposeAppTheme.colors.grey,
            style = ComposeAppTheme.typography.captionSB,
            maxLines = 1
        )
        CoinImage(
            iconUrl = obj.toCoin?.image(),
            placeholder = R.drawable.coin_placeholder,
            modifier = Modifier
                .clip(CircleShape)
                .width(24.dp)
                .height(24.dp)
        )
    }
}
