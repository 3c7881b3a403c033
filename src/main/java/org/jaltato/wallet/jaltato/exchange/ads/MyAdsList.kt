/*
 * Builds the My ads tab from JaltaToViewModel. The view model is fetched once, its LiveData are
 * observed as Compose state, and initUserDexList is started on first composition. The header row
 * holds the user's name (opens the profile), the awaiting-orders link, the exchanger status switch
 * and the switch to exchanger mode. The list content receives the observed states and draws an
 * AddressIds card per setting, or NoItems. Each card keeps a local sharing state and counts the
 * running exchanges that point at its setting.
 */
package org.jaltato.wallet.jaltato.exchange.ads

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import org.jaltato.wallet.R
import org.jaltato.wallet.jaltato.entities.NumberWrapper
import org.jaltato.wallet.jaltato.exchange.NewExchangeMainViewModel
import org.jaltato.wallet.jaltato.exchanger.tab.JaltaToModule
import org.jaltato.wallet.jaltato.exchanger.tab.JaltaToViewModel
import org.jaltato.wallet.jaltato.exchanger.tab.model.SocketExchangesObj
import org.jaltato.wallet.jaltato.models.exchanger.ExchangerSettingObj
import org.jaltato.wallet.modules.main.MainActivity
import org.jaltato.wallet.ui.compose.ComposeAppTheme

/**
 * The My ads tab: the user's exchanger settings (ads) from JaltaToViewModel, with the exchanger
 * on/off switch, the profile and the awaiting-orders entry above the list.
 */
@Composable
fun MyAdsList(
    parent: Fragment,
    navController: NavController,
    exchangeViewModel: NewExchangeMainViewModel,
    options: NavOptions
) {
    // Scoped to the current ViewModelStoreOwner, so recompositions and returns to the tab get the
    // same instance while that owner lives.
    val viewModel = viewModel<JaltaToViewModel>(factory = JaltaToModule.Factory())
    // Null until the LiveData first emits, which lets the list content tell "not loaded" apart
    // from an empty list.
    val settings = viewModel.onDexExchangerSettingObjs.observeAsState()
    val exchangeActive = viewModel.exchangeActive.observeAsState(listOf())
    // Starts as true, so the list shows as refreshing until the view model posts a value.
    val isRefreshing = viewModel.isRefreshingLiveData.observeAsState(true)
    val name = viewModel.nameLiveData.observeAsState("")
    val exchangerStatus = viewModel.onUpdateExchangerStatus.observeAsState(false)
    // Hoisted to this level so the revealed card survives its item being scrolled out and disposed
    // by the LazyColumn.
    val revealedCardId = remember { mutableStateOf<Int?>(null) }

    // The Unit key runs this once each time the tab enters the composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.initUserDexList()
    }

    Column(modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = name.value,
                modifier = Modifier
                    .weight(1f)
                    .clickable(onClick = ProfileNavigation(navController)),
                color = ComposeAppTheme.colors.leah,
                fontWeight = FontWeight.Bold,
                style = ComposeAppTheme.typography.body
            )
            Text(
                text = stringResource(R.string.awaiting_confirmation),
                modifier = Modifier.clickable(onClick = DexFiatConfirmNavigation(navController)),
                color = ComposeAppTheme.colors.jacob,
                style = ComposeAppTheme.typography.subhead2
            )
            Spacer(modifier = Modifier.width(8.dp))
            // The switch shows only the observed status, so a flip appears only after the LiveData
            // changes. A null value shows as off.
            Switch(
                checked = exchangerStatus.value == true,
                onCheckedChange = onChangeStatus(viewModel)
            )
            Spacer(modifier = Modifier.width(8.dp))
            // Switches the app to exchanger mode.
            Image(
                painter = painterResource(R.drawable.ic_dex_exchanger_wallet_switcher),
                contentDescription = stringResource(R.string.exchanger),
                modifier = Modifier
                    .size(32.dp)
                    .clickable { (parent.activity as MainActivity).switchToDex() }
            )
        }
        // The content receives the State holders and not their values, so it reads the latest
        // values itself each time it builds the items.
        LazyColumn(
            modifier = Modifier.fillMaxWidth(),
            content = InitJaltaToListContent(
                settings,
                navController,
                viewModel,
                revealedCardId,
                exchangeActive,
                isRefreshing
            )
        )
    }
}

