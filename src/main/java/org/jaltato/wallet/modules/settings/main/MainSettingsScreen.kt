/*
 * Builds the main settings screen: a scrolling column of grouped setting rows followed by a footer
 * with the app version and the server host. SettingsScreen registers a fragment-result listener on
 * the parent fragment, so a result from the web pay fragment becomes navigation to the send screen
 * with the address and amount filled in. SettingSections reads the view model's LiveData,
 * refreshes the KYC and WalletConnect state on each resume, and gives each row a click handler
 * built from the nav controller. HsSettingCell and HsSettingCellKYC each draw one row, and
 * showPayDialog offers a way into the pay fragment.
 */
package org.jaltato.wallet.modules.settings.main

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import java.net.URL
import org.jaltato.module.ui.compose.dex_caption_blue
import org.jaltato.wallet.R
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.jaltato.dexpay.WebDexItem
import org.jaltato.wallet.jaltato.dexpay.WebDexPayFragment
import org.jaltato.wallet.modules.send.SendFragment
import org.jaltato.wallet.modules.sendtokenselect.PrefilledData
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.components.AppBar
import org.jaltato.wallet.ui.compose.components.BadgeCount
import org.jaltato.wallet.ui.compose.components.CellUniversalLawrenceSection
import org.jaltato.wallet.ui.compose.components.RowUniversal
import org.jaltato.wallet.ui.compose.components.VSpacer
import org.jaltato.wallet.ui.compose.components.body_leah
import org.jaltato.wallet.ui.compose.components.subhead1_grey
import org.jaltato.wallet.ui.compose.components.subhead1_issykBlue

/**
 * Root composable for the settings tab. The view model comes from MainSettingsModule.Factory
 * unless a caller passes one, so tests or previews can supply their own model.
 */
@Composable
fun SettingsScreen(
    parent: Fragment,
    navController: NavController,
    model: MainSettingsViewModel = viewModel(factory = MainSettingsModule.Factory()),
) {
    // This runs on every composition, but the fragment manager keeps one listener per request key,
    // so each call replaces the previous listener instead of stacking another.
    parent.setFragmentResultListener(WebDexPayFragment.WEB_DEX_REQUEST_KEY) { _, bundle ->
        val data = bundle.getParcelable<WebDexItem?>(WebDexPayFragment.WEB_DEX_ITEM)
        // A result without an item is ignored, and the user stays on the settings screen.
        if (data != null) {
            // The send title is built from the coin code of the paid wallet's token. The address
            // goes in twice: once as a plain argument and once inside PrefilledData. The !! there
            // throws if the result carries a null address.
            navController.navigate(
                R.id.sendXFragment, SendFragment.prepareParams(
                    data.wallet,
                    R.id.mainFragment,
                    Translator.getString(R.string.Send_Title, data.wallet.token.fullCoin.coin.code),
                    data.address,
                    true,
                    PrefilledData(data.address!!, data.amount),
                    false,
                    false
                )
            )
        }
    }
    // Fills the whole screen with the theme's tyler colour, so the grouped sections stand out
    // against it.
    Surface(
        color = ComposeAppTheme.colors.tyler
    ) {

        Column {
            AppBar(title = stringResource(R.string.Settings_Title))
            // Only this inner column scrolls. The AppBar sits outside it and stays fixed while the
            // sections move.
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState())
            ) {
                Spacer(modifier = Modifier.height(12.dp))
                // The footer comes after the sections inside the scrolling column, so it appears
                // only once the user scrolls to the end.
                SettingSections(parent, model, navController)
                SettingsFooter(appVersion = model.appVersion, companyWebPage = model.companyWebPage)
            }
        }
    }
}

/**
 * Shows a themed AlertDialog that asks the user to buy a subscription. Pay navigates to
 * webDexPayFragment and then dismisses the dialog, and Cancel only dismisses it. If that fragment
 * posts a result under WEB_DEX_REQUEST_KEY, the listener set in SettingsScreen turns it into a
 * send. requireContext throws if the parent fragment is not attached when this is called.
 */
fun showPayDialog(parent: Fragment, navController: NavController) {
    val builder = AlertDialog.Builder(parent.requireContext(), R.style.my_dialog_theme)
    builder.setMessage(Translator.getString(R.string.to_use_this_feature_you_need_to_purchase_subscription))
        .setPositiveButton(Translator.getString(R.string.pay)) { dialog, id ->
            navController.navigate(R.id.webDexPayFragment)
            dialog.dismiss()
        }
        .setNegativeButton(Translator.getString(R.string.cancel)) { dialog, id ->
            dialog.dismiss()
        }
    val dialog = builder.create()
    dialog.show()
}

/**
 * Lays out the four groups of rows, with 32 dp between groups. Row state comes from the view
 * model's LiveData, and each row's click handler is built by a helper that receives the navigation
 * objects it needs.
 */
