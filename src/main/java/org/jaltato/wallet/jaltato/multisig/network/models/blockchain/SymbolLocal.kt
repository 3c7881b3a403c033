package org.jaltato.wallet.jaltato.multisig.network.models.blockchain

/**
 * The info "symbol_local" object. No field of it is read yet, so Gson skips its keys.
 */
class SymbolLocal