/**
 * One ad card: the coin pair, its share switch (active on the market or not), the number of
 * exchanges running on it and the warning that needs confirming. A tap opens the ad's settings.
 */
@Composable
fun AddressIds(
    navController: NavController,
    viewModel: JaltaToViewModel,
    id: Int,
    exchangerSettingObj: ExchangerSettingObj,
    exchangeActive: List<SocketExchangesObj>,
    isRevealed: Boolean,
    onRevealToggle: () -> Unit,
    onRevealDismiss: () -> Unit
) {
    // Keyed on the setting object: a new or unequal setting from the server rebuilds the sharing
    // state, while an equal one keeps the local toggle.
    val sharing = remember(exchangerSettingObj) { SharingStateFactory(exchangerSettingObj).invoke() }
    // For example, for a setting with id 7, two exchanges whose exchangerSettingId is 7L give a
    // count of 2 and the "processing: 2" link.
    val activeCount = exchangeActive.count {
        it.exchangerSettingId == exchangerSettingObj.id?.toLong()
    }
    // Taps on the inner clickable rows are handled by those rows, so only taps elsewhere on the
    // card open the ad's settings.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp, vertical = 4.dp)
            .clickable(onClick = NavigateToAddPairs(exchangerSettingObj, navController)),
        shape = RoundedCornerShape(16.dp),
        backgroundColor = ComposeAppTheme.colors.lawrence,
        elevation = 2.dp
    ) {
        Column(
            modifier = Modifier.padding(12.dp),
            verticalArrangement = Arrangement.Top
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = "${exchangerSettingObj.from?.ticker} → ${exchangerSettingObj.to?.ticker}",
                    modifier = Modifier.weight(1f),
                    color = ComposeAppTheme.colors.leah,
                    fontWeight = FontWeight.Bold,
                    style = ComposeAppTheme.typography.body
                )
                if (exchangerSettingObj.pairStatus.isNotEmpty()) {
                    // Appears only while the setting has a pair status; a tap passes the setting
                    // to ConfirmSetting.
                    Row(modifier = Modifier.clickable(onClick = ConfirmSetting(viewModel, exchangerSettingObj))) {
                        `ComposableSingletons$MyAdsListKt`.lambda_4()
                    }
                }
                // The action gets the sharing holder so it can set the switch itself; the switch
                // follows only that local state.
                Switch(
                    checked = sharing.value,
                    onCheckedChange = UpdateSharingStatus(exchangerSettingObj, viewModel, sharing)
                )
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The price comes from the coin pair, rounded for display by NumberWrapper, and is
                // followed by the target ticker when one is set.
                Text(
                    text = "${stringResource(R.string.price)}: ${NumberWrapper(exchangerSettingObj.coinPair.price).displayRound()} ${exchangerSettingObj.to?.ticker ?: ""}",
                    modifier = Modifier.weight(1f),
                    color = ComposeAppTheme.colors.grey,
                    style = ComposeAppTheme.typography.subhead2
                )
                // Hidden when no running exchange refers to this setting. A tap opens the
                // awaiting-confirmation list for this setting.
                if (activeCount > 0) {
                    Text(
                        text = "${stringResource(R.string.processing)}: $activeCount",
                        modifier = Modifier.clickable(onClick = NavigateToFiatConfirm(exchangerSettingObj, navController)),
                        color = ComposeAppTheme.colors.jacob,
                        style = ComposeAppTheme.typography.subhead2
                    )
                }
            }
        }
    }
}

/**
 * Shown for a loaded, empty list: a line saying there are no ads and the "Add ads" entry.
 */
@Composable
fun NoItems(navController: NavController) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(R.string.no_ads_yet),
            color = ComposeAppTheme.colors.grey,
            style = ComposeAppTheme.typography.body
        )
        Spacer(modifier = Modifier.width(8.dp))
        // The only action on the empty state; it opens the screen for adding a coin pair.
        Text(
            text = stringResource(R.string.add_ads),
            modifier = Modifier
                .padding(top = 8.dp)
                .clickable(onClick = AddPairsNavigation(navController)),
            color = ComposeAppTheme.colors.jacob,
            fontWeight = FontWeight.Bold,
            style = ComposeAppTheme.typography.body
        )
    }
}