@Composable
private fun SettingSections(
    parent: Fragment,
    model: MainSettingsViewModel,
    navController: NavController,
) {
    // The value is read and then thrown away. If onUpdate is a Compose state, this read makes the
    // section recompose whenever it changes, which also runs initKycLabel again further down.
    model.onUpdate.value
    // The three alert flags start as false, so no red attention icon shows before the LiveData
    // emits its first value.
    val showAlertManageWallet by model.manageWalletShowAlertLiveData.observeAsState(false)
    val showAlertSecurityCenter by model.securityCenterShowAlertLiveData.observeAsState(false)
    val showAlertAboutApp by model.aboutAppShowAlertLiveData.observeAsState(false)
    // With no initial value, wcCounter, baseCurrency and language are null until their first
    // emission. In that state the matching rows show no trailing text or badge.
    val wcCounter by model.wcCounterLiveData.observeAsState()
    val baseCurrency by model.baseCurrencyLiveData.observeAsState()
    val language by model.languageLiveData.observeAsState()
    val context: Context = LocalContext.current
    // KYC status and the WalletConnect count are refreshed on every resume, so returning from the
    // KYC, profile or WalletConnect screens shows the current label without a manual reload.
    LifecycleEventEffect(event = Lifecycle.Event.ON_RESUME) {
        model.updateKYC()
        model.updateWcCounter()
    }

    CellUniversalLawrenceSection(
        listOf(
            {
                HsSettingCell(
                    title = R.string.SettingsSecurity_ManageKeys,
                    icon = R.drawable.ic_dex_manage_wallets,
                    showAlert = showAlertManageWallet,
                    onClick = manageWalletClick(navController)
                )
            },
            {
                HsSettingCell(
                    title = R.string.Settings_SecurityCenter,
                    icon = R.drawable.ic_dex_security_center,
                    showAlert = showAlertSecurityCenter,
                    onClick = securityCenterClick(navController)
                )
            },
            {
                HsSettingCell(
                    title = R.string.BlockchainSettings_Title,
                    icon = R.drawable.ic_dex_blocks,
                    onClick = blockchainClick(navController)
                )
            },
            {
                HsSettingCell(
                    title = R.string.BackupManager_Title,
                    icon = R.drawable.ic_dex_backup,
                    onClick = backupClick(navController)
                )
            }
        )
    )

    VSpacer(32.dp)

    CellUniversalLawrenceSection(
        listOf(
            {
                HsSettingCell(
                    title = R.string.Settings_PaymentMethods,
                    icon = R.drawable.ic_dex_payment_methods,
                    onClick = paymentMethodsClick(navController)
                )
            },
            {
                // Uses the KYC cell without a value, so it looks like a plain HsSettingCell row.
                HsSettingCellKYC(
                    title = R.string.p2p_profile,
                    icon = R.drawable.ic_dex_profile,
                    onClick = profileClick(navController)
                )
            },
            {
                // initKycLabel runs on every composition of this cell. The first part of the pair
                // is the label and the second picks the blue start style. kycClick receives the
                // whole pair, so the click can branch on the same state the label shows.
                val kycData = model.initKycLabel()
                HsSettingCellKYC(
                    title = R.string.kyc,
                    icon = R.drawable.ic_dex_kyc_verification,
                    value = kycData.first,
                    isStart = kycData.second,
                    onClick = kycClick(model, kycData, parent, navController)
                )
            },
            {
                HsSettingCell(
                    title = R.string.aml_checks,
                    icon = R.drawable.ic_dex_aml_check,
                    onClick = amlChecksClick(navController)
                )
            },
            {
                HsSettingCell(
                    title = R.string.support,
                    icon = R.drawable.ic_dex_support_service,
                    onClick = supportClick(navController, model, parent)
                )
            }
        )
    )

    VSpacer(32.dp)

    CellUniversalLawrenceSection(
        listOf {
            // Each safe cast gives null for the other counter type, so at most one of value and
            // badge is set. For example, SessionCounter(3) shows a grey "3", while
            // PendingRequestCounter(2) shows a badge "2" and no value.
            HsSettingCell(
                title = R.string.Settings_WalletConnect,
                icon = R.drawable.ic_dex_wallet_connect,
                value = (wcCounter as? MainSettingsModule.CounterType.SessionCounter)?.number?.toString(),
                counterBadge = (wcCounter as? MainSettingsModule.CounterType.PendingRequestCounter)?.number?.toString(),
                onClick = walletConnectClick(model, navController)
            )
        }
    )

    VSpacer(32.dp)

    CellUniversalLawrenceSection(
        listOf(
            {
                HsSettingCell(
                    title = R.string.Settings_Notifications,
                    icon = R.drawable.ic_dex_notifications,
                    onClick = notificationsClick(navController)
                )
            },
            {
                HsSettingCell(
                    title = R.string.Settings_BaseCurrency,
                    icon = R.drawable.ic_dex_base_currency,
                    value = baseCurrency?.code,
                    onClick = baseCurrencyClick(navController)
                )
            },
            {
                HsSettingCell(
                    title = R.string.Settings_Language,
                    icon = R.drawable.ic_dex_language,
                    value = language,
                    onClick = languageClick(navController)
                )
            },
            {
                HsSettingCell(
                    title = R.string.Settings_Appearance,
                    icon = R.drawable.ic_dex_light_mode,
                    onClick = appearanceClick(navController)
                )
            }
        )
    )

    VSpacer(32.dp)
}

