package org.jaltato.wallet.jaltato.multisig.network.models.blockchain

/**
 * The info "symbol_btc" object. No field of it is read yet, so Gson skips its keys.
 */
class SymbolBtc
