/*
 * This file holds the screens of the three picker dialogs (currency, country and payment method)
 * and a QR detail screen. Each picker collects its view model's uiState and puts an app bar, a
 * search area and a LazyColumn in PickerFrame, with one PickerRow per item. A row is highlighted
 * when it matches the state's select. That match uses iso for currencies, id for countries and
 * paymentMethodId for methods. Taps become view model events or fragment actions. The
 * payment-method picker also builds its search field inline and can append a row that loads the
 * methods of other currencies.
 */
package org.jaltato.wallet.jaltato.payment.select

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.rememberAsyncImagePainter
import org.jaltato.wallet.R
import org.jaltato.wallet.jaltato.network.DexApi
import org.jaltato.wallet.jaltato.payment.models.FlagObj
import org.jaltato.wallet.jaltato.payment.ui.BankEvent
import org.jaltato.wallet.jaltato.payment.ui.CountryState
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.TranslatableString
import org.jaltato.wallet.ui.compose.components.AppBar
import org.jaltato.wallet.ui.compose.components.DexButtonPrimaryBlue
import org.jaltato.wallet.ui.compose.components.body_leah
import org.jaltato.wallet.ui.compose.components.caption_grey
import org.jaltato.wallet.ui.compose.components.subhead2_leah

/** One row of a picker: the name, with its code under it when there is one. */
@Composable
private fun PickerRow(title: String, caption: String?, selected: Boolean, onClick: () -> Unit) {
    // clickable comes before background and padding, so the touch area and ripple cover the whole
    // padded row. The selected row uses lawrence and the others tyler.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .background(if (selected) ComposeAppTheme.colors.lawrence else ComposeAppTheme.colors.tyler)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(modifier = Modifier.weight(1f)) {
            body_leah(text = title)
            // The caption is hidden when it is null, empty or the same as the title. For example,
            // a currency with no name shows its iso as the title, and the identical iso caption is
            // dropped.
            if (!caption.isNullOrEmpty() && caption != title) caption_grey(text = caption)
        }
    }
}

/** A picker's frame: app bar with [backButton], [search] under it, then the list. */
@Composable
private fun PickerFrame(title: String, backButton: @Composable () -> Unit, search: @Composable () -> Unit, list: @Composable () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(ComposeAppTheme.colors.tyler)
    ) {
        // The title is already a resolved string, so it is wrapped as a plain string rather than a
        // resource.
        AppBar(title = TranslatableString.PlainString(title), navigationIcon = backButton)
        // The search slot composes above the list, and each caller supplies the list as the last
        // child.
        search()
        list()
    }
}

/** The currency picker: search by name, a tap chooses and closes. */
@Composable
fun CurrencyDialogScreen(fragment: CurrencyDialogFragment) {
    val uiState = fragment.viewModel.uiState.collectAsState()
    PickerFrame(
        title = fragment.getString(R.string.currency),
        backButton = { CurrencyDialogBackButton(fragment) },
        search = { CurrencySearchContent(fragment, uiState)() },
    ) {
        LazyColumn(modifier = Modifier.fillMaxSize()) {
            // A currency without a name is titled with its iso. An item whose iso is null is
            // highlighted when the selection's iso is also null.
            items(uiState.value.items) { item ->
                PickerRow(item.name ?: item.iso ?: "", item.iso, item.iso == uiState.value.select.iso, CurrencyItemClick(fragment, item))
            }
        }
    }
}

/**
 * This returns the fragment's handler for search text changes, in the shape onValueChange expects.
 */
fun searchTextChanged(fragment: CurrencyDialogFragment): (String) -> Unit = SearchQueryChangedAction(fragment)

/**
 * The KeyboardActionScope receiver matches KeyboardActions' onDone, so this can be passed to it
 * directly.
 */
fun searchKeyboardDone(fragment: CurrencyDialogFragment): KeyboardActionScope.() -> Unit = HideKeyboardAction(fragment)

/**
 * This has the decorationBox shape, taking the inner text field that the decoration must place.
 */
fun searchDecoration(fragment: CurrencyDialogFragment, uiState: State<CountryState>): @Composable (@Composable () -> Unit) -> Unit =
    { innerTextField -> SearchFieldDecoration(fragment, uiState, innerTextField) }

/**
 * Unlike the builders above, this runs the clear action immediately instead of returning it.
 */
fun clearSearchClicked(fragment: CurrencyDialogFragment) = ClearSearchAction(fragment)()

