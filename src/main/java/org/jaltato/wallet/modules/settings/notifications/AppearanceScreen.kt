/*
 * Builds the notifications settings screen inside a modal bottom sheet layout, plus a two-button
 * confirmation sheet. AppearanceScreen takes its view model from NotificationsModule.Factory
 * unless a caller passes one. It hands one remembered coroutine scope and one sheet state to
 * AppearanceScreenSheetContent, so whatever shows or hides the sheet works on that same pair. The
 * visible column holds an app bar and a single section whose only cell is NotificationsTabContent,
 * fed viewModel.uiState and the view model. AppCloseWarningBottomSheet only draws its buttons;
 * what Close and Cancel do is up to the caller's callbacks.
 */
package org.jaltato.wallet.modules.settings.notifications

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import org.jaltato.wallet.R
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.TranslatableString
import org.jaltato.wallet.ui.compose.components.AppBar
import org.jaltato.wallet.ui.compose.components.ButtonPrimaryYellow
import org.jaltato.wallet.ui.compose.components.CellUniversalLawrenceSection
import org.jaltato.wallet.ui.compose.components.VSpacer
import org.jaltato.wallet.ui.compose.components.body_leah

/** The notifications settings: whether trade status notifications show while the app is open. */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun AppearanceScreen(
    navController: NavController,
    viewModel: NotificationsViewModel = viewModel(factory = NotificationsModule.Factory()),
) {
    // The scope survives recompositions and goes to the sheet content, so that code can launch the
    // suspend show and hide calls on sheetState.
    val scope = rememberCoroutineScope()
    // The sheet starts Hidden and stays hidden until something calls show on this state.
    val sheetState = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden)

    // The transparent sheet background leaves the sheet's look entirely to whatever its content
    // draws.
    ModalBottomSheetLayout(
        sheetState = sheetState,
        sheetBackgroundColor = ComposeAppTheme.colors.transparent,
        sheetContent = { AppearanceScreenSheetContent(scope, sheetState)(this) },
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(color = ComposeAppTheme.colors.tyler)
        ) {
            // BackButtonContent(navController) returns a composable lambda, and the trailing ()
            // invokes it inside the navigation icon slot.
            AppBar(
                title = TranslatableString.ResString(R.string.Settings_Notifications),
                navigationIcon = { BackButtonContent(navController)() },
            )
            VSpacer(12.dp)
            // listOf with a single trailing lambda builds a one-element list, so the section holds
            // exactly one cell.
            CellUniversalLawrenceSection(
                listOf { NotificationsTabContent(viewModel.uiState, viewModel)() }
            )
            VSpacer(32.dp)
        }
    }
}

/** Asks the user to confirm closing: Close confirms, Cancel keeps things as they are. */
@Composable
fun AppCloseWarningBottomSheet(
    onCloseAndRestart: () -> Unit,
    onCancel: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(ComposeAppTheme.colors.lawrence)
            .padding(horizontal = 24.dp, vertical = 16.dp)
    ) {
        body_leah(text = stringResource(R.string.Settings_Notifications))
        VSpacer(24.dp)
        // Both buttons only invoke the callbacks they were given; this composable keeps no state
        // of its own, so closing the sheet is the caller's job.
        ButtonPrimaryYellow(
            modifier = Modifier.fillMaxWidth(),
            title = stringResource(R.string.Button_Close),
            onClick = onCloseAndRestart,
        )
        VSpacer(12.dp)
        ButtonPrimaryYellow(
            modifier = Modifier.fillMaxWidth(),
            title = stringResource(R.string.Button_Cancel),
            onClick = onCancel,
        )
    }
}
