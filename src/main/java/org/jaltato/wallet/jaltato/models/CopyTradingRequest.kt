/*
 * Pairs a mnemonicHash with a list of PostWallets and inherits DexRequest's nullable timestamp.
 */
package org.jaltato.wallet.jaltato.models

class CopyTradingRequest(
    val mnemonicHash: String,
    val wallets: List<PostWallets>
) : DexRequest()