/** The country picker: search by name, a tap chooses and closes. */
@Composable
fun CountryDialogFragment.CountryDialogContent() {
    val uiState = viewModel.uiState.collectAsState()
    PickerFrame(
        title = getString(R.string.country),
        backButton = { BackIconButton() },
        search = { CountrySearchContent(this, uiState) },
    ) {
        LazyColumn(modifier = Modifier.fillMaxSize()) {
            // Countries are matched by id, not iso, so two entries sharing an iso are still told
            // apart.
            items(uiState.value.items) { item: FlagObj ->
                PickerRow(item.name ?: item.iso ?: "", item.iso, item.id == uiState.value.select.id, CountrySelectAction(this@CountryDialogContent, item))
            }
        }
    }
}

/**
 * The payment-method picker for the currency it was opened with: search by name, a tap chooses
 * and closes; the methods of other currencies can be added to the list.
 */
@Composable
fun BankDialogContent(fragment: BankDialogFragment) {
    val uiState = fragment.viewModel.uiState.collectAsState()
    PickerFrame(
        title = fragment.getString(R.string.payment_method),
        backButton = { BankBackButton(fragment) },
        search = {
            Row(
                modifier = Modifier.padding(16.dp, 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Image(
                    painterResource(id = R.drawable.ic_search),
                    contentDescription = fragment.getString(R.string.search),
                    colorFilter = ColorFilter.tint(ComposeAppTheme.colors.grey),
                    modifier = Modifier.size(22.dp)
                )
                // The field is bound to the state's search text, so typed text appears only once
                // the handler from searchAction updates that state. The handler is fetched from
                // the fragment on every composition.
                BasicTextField(
                    value = uiState.value.search,
                    onValueChange = fragment.searchAction(),
                    modifier = Modifier
                        .weight(1f)
                        .height(25.dp)
                        .padding(horizontal = 8.dp),
                    textStyle = TextStyle(color = ComposeAppTheme.colors.jacob, fontSize = 16.sp, fontWeight = FontWeight.Normal),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text),
                    keyboardActions = KeyboardActions(onDone = fragment.hideKeyboardAction()),
                    singleLine = true,
                    decorationBox = { BankSearchDecoration(fragment, uiState, it) },
                )
                // The clear icon appears only while there is search text.
                if (uiState.value.search.isNotEmpty()) {
                    Image(
                        painterResource(id = R.drawable.ic_liquidity_delete),
                        contentDescription = fragment.getString(R.string.clear),
                        modifier = Modifier
                            .size(20.dp)
                            .clickable(onClick = fragment.clearSearchAction())
                    )
                }
            }
        },
    ) {
        LazyColumn(modifier = Modifier.fillMaxSize()) {
            items(uiState.value.items) { item ->
                PickerRow(item.name() ?: "", null, item.paymentMethodId == uiState.value.select.paymentMethodId) {
                    // Set is sent before Done, so the tapped method is chosen before the done
                    // event is handled.
                    fragment.viewModel.onEvent(BankEvent.Set(item))
                    fragment.viewModel.onEvent(BankEvent.Done)
                }
            }
            // The show-all row is appended only until the state says every method is shown. A tap
            // on it sends ShowMore.
            if (!uiState.value.isShowAll) {
                item {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { fragment.viewModel.onEvent(BankEvent.ShowMore) }
                            .padding(16.dp),
                        horizontalArrangement = Arrangement.Center,
                    ) {
                        // The label is centered across the full-width clickable row.
                        subhead2_leah(text = fragment.getString(R.string.show_all_payment_methods))
                    }
                }
            }
        }
    }
}

/**
 * The QR image of a payment detail under its title, with copy and share buttons. The image is
 * the backend's rendering of [scanBarCode].
 */
@Composable
fun QrDetailsScreen(
    title: String,
    scanBarCode: String,
    onCopyClick: () -> Unit,
    onShareClick: () -> Unit,
    backIconDrawable: @Composable () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(ComposeAppTheme.colors.tyler),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The back button is passed in by the caller, as are the copy and share callbacks.
        AppBar(title = TranslatableString.PlainString(title), navigationIcon = backIconDrawable)
        Spacer(Modifier.height(24.dp))
        // Coil loads whatever DexApi.imageQr returns for the scanned code, asynchronously. The 240
        // dp box stays empty until the image arrives.
        Image(
            painter = rememberAsyncImagePainter(DexApi.imageQr(scanBarCode)),
            contentDescription = title,
            modifier = Modifier.size(240.dp),
        )
        Spacer(Modifier.height(24.dp))
        // The two buttons sit side by side, 16 dp apart, under the image.
        Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
            DexButtonPrimaryBlue(
                text = stringResource(R.string.Button_Copy),
                onClick = onCopyClick,
            )
            DexButtonPrimaryBlue(
                text = stringResource(R.string.Button_Share),
                onClick = onShareClick,
            )
        }
    }
}
