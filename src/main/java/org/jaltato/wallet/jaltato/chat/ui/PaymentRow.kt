/*
 * Renders the payment-method section of an exchange as Compose rows. PaymentRow picks which
 * party's payment method to show from isClient and hides it from a client while the status is
 * WAIT_EXCHANGER_VERIFY. When it is visible, tapping the method name opens BankCardDialog. The
 * method's data string is parsed as JSON, and each non-empty field becomes a label/value row whose
 * value area passes the value to copy. placeholder turns each field key into a localized label.
 */
package org.jaltato.wallet.jaltato.chat.ui

import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.google.gson.Gson
import com.google.gson.JsonObject
import org.jaltato.wallet.R
import org.jaltato.wallet.jaltato.models.exchanger.ExchangeObj
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.components.subhead1_grey

@Composable
fun PaymentRow(
    item: ExchangeObj,
    isClient: Boolean,
    navController: NavController,
    copy: (String) -> Unit,
) {
    // Whether BankCardDialog is open, kept with rememberSaveable so the flag is restored when the
    // composition is recreated.
    var dialogCard by rememberSaveable {
        mutableStateOf(false)
    }
    // A client is shown the exchanger's method and the exchanger is shown the client's. A null
    // result makes the name an empty string and the data "{}".
    val paymentObj = if (isClient) item.exchangerPaymentMethod else item.clientPaymentMethod
    // Payment details stay hidden from the client until the exchanger has verified
    val isVisible = item.status != "WAIT_EXCHANGER_VERIFY" || !isClient
    if (dialogCard) {
        // The dismiss lambda flips the same flag the name tap sets, so opening and closing share
        // one toggle.
        BankCardDialog(navController, paymentObj) {
            dialogCard = !dialogCard
        }
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 2.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // With weights 0.66 and 1, the label gets about 40% of the width (0.66 / 1.66) and the
        // value about 60%.
        Text(
            text = stringResource(id = R.string.payment_method),
            modifier = Modifier.weight(0.66f),
            color = ComposeAppTheme.colors.oz,
            fontSize = 14.sp,
            maxLines = 2
        )
        // When masked, a fixed star pattern is shown in the muted color and the click is disabled,
        // so the dialog cannot open. animateContentSize smooths the width change when the real
        // name replaces the stars.
        Text(
            text = if (isVisible) paymentObj?.paymentMethod?.name()
                .orEmpty() else "**** **** **** ****",
            modifier = Modifier
                .weight(1f)
                .padding(start = 8.dp)
                .animateContentSize(animationSpec = tween(300, easing = LinearOutSlowInEasing))
                .clickable(enabled = isVisible) {
                    dialogCard = !dialogCard
                },
            color = if (isVisible) ComposeAppTheme.colors.issykBlue else ComposeAppTheme.colors.oz,
            fontSize = 14.sp,
            textAlign = TextAlign.End,
            maxLines = 2,
        )

    }
    val gson = Gson()
    // A null method or null data falls back to "{}", which parses to an empty object, so no detail
    // rows appear. Text that is not a JSON object makes fromJson throw during composition.
    val jsonObject = gson.fromJson(paymentObj?.data ?: "{}", JsonObject::class.java)
    // Parsing runs even when the method is masked, but rows are only emitted once isVisible is
    // true.
    if (isVisible) jsonObject.entrySet()
        .forEach {
            // Fields keyed IMAGE_QR and empty strings are skipped. Values are read through
            // asString, which returns text for primitive JSON values and throws for objects.
            if (it.key != "IMAGE_QR" && !it.value.asString.isNullOrEmpty())
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 2.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Keys that placeholder does not know get an empty label, but their row is
                    // still shown.
                    subhead1_grey(
                        text = placeholder(it.key.orEmpty()),
                        modifier = Modifier
                            .weight(0.3f)
                            .padding(end = 4.dp),
                        maxLines = 2
                    )
                    // The whole value area, icon included, is the tap target. It copies the full
                    // value even though the displayed text is clipped to one line.
                    Row(
                        modifier = Modifier
                            .weight(0.7f)
                            .clickable {
                                copy(it.value.asString.orEmpty())
                            },
                        horizontalArrangement = Arrangement.End,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        subhead1_grey(
                            text = it.value.asString.orEmpty(),
                            modifier = Modifier.weight(1f),
                            textAlign = TextAlign.End,
                            overflow = TextOverflow.Clip,
                            maxLines = 1
                        )
                        Image(
                            painter = painterResource(id = R.drawable.ic_copy),
                            contentDescription = "copy",
                            modifier = Modifier
                                .size(22.dp)
                                .padding(start = 4.dp)
                        )
                    }
                }
        }
}

/**
 * Maps a data key to its label. For example, "CARD_NUMBER" gives the number_card string, while
 * ADDITIONAL_INFO_WITH_TITLE, a null key or any unlisted key gives an empty string.
 */
@Composable
private fun placeholder(key: String?) = when (key) {
    "BAN" -> stringResource(id = R.string.ban)
    "BANK_NAME" -> stringResource(id = R.string.bank_name)
    "CARD_NUMBER" -> stringResource(id = R.string.number_card)
    "FULL_NAME" -> stringResource(id = R.string.full_name)
    "IBAN" -> stringResource(id = R.string.iban)
    "EMAIL" -> stringResource(id = R.string.email)
    "PHONE" -> stringResource(id = R.string.phone)
    "IBAN_OR_CARD_NUMBER" -> stringResource(id = R.string.iban_or_card)
    "USERNAME" -> stringResource(id = R.string.username)
    "ADDITIONAL_INFO" -> stringResource(id = R.string.additional_info)
    "ADDITIONAL_INFO_WITH_TITLE" -> ""
    "IMAGE_QR" -> stringResource(id = R.string.type_image)
    "ACCOUNT_OPENING_DEPARTMENT" -> stringResource(id = R.string.account_opening_departament)
    "NUMBER_ONLY" -> stringResource(id = R.string.number_only)
    "LAST_4_DIGITS" -> stringResource(id = R.string.last_4_digits)
    else -> ""
}
