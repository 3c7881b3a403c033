// Stand-in for the WalletConnect v2 relay (not rebuilt): the session proposal and the request a
// dApp would send through the relay, reduced to what the wallet's screens show.
package org.jaltato.wallet.modules.walletconnect.version2

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A dApp asking to open a session: who it is ([name], [url], [description]) and the chains and
 * methods it wants to use. [proposerPublicKey] tells proposals apart.
 */
data class WC2SessionProposal(
    val proposerPublicKey: String,
    val name: String,
    val url: String,
    val description: String,
    val chains: List<String>,
    val methods: List<String>
)

/**
 * A call of an open session ([topic]) that the user must approve or reject: [method] with its
 * JSON [params], on [chainId] when the dApp names one. [id] answers it.
 */
@Parcelize
data class WC2Request(
    val id: Long,
    val topic: String,
    val dAppName: String,
    val chainId: String?,
    val method: String,
    val params: String
) : Parcelable
