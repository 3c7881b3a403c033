/*
 * Builds the parts of the balance screen's lazy list from BalanceViewModel state: the total, the
 * tab row, the header and body of each tab, and the wallet cards. State flows down from the view
 * model's uiState, totalUiState and tabScreen into these composables. Taps go back up to the view
 * model (onSelectTab, getWalletForReceive) or out to the NavController. The generic wallets helper
 * turns any list into lazy items and hands each one to a WalletsItemContent, so the wallet cards
 * and the multisig cards share one list builder. A card reports its wallet's hashCode through
 * onReveal as its id, and a single MutableState<Int?> of revealed id is handed to every wallet
 * card.
 */
package org.jaltato.wallet.modules.balance.ui

import android.content.Context
import android.os.Bundle
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import java.math.BigDecimal
import org.jaltato.wallet.R
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.core.slideFromBottom
import org.jaltato.wallet.core.slideFromRight
import org.jaltato.wallet.modules.balance.AccountViewItem
import org.jaltato.wallet.modules.balance.BackupRequiredError
import org.jaltato.wallet.modules.balance.BalanceUiState
import org.jaltato.wallet.modules.balance.BalanceViewItem2
import org.jaltato.wallet.modules.balance.BalanceViewModel
import org.jaltato.wallet.modules.balance.DeemedValue
import org.jaltato.wallet.modules.balance.TotalUIState
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.components.ButtonPrimaryYellow
import org.jaltato.wallet.ui.compose.components.CoinImage
import org.jaltato.wallet.ui.compose.components.HSpacer
import org.jaltato.wallet.ui.compose.components.HeaderSorting
import org.jaltato.wallet.ui.compose.components.HsIconButton
import org.jaltato.wallet.ui.compose.components.ListEmptyView
import org.jaltato.wallet.ui.compose.components.ScrollableTabs
import org.jaltato.wallet.ui.compose.components.TabItem
import org.jaltato.wallet.ui.compose.components.VSpacer
import org.jaltato.wallet.ui.compose.components.body_leah
import org.jaltato.wallet.ui.compose.components.caption_grey
import org.jaltato.wallet.ui.compose.components.headline1
import org.jaltato.wallet.ui.compose.components.subhead2_grey

/**
 * The total of the balance screen; dirty changes with every update of the cards, so the row is
 * recomposed with them.
 */
@Composable
internal fun LazyItemScope.BalanceItemsHeader(
    totalState: TotalUIState,
    dirty: Int,
    viewModel: BalanceViewModel,
    context: Context,
) {
    // key makes Compose treat the row as a new group whenever dirty differs, so anything
    // remembered inside TotalBalanceRowItem is dropped and rebuilt, not just redrawn.
    key(dirty) {
        TotalBalanceRowItem(totalState, viewModel, context)
    }
}

/**
 * The total: a tap on the big amount hides or shows balances, a tap on the small one switches the
 * total between the base currency and a coin.
 */
