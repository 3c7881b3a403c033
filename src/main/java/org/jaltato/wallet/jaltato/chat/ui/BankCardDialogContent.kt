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
import org.jaltato.wallet.R
import org.jaltato.wallet.jaltato.payment.models.PaymentMethodObj
import org.jaltato.wallet.ui.compose.components.ButtonPrimaryYellow
import org.jaltato.wallet.ui.compose.components.body_leah
import org.jaltato.wallet.ui.compose.components.headline2_leah
import org.jaltato.wallet.ui.compose.components.subhead2_grey
import org.jaltato.wallet.ui.helpers.TextHelper

/**
 * The payment method's name and each of its fields with the value stored in its data; a tap on a
 * value copies it.
 */
@Composable
fun BankCardDialogContent(obj: PaymentMethodObj?, navController: NavController, onDismiss: () -> Unit) {
    val values = Gson().fromJson(obj?.data ?: "{}", Map::class.java) ?: emptyMap<Any, Any>()
    Column(modifier = Modifier.padding(16.dp)) {
        headline2_leah(text = obj?.paymentMethod?.name ?: "")
        obj?.paymentMethod?.fields?.filterNotNull()?.forEach { field ->
            // The data is keyed as PaymentViewModel stores it: by content type, with the field's
            // id after it for titled extra information.
            val key = if (field.contentType == "ADDITIONAL_INFO_WITH_TITLE") "${field.contentType}:${field.id}" else field.contentType
            val value = values[key]?.toString() ?: return@forEach
            Spacer(modifier = Modifier.height(12.dp))
            subhead2_grey(text = field.label ?: field.name ?: "")
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { TextHelper.copyText(value) },
                verticalAlignment = Alignment.CenterVertically
            ) {
                body_leah(text = value)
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
