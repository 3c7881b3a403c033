/*
 * Shows a prepared Elrond transfer and sends it when the user confirms. The wallet and SendData
 * are read from the fragment arguments, and the adapter is looked up for that wallet. The send
 * runs on the io scheduler and its result is handled on the main thread. On success, the adapter
 * is refreshed and the back stack is popped to the destination named in the arguments. On failure,
 * the form is re-enabled and shows the error message.
 */
package org.jaltato.wallet.modules.send.elrond.confirmation

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.jaltato.wallet.R
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.AppLogger
import org.jaltato.wallet.core.BaseComposeFragment
import org.jaltato.wallet.core.ISendElrondAdapter
import org.jaltato.wallet.entities.Wallet
import org.jaltato.wallet.modules.send.SendConfirmation
import org.jaltato.wallet.modules.send.elrond.SendElrondModule
import org.jaltato.wallet.ui.compose.ComposeAppTheme

/** Shows an Elrond send and sends it through the wallet's adapter. */
class SendElrondConfirmationFragment : BaseComposeFragment() {

    @Composable
    override fun GetContent(navController: NavController) {
        val arguments = requireArguments()
        // The untyped getParcelable(String) overload is deprecated in newer Android APIs, hence
        // the suppression.
        @Suppress("DEPRECATION")
        val wallet = arguments.getParcelable<Wallet>(SendElrondConfirmationModule.WALLET)
        @Suppress("DEPRECATION")
        val sendData = arguments.getParcelable<SendElrondModule.SendData>(SendElrondConfirmationModule.SEND_DATA)
        // The safe cast yields null for an adapter of another kind, which the check below treats
        // like missing arguments.
        val adapter = wallet?.let { App.adapterManager.getAdapterForWallet(it) as? ISendElrondAdapter }
        // If any of the three is missing, nothing can be sent, so the screen closes instead of
        // drawing.
        if (wallet == null || sendData == null || adapter == null) {
            navController.popBackStack()
            return
        }
        // remember keeps these values across recompositions, so the sending flag and the error
        // survive redraws while a send is in flight.
        var sending by remember { mutableStateOf(false) }
        var error by remember { mutableStateOf<String?>(null) }
        var disposable by remember { mutableStateOf<Disposable?>(null) }
        // Keyed on Unit, the effect is set up once. It disposes of any send still running when the
        // screen leaves composition, so its callbacks do not touch state or navigation afterwards.
        DisposableEffect(Unit) { onDispose { disposable?.dispose() } }

        ComposeAppTheme {
            SendConfirmation(
                wallet = wallet,
                amount = sendData.amount,
                address = sendData.address,
                fee = sendData.fee,
                feeCode = wallet.coin.code,
                sending = sending,
                error = error,
                onClose = { navController.popBackStack() },
                onSend = {
                    sending = true
                    error = null
                    disposable = adapter.send(
                        sendData.amount, sendData.address, sendData.gasPrice, sendData.gasLimit,
                        AppLogger("send-elrond")
                    )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            (adapter as? org.jaltato.wallet.core.IAdapter)?.refresh()
                            // getInt returns 0 when the key is absent, and prepareParams uses 0 to
                            // mean no entry point.
                            val entry = arguments.getInt(SendElrondConfirmationModule.SEND_ENTRY_POINT_DEST_ID)
                            if (entry != 0) {
                                // Pops back to the entry-point destination, removing it as well
                                // when INCLUSIVE is true.
                                navController.popBackStack(entry, arguments.getBoolean(SendElrondConfirmationModule.INCLUSIVE))
                            } else {
                                // Pops the send form itself inclusively, returning to the screen
                                // that opened it.
                                navController.popBackStack(arguments.getInt(SendElrondConfirmationModule.SEND_DEST_ID), true)
                            }
                        }, {
                            // Re-enables the send button so the user can retry. The message falls
                            // back to the exception's class name when it has none.
                            sending = false
                            error = it.message ?: it.javaClass.simpleName
                        })
                }
            )
        }
    }
}
