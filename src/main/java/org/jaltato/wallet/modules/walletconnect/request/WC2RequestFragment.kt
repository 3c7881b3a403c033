// Stand-in for the WalletConnect v2 relay (not rebuilt): shows one request of a session and
// answers it to WC2Manager with Approve or Reject.
package org.jaltato.wallet.modules.walletconnect.request

import android.os.Bundle
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.navigation.NavController
import org.jaltato.wallet.R
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.BaseComposeFragment
import org.jaltato.wallet.modules.walletconnect.version2.WC2Request
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.components.AppBar
import org.jaltato.wallet.ui.compose.components.ButtonPrimaryYellow
import org.jaltato.wallet.ui.compose.components.DexButtonPrimaryRedText
import org.jaltato.wallet.ui.compose.components.body_leah
import org.jaltato.wallet.ui.compose.components.subhead2_grey

/**
 * The answer goes to WC2Manager, which records a response only if a pending request matches this
 * one by id and topic. The screen closes in either case.
 */
class WC2RequestFragment : BaseComposeFragment() {

    companion object {
        private const val REQUEST_KEY = "wc2_request"

        /**
         * The request is stored as a Parcelable under REQUEST_KEY, and GetContent reads it back
         * with the same key.
         */
        fun prepareParams(request: WC2Request): Bundle = bundleOf(REQUEST_KEY to request)
    }

    @Composable
    override fun GetContent(navController: NavController) {
        // Missing arguments or a missing key give null, which is handled below with a Close-only
        // layout.
        val request = arguments?.let { BundleCompat.getParcelable(it, REQUEST_KEY, WC2Request::class.java) }
        val wc2Manager = App.wc2Manager
        ComposeAppTheme {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(ComposeAppTheme.colors.tyler)
            ) {
                // When no request was passed, the title falls back to the WalletConnect label.
                AppBar(title = request?.dAppName ?: stringResource(R.string.Settings_WalletConnect))
                Column(modifier = Modifier.padding(16.dp)) {
                    // Without a request there is nothing to approve or reject, so only Close is
                    // offered.
                    if (request == null) {
                        ButtonPrimaryYellow(
                            modifier = Modifier.fillMaxWidth(),
                            title = stringResource(R.string.Button_Close),
                            onClick = { navController.popBackStack() }
                        )
                        return@Column
                    }
                    // The method name is the first line shown.
                    body_leah(text = request.method)
                    // The chain line and its spacer appear only when the request names a chain.
                    request.chainId?.let {
                        Spacer(Modifier.height(8.dp))
                        subhead2_grey(text = it)
                    }
                    Spacer(Modifier.height(8.dp))
                    // params is shown as given, without parsing or formatting.
                    subhead2_grey(text = request.params)
                    Spacer(Modifier.height(24.dp))
                    // Both buttons call WC2Manager and then pop the screen. A request that is no
                    // longer pending, because it was already answered, produces no second
                    // response, since answerRequest finds no match.
                    ButtonPrimaryYellow(
                        modifier = Modifier.fillMaxWidth(),
                        title = stringResource(R.string.approve),
                        onClick = {
                            wc2Manager.approveRequest(request)
                            navController.popBackStack()
                        }
                    )
                    Spacer(Modifier.height(16.dp))
                    // Rejecting takes the same path as approving. Only the response type emitted
                    // by WC2Manager differs.
                    DexButtonPrimaryRedText(
                        modifier = Modifier.fillMaxWidth(),
                        text = stringResource(R.string.Button_Reject),
                        onClick = {
                            wc2Manager.rejectRequest(request)
                            navController.popBackStack()
                        }
                    )
                }
            }
        }
    }
}
