/*
 * Draws one session as a horizontal card: a text column with the last-active time, device name and
 * device ID, followed by an online or offline status icon. The class implements the composable
 * function type itself. An instance holds its SessionObj and is rendered by invoking it from any
 * composable slot that takes a @Composable () -> Unit.
 */
package org.jaltato.wallet.jaltato.exchanger.profile

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.jaltato.wallet.R
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.components.body_grey
import org.jaltato.wallet.ui.compose.components.body_leah

class SessionCardContent(
    private val session: SessionObj
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // The row wraps its content and centers the text column and the icon on the vertical axis.
        Row(
            modifier = Modifier
                .wrapContentHeight()
                .wrapContentWidth()
                .padding(horizontal = 8.dp, vertical = 2.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // As the only weighted child, this column is measured after the spacers and the icon
            // and takes the width they leave, so the icon keeps its 35 dp.
            Column(
                modifier = Modifier
                    .wrapContentHeight()
                    .weight(0.85f)
                    .padding(horizontal = 8.dp, vertical = 2.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Date reads lastActive as epoch milliseconds. The fixed pattern and English
                // locale keep the digits and layout the same whatever the device settings are, and
                // a new formatter is built on every recomposition.
                Text(
                    text = SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss",
                        Locale.ENGLISH
                    ).format(Date(session.lastActive)),
                    modifier = Modifier.fillMaxWidth(),
                    color = ComposeAppTheme.colors.grey,
                    fontSize = 16.sp,
                    textAlign = TextAlign.Center,
                    maxLines = 1,
                    style = ComposeAppTheme.typography.body
                )
                body_grey(text = stringResource(id = R.string.device_name))
                // A null deviceName falls back to the localized unknown-device label. One line
                // with an ellipsis stops long names from making the card taller.
                body_leah(
                    text = session.deviceName
                        ?: stringResource(id = R.string.unknown_device),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                // The label and the ID are joined into one string with a single space, so when the
                // text overflows, the ellipsis cuts off the end of the ID.
                body_leah(
                    text = "${stringResource(id = R.string.device_id)} ${session.deviceId}",
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
            Spacer(Modifier.width(5.dp))
            // The check is a case-sensitive substring match: any status containing ACTIVE picks
            // the online icon, while lowercase active or any other value picks the offline one.
            Image(
                painter = painterResource(
                    id = if (session.status.contains("ACTIVE")) R.drawable.id_session_online
                    else R.drawable.id_session_offline
                ),
                contentDescription = "copy",
                modifier = Modifier
                    .size(35.dp),
            )
            Spacer(Modifier.width(5.dp))
        }
    }
}
