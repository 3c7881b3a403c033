package org.jaltato.wallet.jaltato.exchanger.tab

import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AlertDialog
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import io.taldano.core.helpers.HudHelper
import org.jaltato.wallet.R
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.jaltato.entities.NumberWrapper
import org.jaltato.wallet.jaltato.exchanger.profile.ProfileDexFragment
import org.jaltato.wallet.modules.main.MainActivity
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.components.ButtonSecondaryDefault

private fun showChangeStatusDialog(
    parent: Fragment,
    viewModel: JaltaToViewModel,
    settingId: Int?,
) {
    // The new status is the inverse of the current one. The `!!` throws if exchangerStatus has no
    // value yet. The dialog appears only when the exchanger is currently off, so this path only
    // ever turns it on.
    var status = !viewModel.exchangerStatus.value!!
    Log.e("showChangeStatusDialog", "status:$status")
    if (status) {
        var dexSetting = viewModel.onDexExchangerSettingObjs.value?.firstOrNull {
            // `id!!` throws on the first setting with a null id that is checked before a match. A
            // null settingId never matches, so dexSetting stays null.
            it.id!! == settingId
        }
        val builder = AlertDialog.Builder(parent.requireContext(), R.style.my_dialog_theme);
        builder.setMessage(Translator.getString(R.string.would_yo_like_to_turn_your_exchange_on))
            .setPositiveButton(
                Translator.getString(R.string.CoinPage_SecurityParams_Yes),
                DialogInterface.OnClickListener { di, i ->
                    viewModel.stopExchanger(status)
                    // With no matching setting, no status update is sent, but
                    // stopExchanger(status) above still runs.
                    dexSetting?.apply {
                        active = true

                    }?.let {
                        viewModel.updateExchangeStatus(
                            it,
                            { }
                        )
                    }
                    di.dismiss()
                })
            .setNegativeButton(
                Translator.getString(R.string.BackupRecoveryPhrase_Later),
                DialogInterface.OnClickListener { di, _ ->
                    di.dismiss()
                })
        val alert = builder.create()
        alert.show()

    }
}

