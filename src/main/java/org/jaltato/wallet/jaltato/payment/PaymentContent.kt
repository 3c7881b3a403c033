/*
 * These Compose pieces make up the dialog that adds a payment method or edits a saved one. They
 * are built around a PaymentFragment whose view model holds a PaymentState. The lazy content reads
 * the state once per composition. A null oldAccountId marks a new method, and that flag decides
 * which rows are editable. Each selector row navigates to a picker dialog and passes the current
 * choice in a Bundle, keyed by the picker class's name. Field rows pick a keyboard and display
 * grouping from the field's contentType. Saving is a single SaveAccount event.
 */
package org.jaltato.wallet.jaltato.payment

import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Base64
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.fragment.findNavController
import org.jaltato.wallet.R
import org.jaltato.wallet.jaltato.payment.models.Field
import org.jaltato.wallet.jaltato.payment.select.BankDialogFragment
import org.jaltato.wallet.jaltato.payment.select.CountryDialogFragment
import org.jaltato.wallet.jaltato.payment.select.CurrencyDialogFragment
import org.jaltato.wallet.jaltato.payment.ui.PaymentEvent
import org.jaltato.wallet.jaltato.payment.ui.PaymentState
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.components.body_grey
import org.jaltato.wallet.ui.compose.components.body_leah
import org.jaltato.wallet.ui.compose.components.caption_grey

/** The payment-method dialog's content. */
@Composable
fun PaymentContent(fragment: PaymentFragment) = PaymentFragmentOnCreateViewContent(fragment)()

/** The app bar's navigation icon: closes the dialog without a result. */
fun PaymentFragmentAppBarContent(fragment: PaymentFragment): @Composable () -> Unit = {
    IconButton(onClick = { fragment.dismiss() }) {
        // The icon is tinted with the theme's jacob color.
        Icon(
            painter = painterResource(id = R.drawable.ic_back),
            contentDescription = stringResource(R.string.action_back),
            tint = ComposeAppTheme.colors.jacob
        )
    }
}

/**
 * The dialog's rows: country, currency, payment method, the method's fields, balance and the
 * hint. A saved method keeps its currency, method and fields (the update sends only its balance).
 */
fun PaymentFragmentLazyContent(fragment: PaymentFragment, uiState: State<PaymentState>): LazyListScope.() -> Unit = {
    val state = uiState.value
    val isNew = state.oldAccountId == null
    item {
        // The country row takes no enabled flag, unlike the currency and method rows. The current
        // country goes to the picker only when one is set, so a first pick opens with nothing
        // preselected.
        fragment.CountrySelect(state.account.country?.name ?: "", fragment.rememberShakeController()) {
            val args = Bundle()
            // The key is the picker class's fully qualified name, so the picker must read it under
            // that same name.
            state.account.country?.let { args.putParcelable(CountryDialogFragment::class.java.name, it) }
            fragment.findNavController().navigate(R.id.selectCountryDialogFragment, args)
        }
    }
    item {
        // Currency can be changed only while the method is new.
        fragment.CurrencySelect(state.account.currency?.iso ?: "", fragment.rememberShakeController(), isNew) {
            val args = Bundle()
            // The currency picker gets both the current currency and the country, each under its
            // own picker class's name.
            state.account.currency?.let { args.putParcelable(CurrencyDialogFragment::class.java.name, it) }
            state.account.country?.let { args.putParcelable(CountryDialogFragment::class.java.name, it) }
            fragment.findNavController().navigate(R.id.selectCurrencyDialogFragment, args)
        }
    }
    item {
        // The method row is enabled only for a new method that already has a currency. For
        // example, a new method with no currency yet shows a disabled row, because the picker
        // below is opened with that currency's iso.
        fragment.PaymentSelect(state.account.paymentMethod?.name() ?: "", isNew && state.account.currency?.iso != null) {
            val args = Bundle()
            // The iso goes in as a String under the currency picker's class name, and it may be
            // null. The method picker must read it under this same key.
            args.putString(CurrencyDialogFragment::class.java.name, state.account.currency?.iso)
            state.account.paymentMethod?.let { args.putParcelable(BankDialogFragment::class.java.name, it) }
            fragment.findNavController().navigate(R.id.selectPaymentDialogFragment, args)
        }
    }
    itemsIndexed(state.account.paymentMethod?.fields ?: listOf()) { index, field ->
        fragment.CardMapper(index, field, isNew)
    }
    item { fragment.BalanceSelect(state) }
    item {
        // This static hint follows the balance row at the end of the list.
        Text(
            text = stringResource(R.string.hints_during_bidding),
            modifier = Modifier.padding(top = 15.dp),
            color = ComposeAppTheme.colors.grey,
            fontSize = 13.sp
        )
    }
}