/**
 * Draws one settings row: a 30 dp icon, a one-line title, a flexible gap, then an optional badge
 * or value, an optional red alert icon, and a chevron. If both counterBadge and value are given,
 * only the badge is drawn. For example, value "USD" with a badge of "1" shows just the badge.
 */
@Composable
fun HsSettingCell(
    @StringRes title: Int,
    @DrawableRes icon: Int,
    value: String? = null,
    counterBadge: String? = null,
    showAlert: Boolean = false,
    onClick: () -> Unit,
) {
    RowUniversal(
        modifier = Modifier.padding(horizontal = 16.dp),
        onClick = onClick
    ) {
        Image(
            painter = painterResource(id = icon),
            contentDescription = null,
            modifier = Modifier.size(30.dp)
        )
        body_leah(
            text = stringResource(title),
            modifier = Modifier.padding(horizontal = 16.dp),
            maxLines = 1
        )

        // The weighted spacer takes up all the free width, which pushes the badge or value, the
        // alert icon and the chevron to the row's right edge.
        Spacer(Modifier.weight(1f))

        if (counterBadge != null) {
            BadgeCount(Modifier.padding(horizontal = 8.dp), counterBadge)
        } else if (value != null) {
            subhead1_grey(text = value, modifier = Modifier.padding(horizontal = 8.dp), maxLines = 1)
        }

        // The 12 dp spacer after the alert icon is added only with the icon, so rows without an
        // alert keep the chevron at the same place.
        if (showAlert) {
            Image(
                painter = painterResource(R.drawable.ic_attention_red_20),
                contentDescription = null,
                modifier = Modifier.size(20.dp)
            )
            Spacer(Modifier.width(12.dp))
        }

        Image(
            painter = painterResource(id = R.drawable.ic_arrow_right),
            contentDescription = null,
            modifier = Modifier.size(20.dp)
        )
    }
}

/**
 * Same row layout as HsSettingCell, but the value is styled by isStart. When isStart is true, it
 * shows in one line of the blue subhead style. Otherwise it is grey, centred and may wrap to two
 * lines, with an ellipsis after that. The badge still takes precedence over the value.
 */
@Composable
fun HsSettingCellKYC(
    @StringRes title: Int,
    @DrawableRes icon: Int,
    value: String? = null,
    isStart: Boolean = false,
    counterBadge: String? = null,
    showAlert: Boolean = false,
    onClick: () -> Unit,
) {
    RowUniversal(
        modifier = Modifier.padding(horizontal = 16.dp),
        onClick = onClick
    ) {
        Image(
            painter = painterResource(id = icon),
            contentDescription = null,
            modifier = Modifier.size(30.dp)
        )
        body_leah(
            text = stringResource(title),
            modifier = Modifier.padding(horizontal = 16.dp),
            maxLines = 1
        )

        Spacer(Modifier.weight(1f))

        if (counterBadge != null) {
            BadgeCount(Modifier.padding(horizontal = 8.dp), counterBadge)
        } else if (value != null) {
            if (isStart) {
                subhead1_issykBlue(text = value, modifier = Modifier.padding(horizontal = 8.dp), maxLines = 1)
            } else {
                // Two lines with an ellipsis let a longer KYC status fit beside the title, without
                // pushing the chevron off the row.
                subhead1_grey(text = value, modifier = Modifier.padding(horizontal = 8.dp), textAlign = TextAlign.Center, overflow = TextOverflow.Ellipsis, maxLines = 2)
            }
        }

        if (showAlert) {
            Image(
                painter = painterResource(R.drawable.ic_attention_red_20),
                contentDescription = null,
                modifier = Modifier.size(20.dp)
            )
            Spacer(Modifier.width(12.dp))
        }

        Image(
            painter = painterResource(id = R.drawable.ic_arrow_right),
            contentDescription = null,
            modifier = Modifier.size(20.dp)
        )
    }
}
/**
 * Centres two caption lines: the version text, formatted with appVersion, and the server line,
 * followed by 32 dp of bottom space.
 */
@Composable
private fun SettingsFooter(appVersion: String, companyWebPage: String) {
    val context = LocalContext.current
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        dex_caption_blue(
            text = stringResource(
                R.string.Settings_InfoTitleWithVersionNew,
                appVersion,
            ),
        )

        val baseUrl = Translator.getString(R.string.BASE_URL)
        val authority = URL(baseUrl).authority
        dex_caption_blue(
            text = stringResource(R.string.server, "$authority"),
        )

        VSpacer(32.dp)
    }
}
