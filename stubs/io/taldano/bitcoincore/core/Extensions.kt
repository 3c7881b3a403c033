// Stand-in for the io.taldano Bitcoin core kit: the address script type of each BIP-43 purpose.
package io.taldano.bitcoincore.core

import io.taldano.bitcoincore.models.ScriptType
import io.taldano.hdwalletkit.HDWallet

val HDWallet.Purpose.scriptType: ScriptType
    get() = when (this) {
        HDWallet.Purpose.BIP44 -> ScriptType.P2PKH
        HDWallet.Purpose.BIP49 -> ScriptType.P2WPKHSH
        HDWallet.Purpose.BIP84 -> ScriptType.P2WPKH
        HDWallet.Purpose.BIP86 -> ScriptType.P2TR
    }