/** The save button: adds the method, or updates the balance of a saved one. */
fun PaymentFragmentSaveAction(fragment: PaymentFragment): () -> Unit = {
    fragment.viewModel.onEvent(PaymentEvent.SaveAccount)
}

/**
 * This row is shared by the currency and payment-method cards: a grey caption over the current
 * value, plus a right arrow when enabled. It takes no click handler itself.
 */
@Composable
private fun SelectCardContent(title: String, value: String, enabled: Boolean) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            caption_grey(text = title)
            body_leah(text = value)
        }
        // A disabled row drops the arrow, so the user gets no cue that it can be opened.
        if (enabled) {
            Icon(
                painter = painterResource(id = R.drawable.ic_arrow_right),
                contentDescription = title,
                tint = ComposeAppTheme.colors.black50,
            )
        }
    }
}

/**
 * An empty currency string shows only the caption.
 */
@Composable
fun CurrencyCardContent(enabled: Boolean, currency: String) =
    SelectCardContent(stringResource(R.string.currency), currency, enabled)

@Composable
fun PaymentCardContent(enabled: Boolean, payment: String) =
    SelectCardContent(stringResource(R.string.payment_method), payment, enabled)

/**
 * BalanceSelectContent returns a composable for this state and fragment, and the trailing ()
 * composes it immediately.
 */
@Composable
fun PaymentFragment.BalanceCardContent(state: PaymentState) = BalanceSelectContent(state, this)()

/** A text field of the method, shown with its card or IBAN grouping; edits go to [onChange]. */
@Composable
fun PaymentFragment.TextItemContent(item: Field, onChange: (String) -> Unit, enabled: Boolean = true) {
    // The field shows item.value and only passes edits to onChange. The shown text changes only
    // after the caller stores the edit in the Field and this recomposes. The contentType picks
    // both the grouping transformation and the keyboard. For example, "PHONE" brings up the phone
    // keypad, and any unlisted type gets the plain text keyboard. The keyboard is only a hint and
    // does not limit what can be entered.
    TextField(
        value = item.value,
        onValueChange = onChange,
        modifier = Modifier.fillMaxWidth(),
        enabled = enabled,
        placeholder = { body_grey(placeholder(item.contentType, item.name)) },
        visualTransformation = { transformedText(it, item.contentType) },
        keyboardOptions = KeyboardOptions(
            keyboardType = when (item.contentType) {
                "CARD_NUMBER", "NUMBER_ONLY", "LAST_4_DIGITS" -> KeyboardType.Number
                "PHONE" -> KeyboardType.Phone
                "EMAIL" -> KeyboardType.Email
                else -> KeyboardType.Text
            }
        ),
        singleLine = true,
        colors = TextFieldDefaults.textFieldColors(
            textColor = ComposeAppTheme.colors.leah,
            backgroundColor = ComposeAppTheme.colors.lawrence,
            focusedIndicatorColor = ComposeAppTheme.colors.jacob,
            unfocusedIndicatorColor = Color.Transparent,
            disabledIndicatorColor = Color.Transparent
        )
    )
}

/** An image field: the QR image it holds (PNG in Base64), or a plus to pick one. */
@Composable
fun ImageItemContent(item: Field) {
    // An empty value yields a null bitmap, so the plus icon shows.
    val bitmap = item.value.takeIf { it.isNotEmpty() }?.let {
        // Base64.decode throws IllegalArgumentException when the value is not valid Base64.
        val bytes = Base64.decode(it, Base64.DEFAULT)
        // decodeByteArray returns null when the bytes are not a decodable image. That case also
        // falls through to the plus icon.
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        if (bitmap != null) {
            // ContentScale.Fit scales the image to fit inside the padded box and keeps its aspect
            // ratio.
            Image(
                bitmap = bitmap.asImageBitmap(),
                contentDescription = item.name,
                modifier = Modifier.fillMaxSize().padding(8.dp),
                contentScale = ContentScale.Fit,
            )
        } else {
            // The field's name is the icon's content description.
            Icon(
                painter = painterResource(id = R.drawable.ic_plus),
                contentDescription = item.name,
                tint = ComposeAppTheme.colors.grey,
            )
        }
    }
}