@Composable
internal fun TotalBalanceRow(
    totalState: TotalUIState,
    onClickTitle: () -> Unit,
    onClickSubtitle: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 12.dp),
    ) {
        when (totalState) {
            // While hidden, only the title stays clickable so balances can be shown again; the
            // masked subtitle has no click, so the total's unit cannot be switched while balances
            // are hidden.
            TotalUIState.Hidden -> {
                Box(Modifier.clickable(onClick = onClickTitle)) {
                    headline1(singleLine = true, text = "*****")
                }
                VSpacer(4.dp)
                subhead2_grey(text = "*****")
            }

            is TotalUIState.Visible -> {
                Box(Modifier.clickable(onClick = onClickTitle)) {
                    // A dimmed total is drawn in grey50 instead of leah; one line with an ellipsis
                    // keeps a long amount from pushing the subtitle down.
                    Text(
                        text = totalState.primaryAmountStr,
                        style = ComposeAppTheme.typography.headline1,
                        color = if (totalState.dimmed) ComposeAppTheme.colors.grey50 else ComposeAppTheme.colors.leah,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
                VSpacer(4.dp)
                Box(Modifier.clickable(onClick = onClickSubtitle)) {
                    subhead2_grey(text = totalState.secondaryAmountStr, maxLines = 1)
                }
            }
        }
    }
}

/**
 * The tabs of the balance screen: the wallets, the account, the multisig addresses.
 */
@Composable
internal fun LazyItemScope.BalanceItemsTabs(tabScreen: State<Int?>, viewModel: BalanceViewModel) {
    // A null tab falls back to 0, the wallets tab; the title order must match the indices the view
    // model uses (0 wallets, 1 account, 2 multisig).
    val selected = tabScreen.value ?: 0
    val titles = listOf(
        stringResource(R.string.coins),
        stringResource(R.string.my_balance),
        stringResource(R.string.multi_signature_card),
    )
    // Each tab is selected only when its index equals selected, so for selected = 1 only the
    // middle tab is highlighted, and a value outside 0..2 highlights none.
    ScrollableTabs(
        items = titles.mapIndexed { index, title -> TabItem(title, index == selected, index) },
        onClick = { viewModel.onSelectTab(it) },
    )
}

/**
 * The gap between the tabs and the content of the selected tab.
 */
@Composable
internal fun LazyItemScope.balanceItemsLambda1() {
    VSpacer(8.dp)
}

/**
 * Above the wallets: the account's name and the way to the wallet list of the account.
 */
@Composable
internal fun LazyItemScope.SingleAccountStickyHeader(
    viewModel: BalanceViewModel,
    account: AccountViewItem,
    navController: NavController,
) {
    HeaderSorting {
        HSpacer(16.dp)
        body_leah(text = account.name, modifier = Modifier.weight(1f), maxLines = 1, overflow = TextOverflow.Ellipsis)
        // Watch accounts get no button to manage wallets; the trailing 8 dp spacer stays either
        // way.
        if (!account.isWatchAccount) {
            HsIconButton(onClick = { navController.slideFromRight(R.id.manageWalletsFragment) }) {
                Image(
                    painter = painterResource(R.drawable.ic_manage_2),
                    contentDescription = stringResource(R.string.ManageCoins_title),
                    modifier = Modifier.size(24.dp),
                )
            }
        }
        HSpacer(8.dp)
    }
}

/**
 * Under the header of the wallets tab: a spinner before the wallets were read, and a note when
 * the account has none.
 */
@Composable
internal fun LazyItemScope.SingleAccountContent(
    uiState: BalanceUiState,
    navController: NavController,
    viewModel: BalanceViewModel,
) {
    val items = uiState.balanceViewItems
    when {
        // && binds tighter than ||, so the spinner shows when the items are null, or when they are
        // empty while a refresh runs; after the refresh ends, the same empty list falls through to
        // the note below.
        items == null || uiState.isRefreshing && items.isEmpty() -> Box(
            modifier = Modifier.fillMaxWidth().padding(24.dp),
            contentAlignment = Alignment.Center,
        ) {
            CircularProgressIndicator(color = ComposeAppTheme.colors.grey, strokeWidth = 2.dp)
        }

        // Reached only with a non-null, empty list and no refresh; a non-empty list matches no
        // branch, so nothing is drawn here.
        items.isEmpty() -> Column(Modifier.fillMaxWidth()) {
            ListEmptyView(
                modifier = Modifier.padding(vertical = 24.dp),
                text = stringResource(R.string.ManageCoins_NoResults),
                icon = R.drawable.ic_not_found,
            )
            ButtonPrimaryYellow(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp),
                title = stringResource(R.string.ManageCoins_title),
                onClick = { navController.slideFromRight(R.id.manageWalletsFragment) },
            )
        }
    }
}

/**
 * Above the account tab: the account's name and the way to the account list.
 */
@Composable
internal fun LazyItemScope.AccountStickyHeader(
    viewModel: BalanceViewModel,
    account: AccountViewItem,
    navController: NavController,
) {
    HeaderSorting {
        HSpacer(16.dp)
        body_leah(text = account.name, modifier = Modifier.weight(1f), maxLines = 1, overflow = TextOverflow.Ellipsis)
        // The whole label is the tap target that opens the account list; unlike the wallets
        // header, it shows for watch accounts too.
        Text(
            text = stringResource(R.string.select_account),
            color = ComposeAppTheme.colors.jacob_0d7,
            style = ComposeAppTheme.typography.subhead1,
            modifier = Modifier.clickable { navController.slideFromRight(R.id.manageAccountsFragment) },
        )
        HSpacer(16.dp)
    }
}

/**
 * The account tab: how many wallets the account has and how many of them hold coins.
 */
@Composable
internal fun LazyItemScope.AccountContent(
    uiState: BalanceUiState,
    navController: NavController,
    viewModel: BalanceViewModel,
) {
    // Null is taken as empty, so both counts read 0 before the wallets were read.
    val items = uiState.balanceViewItems ?: emptyList()
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(ComposeAppTheme.colors.lawrence)
            .padding(16.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            subhead2_grey(text = stringResource(R.string.coins), modifier = Modifier.weight(1f))
            body_leah(text = items.size.toString())
        }
        VSpacer(8.dp)
        Row(verticalAlignment = Alignment.CenterVertically) {
            subhead2_grey(text = stringResource(R.string.my_balance), modifier = Modifier.weight(1f))
            // BigDecimal's > goes through compareTo, which ignores scale, so 0.00 does not count;
            // only balances strictly above zero are counted, and negative ones are left out.
            body_leah(text = items.count { it.balance > BigDecimal.ZERO }.toString())
        }
    }
}

