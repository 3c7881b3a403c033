/*
 * Describes one token on one network for the wallet identified by mnemonicHash; only reserve and
 * walletAddress can change after construction, and both may start null.
 */
package org.jaltato.wallet.jaltato.models

import java.math.BigDecimal

class AppAddressData(
    val mnemonicHash: String,
    val accountName: String? = null,
    val uuid: String,
    val ticker: String,
    val tokenName: String,
    val networkType: String,
    val networkName: String,
    var reserve: BigDecimal? = null,
    var walletAddress: String? = null,
)
