/*
 * Draws the send confirmation and gates the send behind BiometricSend. Tapping Send increments
 * attempt, which composes a BiometricSend instance; its success callback clears attempt and calls
 * onSend, and its error callback only clears attempt. The values shown and the sending and error
 * flags all come from the caller, so this composable holds no send state besides attempt.
 */
package org.jaltato.wallet.modules.send

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import java.math.BigDecimal
import org.jaltato.wallet.R
import org.jaltato.wallet.entities.Wallet
import org.jaltato.wallet.ui.compose.components.ButtonPrimaryYellow
import org.jaltato.wallet.ui.compose.components.subhead2_grey
import org.jaltato.wallet.ui.compose.components.subhead2_leah

/** The confirmation of a send: amount, recipient and fee (in [feeCode]), and the button that sends (through BiometricSend). */
@Composable
fun SendConfirmation(
    wallet: Wallet,
    amount: BigDecimal,
    address: String,
    fee: BigDecimal?,
    feeCode: String,
    sending: Boolean,
    error: String?,
    onClose: () -> Unit,
    onSend: () -> Unit,
) {
    val code = wallet.coin.code
    // Each tap on Send asks anew; with biometric confirmation switched on in Security, the send
    // waits for the prompt to pass.
    var attempt by remember { mutableIntStateOf(0) }
    // Both callbacks set attempt back to 0, which removes BiometricSend from the composition until
    // the next tap.
    if (attempt > 0) {
        // key(attempt) makes each new attempt value a fresh BiometricSend whose remembered state
        // starts over.
        key(attempt) {
            BiometricSend(onSuccess = { attempt = 0; onSend() }, onError = { attempt = 0 })
        }
    }
    SendScreen(stringResource(R.string.Send_Confirmation_Title), onClose) {
        // stripTrailingZeros plus toPlainString shows 1.2500 as "1.25" and 1000 as "1000", never
        // "1E+3".
        ConfirmationRow(stringResource(R.string.Send_Confirmation_Amount), "${amount.stripTrailingZeros().toPlainString()} $code")
        ConfirmationRow(stringResource(R.string.Send_Confirmation_To), address)
        // The fee row is left out while the fee is still null.
        fee?.let {
            ConfirmationRow(stringResource(R.string.Send_Confirmation_Fee), "${it.stripTrailingZeros().toPlainString()} $feeCode")
        }
        // The caller's send error appears above the button, so the user can tap Send again.
        error?.let { subhead2_grey(text = it, modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) }
        // Disabled while a send is in flight, so repeated taps cannot start a second one.
        ButtonPrimaryYellow(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 24.dp),
            title = stringResource(R.string.Send_Confirmation_Send),
            onClick = { attempt++ },
            enabled = !sending,
        )
    }
}

@Composable
private fun ConfirmationRow(title: String, value: String) {
    // The title takes all free width through weight(1f), which pushes the value to the right edge;
    // the trailing space keeps the two texts apart.
    Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp)) {
        subhead2_grey(text = "$title ", modifier = Modifier.weight(1f))
        subhead2_leah(text = value)
    }
}
