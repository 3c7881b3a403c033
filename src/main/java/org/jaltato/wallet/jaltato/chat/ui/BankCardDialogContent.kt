package org.jaltato.wallet.jaltato.chat.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.google.gson.Gson
import com.google.gson.JsonObject
import org.jaltato.wallet.R
import org.jaltato.wallet.jaltato.payment.models.PaymentMethodObj
import org.jaltato.wallet.ui.compose.components.ButtonPrimaryYellow
import org.jaltato.wallet.ui.compose.components.body_leah
import org.jaltato.wallet.ui.compose.components.headline2_leah
import org.jaltato.wallet.ui.compose.components.subhead2_grey

/**
 * The payment method's name and each value of its data, under the label of the field it was
 * entered in; a tap on a value copies it, and a QR image opens in the QR view.
 */
@Composable
fun BankCardDialogContent(obj: PaymentMethodObj?, navController: NavController, onDismiss: () -> Unit) {
    val values = Gson().fromJson(obj?.data ?: "{}", JsonObject::class.java) ?: JsonObject()
    // The data is keyed as PaymentViewModel stores it: by content type, with the field's id after
    // it for titled extra information.
    val labels = obj?.paymentMethod?.fields?.filterNotNull()?.associate {
        (if (it.contentType == "ADDITIONAL_INFO_WITH_TITLE") "${it.contentType}:${it.id}" else it.contentType) to (it.label ?: it.name)
    } ?: emptyMap()
    Column(modifier = Modifier.padding(16.dp)) {
        headline2_leah(text = obj?.paymentMethod?.name ?: "")
        values.entrySet().forEach { entry ->
            Spacer(modifier = Modifier.height(12.dp))
            subhead2_grey(text = labels[entry.key] ?: entry.key)
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(onClick = if (entry.key == "IMAGE_QR") OpenQrDetailAction(obj, entry, navController, onDismiss) else CopyFieldValueAction(entry)),
                verticalAlignment = Alignment.CenterVertically
            ) {
                body_leah(text = if (entry.key == "IMAGE_QR") stringResource(R.string.type_image) else entry.value.asString)
            }
        }
        Spacer(modifier = Modifier.height(16.dp))
        ButtonPrimaryYellow(
            modifier = Modifier.fillMaxWidth(),
            title = stringResource(R.string.Button_Close),
            onClick = onDismiss
        )
    }
}
