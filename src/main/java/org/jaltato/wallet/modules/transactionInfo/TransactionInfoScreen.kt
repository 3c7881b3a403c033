/*
 * Draws the transaction info sheet in Compose from the view model's sections and turns taps on
 * rows into actions. TransactionInfoScreen lays out an app bar with a close item above a lazy list
 * that shows each section as one rounded group. TransactionInfoCell then picks a layout for each
 * view item by its subtype. Copy and explorer taps are handled here with the view and context read
 * during composition. The exchange-again tap is the only one that goes back to the view model,
 * through selectExchangerObj. Neither function keeps state of its own; both draw from what the
 * view model holds when they compose.
 */
package org.jaltato.wallet.modules.transactionInfo

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Icon
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import io.taldano.core.helpers.HudHelper
import org.jaltato.wallet.R
import org.jaltato.wallet.modules.transactions.ColorName
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.TranslatableString
import org.jaltato.wallet.ui.compose.components.AppBar
import org.jaltato.wallet.ui.compose.components.CellUniversalLawrenceSection
import org.jaltato.wallet.ui.compose.components.MenuItem
import org.jaltato.wallet.ui.compose.components.RowUniversal
import org.jaltato.wallet.ui.compose.components.body_leah
import org.jaltato.wallet.ui.compose.components.subhead2_grey
import org.jaltato.wallet.ui.compose.components.subhead2_leah
import org.jaltato.wallet.ui.helpers.TextHelper

/**
 * The transaction info sheet: a close button and the view model's sections. Copyable rows copy
 * their value on tap; the explorer row opens the transaction's page.
 */
@Composable
fun TransactionInfoScreen(viewModel: TransactionInfoViewModel, navController: NavController) {
    // The tyler surface fills the whole sheet, so rows and the gaps between sections share one
    // background.
    Surface(color = ComposeAppTheme.colors.tyler) {
        Column(modifier = Modifier.fillMaxSize()) {
            // The single menu item closes the sheet by popping the back stack; it does not call
            // the view model.
            AppBar(
                title = TranslatableString.ResString(R.string.TransactionInfo_Title),
                menuItems = listOf(
                    MenuItem(
                        title = TranslatableString.ResString(R.string.Button_Close),
                        icon = R.drawable.ic_close,
                        onClick = { navController.popBackStack() }
                    )
                )
            )
            // Each section is followed by a 12dp gap, the last one included, and a final 32dp
            // spacer adds room below the last group.
            LazyColumn {
                // Each section becomes one list item. Its rows are wrapped into composable lambdas
                // so CellUniversalLawrenceSection can draw them as one group with shared dividers.
                items(viewModel.viewItems) { section ->
                    CellUniversalLawrenceSection(
                        section.map { viewItem -> @Composable { TransactionInfoCell(viewItem, viewModel) } }
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                }
                item { Spacer(modifier = Modifier.height(32.dp)) }
            }
        }
    }
}

@Composable
private fun TransactionInfoCell(viewItem: TransactionInfoViewItem, viewModel: TransactionInfoViewModel) {
    // View and context are read here because the click lambdas below run outside composition,
    // where CompositionLocals can't be read.
    val view = LocalView.current
    val context = LocalContext.current
    // The when covers all five subtypes of the sealed TransactionInfoViewItem, one layout for
    // each.
    when (viewItem) {
        is TransactionInfoViewItem.Transaction -> {
            RowUniversal(modifier = Modifier.padding(horizontal = 16.dp)) {
                // With weight(1f) the title takes the free width, which pushes the value column
                // against the right edge.
                body_leah(text = viewItem.title, modifier = Modifier.weight(1f))
                Column(horizontalAlignment = Alignment.End) {
                    // A record without a coin value has a null value here, so the row shows only
                    // the secondary line, or only the title when that is null too.
                    viewItem.value?.let {
                        Text(
                            text = it.value,
                            color = when (it.color) {
                                ColorName.Remus -> ComposeAppTheme.colors.remus
                                ColorName.Lucian -> ComposeAppTheme.colors.lucian
                                ColorName.Jacob -> ComposeAppTheme.colors.jacob
                                ColorName.Leah -> ComposeAppTheme.colors.leah
                                ColorName.Grey -> ComposeAppTheme.colors.grey
                            },
                            style = ComposeAppTheme.typography.body
                        )
                    }
                    // This line is the base-currency amount, for example "$12.35". It stays hidden
                    // while the service has no rate.
                    viewItem.secondaryValue?.let { subhead2_grey(text = it) }
                }
            }
        }
        is TransactionInfoViewItem.Value -> {
            RowUniversal(modifier = Modifier.padding(horizontal = 16.dp)) {
                subhead2_grey(text = viewItem.title, modifier = Modifier.weight(1f))
                // Here the title carries the weight, so the value keeps its natural width and sits
                // right-aligned.
                subhead2_leah(text = viewItem.value, textAlign = TextAlign.End)
            }
        }
        is TransactionInfoViewItem.Copyable -> {
            // Tapping copies the full value, not the ellipsized text, and shows the copied message
            // anchored to the captured view.
            RowUniversal(
                modifier = Modifier.padding(horizontal = 16.dp),
                onClick = {
                    TextHelper.copyText(viewItem.value)
                    HudHelper.showSuccessMessage(view, R.string.Hud_Text_Copied)
                }
            ) {
                subhead2_grey(text = viewItem.title)
                Spacer(modifier = Modifier.width(16.dp))
                // Here the value carries the weight and is cut to one line with an ellipsis. A
                // long hash shrinks while the title and copy icon keep their size.
                subhead2_leah(
                    text = viewItem.value,
                    modifier = Modifier.weight(1f),
                    textAlign = TextAlign.End,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                Spacer(modifier = Modifier.width(8.dp))
                Icon(
                    painter = painterResource(R.drawable.ic_copy),
                    contentDescription = null,
                    tint = ComposeAppTheme.colors.grey
                )
            }
        }
        is TransactionInfoViewItem.Explorer -> {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable {
                        // Opens the URL with an ACTION_VIEW intent, so whichever installed app
                        // handles that link shows the explorer page.
                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(viewItem.url)))
                    }
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The title is the adapter's explorer title, or the URL itself when the adapter
                // gives none.
                body_leah(text = viewItem.title, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
        }
        is TransactionInfoViewItem.ExchangeAgain -> {
            RowUniversal(
                modifier = Modifier.padding(horizontal = 16.dp),
                onClick = { viewModel.selectExchangerObj(viewItem.exchange) }
            ) {
                body_leah(text = stringResource(R.string.exchange_again))
            }
        }
    }
}
