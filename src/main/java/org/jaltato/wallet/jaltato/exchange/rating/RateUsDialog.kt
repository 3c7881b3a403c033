/*
 * Shows a modal rating dialog for a finished exchange, where the user picks thumbs up or thumbs
 * down, may type feedback, and then hands the result to the caller. The exchange status is checked
 * first, and for any other status nothing is composed. Compose state created with remember holds
 * the typed message and the selected RateFinger across recompositions. Send passes a Triple of the
 * exchange id, the message and the selected finger's enum name. Cancel, a back press and a tap
 * outside all go to onDismiss, and hiding the dialog is left to the caller.
 */
package org.jaltato.wallet.jaltato.exchange.rating

import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.google.gson.Gson
import org.jaltato.wallet.R
import org.jaltato.wallet.jaltato.models.exchanger.ExchangeObj
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.components.DexButtonPrimaryBlue
import org.jaltato.wallet.ui.compose.components.DexButtonPrimaryGreen

/**
 * onSendClick receives (item.id, message, finger.name). Neither callback changes any state here,
 * so the dialog stays composed until the caller stops calling this function.
 */
@Composable
fun RateUsDialog(
    item: ExchangeObj,
    onSendClick: (Triple<String, String, String>) -> Unit,
    onDismiss: () -> Unit,
) {
    // Rating is only offered for exchanges that have finished
    val valid = item.status == "COMPLETED" || item.status == "CANCELED" || item.status == "EXPIRED"
    // Both log calls sit in the composable body, so they run on every recomposition, not once per
    // dialog.
    Log.e("apiExchangeRating", "---" + Gson().toJson(item))
    Log.e("RateUsDialog", "item.status:"+item.status+" Status.All.COMPLETED:COMPLETED valid:"+valid)
    // For a status such as "PENDING", nothing is composed and no callback fires, so the caller
    // gets no onDismiss from this path.
    if(valid) {
        val context = LocalContext.current
        // The message starts empty. Because it is remembered inside this branch, it resets if the
        // status leaves the valid set and later returns to it.
        var message by remember { mutableStateOf("") }

        // onDismissRequest fires on a back press or a tap outside the card and is routed to the
        // same onDismiss that Cancel uses.
        Dialog(
            onDismissRequest = { onDismiss() },
        ) {
            Card(
                modifier = Modifier.padding(8.dp),
                shape = RoundedCornerShape(10.dp),
                elevation = 8.dp,
            ) {

                Column(
                    modifier = Modifier
                        .background(Color.White),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = stringResource(R.string.rate_us),
                        modifier = Modifier.padding(horizontal = 8.dp, vertical = 16.dp),
                        fontSize = 20.sp
                    )
                    // The selection starts at DEFAULT, and while it stays there the Send button's
                    // last argument is false.
                    var finger by remember { mutableStateOf(RateFinger.DEFAULT) }
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(60.dp),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.Top
                    ) {
                        // The spacer weights 2, 1 and 2 split the width left over by the two 60dp
                        // icons into fifths, which centres the pair with a gap between them.
                        Spacer(Modifier.weight(2f))

                        // The pressed drawable appears only while UP is selected. DEFAULT and DOWN
                        // both show the plain icon.
                        val painterUpRes = when (finger) {
                            RateFinger.UP -> painterResource(R.drawable.ic_jaltato_like_pressed)
                            else -> painterResource(R.drawable.ic_jaltato_like_default)
                        }
                        Image(painter = painterUpRes, contentDescription = "",
                            modifier = Modifier.size(60.dp).clickable {
                            // A tap from DEFAULT or DOWN selects UP, and a second tap on UP clears
                            // it back to DEFAULT, so at most one finger is selected at a time.
                            if(finger != RateFinger.UP) finger = RateFinger.UP else finger = RateFinger.DEFAULT
                        })

                        Spacer(Modifier.weight(1f))

                        val painterDownRes = when (finger){
                            RateFinger.DOWN -> painterResource(R.drawable.ic_jaltato_dislike_pressed)
                             else -> painterResource(R.drawable.ic_jaltato_dislike_default)
                        }
                        Image(painter = painterDownRes, contentDescription = "",
                            modifier = Modifier.size(60.dp).clickable {
                                // This mirrors the up toggle: a tap selects DOWN, and a repeat tap
                                // clears it to DEFAULT.
                                if(finger != RateFinger.DOWN) finger = RateFinger.DOWN else finger = RateFinger.DEFAULT
                            })

                        Spacer(Modifier.weight(2f))
                    }
                    Text(
                        text = stringResource(R.string.please_let_us_know_how_can_we_improve_ourselves),
                        modifier = Modifier.padding(horizontal = 8.dp, vertical = 16.dp),
                        fontSize = 16.sp,
                        textAlign = TextAlign.Center
                    )
                    // Setting both minLines and maxLines to 3 fixes the field's height. An
                    // untouched field is sent as an empty string.
                    OutlinedTextField(
                        value = message,
                        onValueChange = {
                            message = it
                        },
                        modifier = Modifier
                            .padding(8.dp),
                        maxLines = 3,
                        minLines = 3,
                        colors = TextFieldDefaults.textFieldColors(
                            backgroundColor = Color.Transparent,
                            cursorColor = ComposeAppTheme.colors.jacob,
                            focusedIndicatorColor = ComposeAppTheme.colors.jacob,
                            focusedLabelColor = ComposeAppTheme.colors.jacob,
                        )
                    )

                    Spacer(Modifier.height(5.dp))
                    Row (
                        modifier = Modifier
                            .height(50.dp)
                            .padding(horizontal = 12.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ){
                        // Cancel only calls onDismiss, so the chosen finger and the typed text are
                        // dropped without being sent.
                        DexButtonPrimaryGreen(
                            Modifier.weight(1f).fillMaxHeight(),
                            stringResource(id = R.string.Button_Cancel),
                            { onDismiss() },
                            true
                        )
                        Spacer(Modifier.width(5.dp))
                        // The last argument is true only when UP or DOWN is chosen. For example,
                        // DOWN with the text "slow" sends Triple(item.id, "slow", "DOWN").
                        DexButtonPrimaryBlue(
                            Modifier.weight(1f).fillMaxHeight(),
                            stringResource(id = R.string.Balance_Send),
                            {onSendClick(Triple(item.id, message, finger.name))},
                            finger != RateFinger.DEFAULT
                        )
                    }
                    Spacer(Modifier.height(10.dp))
                }
            }
        }


    }




}