@Composable
fun JaltaToScreen(
    parent: Fragment,
    navController: NavController,
    model: JaltaToViewModel = viewModel(
        factory = JaltaToModule.Factory()
    )
) {
    val viewLifecycleOwner = parent.viewLifecycleOwner

    // These observers are bound to the fragment's view lifecycle, so they stop when the view is
    // destroyed.
    model.onSendSuccessfulLiveEvent.observe(viewLifecycleOwner) {
        // A null coinPair shows the message with an empty symbol.
        val symbol = it.coinPair?.pair ?: ""
        HudHelper.showSuccessMessage(
            parent.requireView(),
            Translator.getString(R.string.b4_body, symbol)
        )
    }
    model.onFailedLiveEvent.observe(viewLifecycleOwner) {
        HudHelper.showErrorMessage(parent.requireView(), it)
    }
    model.onActivateLiveEvent.observe(viewLifecycleOwner) {
        showActivateDialog(model, parent.requireContext())
    }
    model.dexServiceErrorLiveEvent.observe(viewLifecycleOwner) {
        HudHelper.showErrorMessageTop(parent.requireView(), it)
    }
    // The result is acted on only while the current destination is mainDexFragment. Results
    // arriving elsewhere are dropped.
    parent.setFragmentResultListener("UPDATED_SETTINGS") { _, bundle ->
        val currentBackStack = navController.currentDestination
        if (currentBackStack?.id != R.id.mainDexFragment) {
            return@setFragmentResultListener
        }
        // A missing "settingId" key becomes null rather than getInt's default of 0. That way the
        // null cannot match a real setting id.
        val setingId = if (bundle.containsKey("settingId"))
            bundle.getInt("settingId") else null
        showChangeStatusDialog(parent, model, setingId)
    }

    // Keyed on Unit, this runs once each time JaltaToScreen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        model.initUserDexList()
        navigateTo(parent, navController)
    }
    val dexLogoUri by model.avatarLiveData.observeAsState()
    val dexNameState by model.nameLiveData.observeAsState("")
    val dexBalance = model.dexBalance.value
    // The delegate reads the remembered state object, so this composable recomposes when the
    // socket error flag changes.
    val isShowSocketError by remember {
        model.showErrorSocketDialog
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Spacer(modifier = Modifier.height(20.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Log.e("avatarLiveData", "avatarLiveData:${dexLogoUri}")
            Image(
                painter = rememberAsyncImagePainter(
                    ImageRequest.Builder(LocalContext.current)
                        .data(dexLogoUri)
                        .error(R.mipmap.ic_dex_launcher)
                        .build()
                ),
                contentDescription = "avatar",
                modifier = Modifier
                    .size(45.dp)  // Размер аватара
                    .clip(CircleShape)
                    .border(1.dp, Color.Gray, CircleShape)
                    .clickable {
                        val bundle = Bundle().apply {
                            putString("requestKey", ProfileDexFragment.REQUEST_KEY)
                        }
                        // Opens the profile screen with ProfileDexFragment.REQUEST_KEY passed
                        // under "requestKey".
                        navController.navigate(R.id.profileDexFragment, bundle)
                    }
            )
            Spacer(modifier = Modifier.width(10.dp))

            Text(
                text = dexNameState.toString(),
                modifier = Modifier.weight(1f),
                color = ComposeAppTheme.colors.oz,
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Clip,
                maxLines = 2,
            )

            Spacer(modifier = Modifier.width(10.dp))
            Text(
                text = stringResource(R.string.wallet_mode),
                color = ComposeAppTheme.colors.jacob,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
            )
            Spacer(modifier = Modifier.width(10.dp))
            Image(
                painter = painterResource(R.drawable.ic_dex_exchanger_wallet_switcher),
                contentDescription = null,
                modifier = Modifier
                    .size(38.dp)
                    .clickable {
                        (parent.activity as MainActivity).switchToClient()
                    }
            )
        }
        Spacer(modifier = Modifier.height(5.dp))
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(40.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Reading through the delegate makes the switch follow exchangerStatus on every
            // change.
            val isExchangerOn by remember {
                model.exchangerStatus
            }
            val exchangerStarted = isExchangerOn
            // Unlike the settings-result path, toggling here calls stopExchanger with the new
            // checked value directly, without a confirmation dialog.
            Switch(
                checked = exchangerStarted,
                onCheckedChange = {
                    model.stopExchanger(it)
                },
                colors = SwitchDefaults.colors(
                    checkedThumbColor = colorResource(R.color.dex_switch_on),
                    checkedTrackColor = colorResource(R.color.dex_switch_on_bg),
                    uncheckedThumbColor = colorResource(R.color.dex_switch_off),
                    uncheckedTrackColor = colorResource(R.color.dex_switch_off_bg),
                )
            )
            Spacer(modifier = Modifier.width(5.dp))
            Text(
                text = stringResource(R.string.exchanger),
                modifier = Modifier.wrapContentWidth(),
                color = ComposeAppTheme.colors.oz,
                fontWeight = FontWeight.SemiBold
            )
            Spacer(modifier = Modifier.weight(1f))
            val exchangeActive by model.exchangeActive.observeAsState()
            val redColor = if (exchangeActive.orEmpty().isNotEmpty()) {
                ComposeAppTheme.colors.redL
            } else {
                ComposeAppTheme.colors.jacob
            }
            // Red dot indicator
            if (exchangeActive.orEmpty().isNotEmpty()) {
                Box(
                    modifier = Modifier
                        .size(25.dp)
                        .clip(CircleShape)
                        .background(redColor)
                        .clickable(
                            enabled = exchangeActive.orEmpty().isNotEmpty()
                        ) {
                            val bundle = Bundle().apply {
                                putInt("exchangerSettingsId", -1)
                            }
                            navController.navigate(R.id.dexFiatConfirmFragment, bundle)
                        },
                    contentAlignment = Alignment.Center
                ) {
                    // The badge shows the number of entries, e.g. three active entries show "3".
                    Text(
                        text = "${exchangeActive.orEmpty().size}",
                        color = ComposeAppTheme.colors.white,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal
                    )
                }
            }
        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(45.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
        // The balance is formatted with the symbol of the service's base currency and recomputed
        // on each recomposition.
        val balanceText = NumberWrapper(dexBalance)
                .displayFiatEarn(model.service.getBaseCurrency().symbol)
            Text(
                text = balanceText,
                modifier = Modifier.weight(1f),
                color = Color(0xFF3662CF),
                fontSize = 30.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1
            )
        }

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // While the socket error flag is set, the list is replaced by a Reconnect button. The
            // list returns only after the flag clears.
            if (isShowSocketError) {
                Box(
                    Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    ButtonSecondaryDefault(
                        title = Translator.getString(R.string.Reconnect),
                        onClick = {
                            model.reconnect()
                        }
                    )

                }
            } else {
                InitJaltaToList(navController, model)

            }

        }
    }
}