/**
 * Draws one item of a lazy list section filled by [wallets].
 */
internal interface WalletsItemContent<T> {
    /**
     * Implementations get the LazyItemScope as an argument so they can call scope extensions such
     * as BalanceCardItem.
     */
    @Composable
    fun Content(itemScope: LazyItemScope, item: T)
}

/**
 * Adds one lazy item for each view item, drawn by listener. key gives an item's key; an item for
 * which it gives null is keyed by its position.
 */
internal fun <T : Any> wallets(
    properties: LazyListScope,
    viewItems: List<T>,
    key: ((T) -> Any?)?,
    listener: WalletsItemContent<T>,
) {
    // With no key function the items are keyed by position. With one, each index maps to
    // keyOf(item), or to the index when that gives null, e.g. a null key at position 2 becomes 2.
    // LazyColumn requires every key in the list to be distinct.
    properties.items(
        count = viewItems.size,
        key = key?.let { keyOf -> { index: Int -> keyOf(viewItems[index]) ?: index } },
    ) { index ->
        listener.Content(this, viewItems[index])
    }
}

/**
 * Draws one wallet card of the wallets tab; at most one card shows its actions at a time.
 */
internal class BalanceWalletsItem(
    private val viewModel: BalanceViewModel,
    private val navController: NavController,
    private val revealedCardId: MutableState<Int?>,
) : WalletsItemContent<BalanceViewItem2> {
    @Composable
    override fun Content(itemScope: LazyItemScope, item: BalanceViewItem2) {
        itemScope.BalanceCardItem(item, viewModel, navController, revealedCardId)
    }
}

/**
 * The card drawer of the account tab, which lists no wallets of its own.
 */
internal typealias EmptyWalletsItem = BalanceWalletsItem

/**
 * A wallet card: coin, amounts, price and sync state. A tap reveals its Send and Receive actions
 * (and hides those of any other card); a second tap hides them.
 */
@Composable
internal fun BalanceCardSwipable(
    item: BalanceViewItem2,
    viewModel: BalanceViewModel,
    navController: NavController,
    revealed: Boolean,
    onReveal: (Int) -> Unit,
    onConceal: () -> Unit,
) {
    // clip comes before background and clickable, so both the fill and the ripple follow the
    // rounded corners; clickable comes before the inner padding, so the padded area also takes the
    // tap. A tap on a concealed card passes its wallet's hashCode as its id.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 4.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(ComposeAppTheme.colors.lawrence)
            .clickable { if (revealed) onConceal() else onReveal(item.wallet.hashCode()) }
            .padding(16.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            CoinImage(
                iconUrl = item.coinIconUrl,
                placeholder = item.coinIconPlaceholder,
                modifier = Modifier.size(32.dp),
            )
            HSpacer(12.dp)
            Column(Modifier.weight(1f)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    body_leah(text = item.coinCode, maxLines = 1)
                    // The badge and its spacer are drawn only when the item has a badge.
                    item.badge?.let {
                        HSpacer(6.dp)
                        caption_grey(text = it)
                    }
                }
                VSpacer(2.dp)
                subhead2_grey(text = item.coinTitle, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
            // The amounts are right-aligned; AmountText draws nothing for a hidden value, but the
            // 2 dp spacer between them stays.
            Column(horizontalAlignment = Alignment.End) {
                AmountText(item.primaryValue, primary = true)
                VSpacer(2.dp)
                AmountText(item.secondaryValue, primary = false)
            }
        }
        SyncOrRateRow(item)
        // The actions exist only while the card is revealed; Send follows item.sendEnabled, while
        // Receive is always tappable and may open the backup dialog instead.
        if (revealed) {
            VSpacer(12.dp)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                ButtonPrimaryYellow(
                    modifier = Modifier.weight(1f),
                    title = stringResource(R.string.Balance_Send),
                    enabled = item.sendEnabled,
                    onClick = { onSend(item, navController) },
                )
                HsIconButton(onClick = { onReceive(item, viewModel, navController) }) {
                    Image(
                        painter = painterResource(R.drawable.ic_download_24),
                        contentDescription = stringResource(R.string.Balance_Receive),
                        modifier = Modifier.size(24.dp),
                    )
                }
            }
        }
    }
}

