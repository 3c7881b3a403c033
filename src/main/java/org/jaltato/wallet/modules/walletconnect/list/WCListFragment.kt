/*
 * Lists the active account's stored WalletConnect sessions, read from WCListViewModel, as 64 dp
 * rows that show each topic. Each row stacks a trash button at its right edge under a card, and
 * DraggableCardSimple slides that card 72 dp left to uncover the button. A single revealedTopic,
 * held in composition, decides which card is open, so opening one card closes any other. Tapping
 * trash closes the card and asks the view model to delete the session, which then reloads the
 * list.
 */
package org.jaltato.wallet.modules.walletconnect.list

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import org.jaltato.wallet.R
import org.jaltato.wallet.core.BaseComposeFragment
import org.jaltato.wallet.modules.walletconnect.list.ui.DraggableCardSimple
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.TranslatableString
import org.jaltato.wallet.ui.compose.components.AppBar
import org.jaltato.wallet.ui.compose.components.HsBackButton
import org.jaltato.wallet.ui.compose.components.HsIconButton
import org.jaltato.wallet.ui.compose.components.ListEmptyView
import org.jaltato.wallet.ui.compose.components.RowUniversal
import org.jaltato.wallet.ui.compose.components.body_leah

/**
 * The WalletConnect sessions of the active account; a card dragged to the left uncovers its
 * delete button.
 */
class WCListFragment : BaseComposeFragment() {

    @Composable
    override fun GetContent(navController: NavController) {
        // The factory supplies the app's account manager and session DAO. viewModel() reuses the
        // instance held by the owner, so recomposing does not start a new load.
        val viewModel = viewModel<WCListViewModel>(factory = WCListViewModel.Factory())
        val sessions = viewModel.sessions
        // remember keeps the open card's topic across recompositions only. It is not saved, so
        // every card starts closed when the screen is recreated.
        var revealedTopic by remember { mutableStateOf<String?>(null) }
        ComposeAppTheme {
            Column(Modifier.fillMaxSize().background(ComposeAppTheme.colors.tyler)) {
                AppBar(
                    title = TranslatableString.ResString(R.string.Settings_WalletConnect),
                    navigationIcon = { HsBackButton(onClick = { navController.popBackStack() }) }
                )
                // Null means the first read has not finished. Only the app bar shows until it
                // does, so the empty message does not flash.
                if (sessions == null) return@Column
                // An empty list shows the placeholder instead of the LazyColumn.
                if (sessions.isEmpty()) {
                    ListEmptyView(
                        text = stringResource(R.string.WalletConnect_NoSessions),
                        icon = R.drawable.ic_dex_wallet_connect
                    )
                    return@Column
                }
                LazyColumn {
                    // Keying by topic ties each row, and its card's drag handler keyed the same
                    // way, to its own session. Deleting a row therefore does not hand its state to
                    // the row that moves into its place.
                    items(sessions, key = { it.topic }) { session ->
                        Box(Modifier.fillMaxWidth().height(64.dp)) {
                            // The button is composed before the card, so the card covers it until
                            // the card slides away. The 72 dp width matches the cardOffset passed
                            // below. Clearing revealedTopic before deleting means no card is left
                            // open after the reload.
                            HsIconButton(
                                modifier = Modifier.align(Alignment.CenterEnd).width(72.dp),
                                onClick = {
                                    revealedTopic = null
                                    viewModel.delete(session)
                                }
                            ) {
                                Icon(
                                    painter = painterResource(R.drawable.ic_trash),
                                    contentDescription = stringResource(R.string.delete),
                                    tint = ComposeAppTheme.colors.lucian
                                )
                            }
                            // isRevealed is derived from the one shared topic. Dragging row A left
                            // sets it to A, which also closes row B if B was open. onCancel clears
                            // it only when this row is the open one, so dragging a closed card B
                            // right leaves A open.
                            DraggableCardSimple(
                                key = session.topic,
                                isRevealed = revealedTopic == session.topic,
                                cardOffset = 72f,
                                onReveal = { revealedTopic = session.topic },
                                onCancel = { if (revealedTopic == session.topic) revealedTopic = null }
                            ) {
                                RowUniversal(
                                    modifier = Modifier
                                        .fillMaxSize()
                                        .background(ComposeAppTheme.colors.lawrence)
                                        .padding(horizontal = 16.dp)
                                ) {
                                    // The topic is the only field shown, and it is cut to one
                                    // line.
                                    body_leah(text = session.topic, maxLines = 1)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
