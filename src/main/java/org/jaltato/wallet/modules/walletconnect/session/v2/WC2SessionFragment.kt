// Stand-in for the WalletConnect v2 relay (not rebuilt): shows WC2Manager's pending session
// proposal and answers it with Approve or Reject.
package org.jaltato.wallet.modules.walletconnect.session.v2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import org.jaltato.wallet.R
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.BaseComposeFragment
import org.jaltato.wallet.modules.walletconnect.version2.WC2SessionProposal
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.components.AppBar
import org.jaltato.wallet.ui.compose.components.ButtonPrimaryYellow
import org.jaltato.wallet.ui.compose.components.DexButtonPrimaryRedText
import org.jaltato.wallet.ui.compose.components.body_leah
import org.jaltato.wallet.ui.compose.components.subhead2_grey

class WC2SessionFragment : BaseComposeFragment() {

    @Composable
    override fun GetContent(navController: NavController) {
        val wc2Manager = App.wc2Manager
        // collectAsState follows pendingProposal. When a newer proposal arrives while this screen
        // is open, the screen shows the newer one. Once a proposal is answered, WC2Manager sets
        // the value to null, and the screen would show its Close-only state if it recomposed
        // before popping.
        val proposal by wc2Manager.pendingProposal.collectAsState()
        ComposeAppTheme {
            // Approving makes WC2Manager store a session for the active account, with the
            // proposer's public key as the topic, so the session shows up in WCListFragment.
            // Rejecting stores nothing. Both callbacks pop the screen whether or not the proposal
            // was still pending.
            WC2SessionScreen(
                proposal = proposal,
                onApprove = {
                    wc2Manager.approveSession(it)
                    navController.popBackStack()
                },
                onReject = {
                    wc2Manager.rejectSession(it)
                    navController.popBackStack()
                },
                onClose = { navController.popBackStack() }
            )
        }
    }
}

/**
 * Takes the proposal and three callbacks only, so it can be composed without WC2Manager.
 */
@Composable
private fun WC2SessionScreen(
    proposal: WC2SessionProposal?,
    onApprove: (WC2SessionProposal) -> Unit,
    onReject: (WC2SessionProposal) -> Unit,
    onClose: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(ComposeAppTheme.colors.tyler)
    ) {
        // The dApp's name is the title. With no proposal, the WalletConnect label is used instead.
        AppBar(title = proposal?.name ?: stringResource(R.string.Settings_WalletConnect))
        Column(modifier = Modifier.padding(16.dp)) {
            if (proposal == null) {
                // Already answered (or never fed): there is nothing left to decide.
                ButtonPrimaryYellow(
                    modifier = Modifier.fillMaxWidth(),
                    title = stringResource(R.string.Button_Close),
                    onClick = onClose
                )
                return@Column
            }
            // The dApp URL is the first line under the title.
            body_leah(text = proposal.url)
            // An empty description adds neither text nor spacer, so no blank gap is left.
            if (proposal.description.isNotEmpty()) {
                Spacer(Modifier.height(8.dp))
                subhead2_grey(text = proposal.description)
            }
            // Each chain gets its own spacer and line. An empty chains list adds nothing.
            proposal.chains.forEach {
                Spacer(Modifier.height(8.dp))
                body_leah(text = it)
            }
            if (proposal.methods.isNotEmpty()) {
                Spacer(Modifier.height(8.dp))
                // Example: methods ["a", "b"] render as the single line "a, b".
                subhead2_grey(text = proposal.methods.joinToString(", "))
            }
            Spacer(Modifier.height(24.dp))
            // The tap passes the proposal captured in this composition. WC2Manager's compareAndSet
            // succeeds only if that proposal is still equal to the pending one; otherwise the tap
            // records nothing.
            ButtonPrimaryYellow(
                modifier = Modifier.fillMaxWidth(),
                title = stringResource(R.string.approve),
                onClick = { onApprove(proposal) }
            )
            Spacer(Modifier.height(16.dp))
            DexButtonPrimaryRedText(
                modifier = Modifier.fillMaxWidth(),
                text = stringResource(R.string.Button_Reject),
                onClick = { onReject(proposal) }
            )
        }
    }
}