@Composable
private fun AmountText(value: DeemedValue<String>, primary: Boolean) {
    // A value that is not visible emits no Text at all, so it takes no space.
    if (!value.visible) return
    Text(
        text = value.value,
        style = if (primary) ComposeAppTheme.typography.headline2 else ComposeAppTheme.typography.subhead2,
        color = when {
            // dimmed is checked first, so a dimmed primary amount is grey50, not leah.
            value.dimmed -> ComposeAppTheme.colors.grey50
            primary -> ComposeAppTheme.colors.leah
            else -> ComposeAppTheme.colors.grey
        },
        maxLines = 1,
    )
}

/**
 * Under the amounts: the sync progress while syncing, the error while failed, otherwise the
 * coin's price with its 24 h change.
 */
@Composable
private fun SyncOrRateRow(item: BalanceViewItem2) {
    // Order of precedence: a failure wins over syncing, and syncing over the rate, so a failed
    // card that is also syncing shows only its error, or "" when errorMessage is null.
    val text = when {
        item.failedIconVisible -> item.errorMessage ?: ""
        // Null and empty parts are dropped before joining, so "A" and "B" give "A · B", and "A"
        // with "" gives just "A".
        !item.syncingProgress.dimmed -> listOfNotNull(item.syncingTextValue, item.syncedUntilTextValue)
            .filter { it.isNotEmpty() }.joinToString(" · ")
        // The price gets the 24 h change appended only when diff is non-null.
        item.exchangeValue.visible -> item.exchangeValue.value + (item.diff?.let { diffText(it) } ?: "")
        else -> ""
    }
    // Leaves early only when there is no text and no icon or spinner to draw; a syncing card with
    // empty text still shows its spinner row.
    if (text.isEmpty() && !item.failedIconVisible && item.syncingProgress.dimmed) return
    VSpacer(8.dp)
    Row(verticalAlignment = Alignment.CenterVertically) {
        if (item.failedIconVisible) {
            Image(
                painter = painterResource(R.drawable.ic_attention_red_20),
                contentDescription = null,
                modifier = Modifier.size(20.dp),
            )
            HSpacer(6.dp)
        } else if (!item.syncingProgress.dimmed) {
            // The ring is determinate: progress 40 draws 0.4f of the circle, and a null progress
            // draws as 0f.
            CircularProgressIndicator(
                progress = (item.syncingProgress.progress ?: 0) / 100f,
                modifier = Modifier.size(16.dp),
                color = ComposeAppTheme.colors.grey,
                strokeWidth = 2.dp,
            )
            HSpacer(6.dp)
        }
        caption_grey(text = text)
    }
}

/**
 * Zero and positive changes get "+"; a negative one carries its own "-" from toPlainString.
 */
private fun diffText(diff: BigDecimal): String {
    val sign = if (diff.signum() >= 0) "+" else ""
    // The change is rounded to two places with HALF_EVEN: 2.5 gives "  +2.50%", -0.125 gives "
    // -0.12%", and 1.235 gives "  +1.24%"; the two leading spaces set it apart from the price.
    return "  $sign${diff.setScale(2, java.math.RoundingMode.HALF_EVEN).toPlainString()}%"
}

private fun onSend(item: BalanceViewItem2, navController: NavController) {
    // The screen title is the Send_Title string formatted with the coin's code.
    val title = Translator.getString(R.string.Send_Title, item.coinCode)
    navController.slideFromRight(
        R.id.sendXFragment,
        Bundle().apply {
            // putParcelable requires Wallet to be Parcelable; the wallet goes under "wallet" and
            // the title under "title".
            putParcelable("wallet", item.wallet)
            putString("title", title)
        },
    )
}

private fun onReceive(item: BalanceViewItem2, viewModel: BalanceViewModel, navController: NavController) {
    // Only BackupRequiredError is caught: it swaps the receive screen for the backup dialog, and
    // any other exception from getWalletForReceive is not handled here.
    try {
        val wallet = viewModel.getWalletForReceive(item)
        navController.slideFromRight(R.id.receiveFragment, Bundle().apply { putParcelable("wallet", wallet) })
    } catch (error: BackupRequiredError) {
        // The dialog text names the account and the coin; the account goes into the bundle so the
        // dialog can act on it.
        val description = Translator.getString(
            R.string.ManageAccount_BackupRequired_Description,
            error.account.name,
            error.coinTitle,
        )
        navController.slideFromBottom(
            R.id.backupRequiredDialog,
            Bundle().apply {
                putParcelable("account", error.account)
                putString("text", description)
            },
        )
    }
}
