package org.jaltato.wallet.entities

import io.taldano.bitcoincore.models.ScriptType
import io.taldano.marketkit.models.TokenType

/**
 * The BIP purpose whose addresses pay to [scriptType]: legacy public key hash (BIP-44), script
 * hash (BIP-49, whose addresses are script hashes), segwit v0 (BIP-84), taproot (BIP-86).
 */
fun getDerivation(scriptType: ScriptType): TokenType.Derivation = when (scriptType) {
    ScriptType.P2PKH -> TokenType.Derivation.Bip44
    ScriptType.P2SH, ScriptType.P2WPKHSH -> TokenType.Derivation.Bip49
    ScriptType.P2WPKH, ScriptType.P2WSH -> TokenType.Derivation.Bip84
    ScriptType.P2TR -> TokenType.Derivation.Bip86
}
