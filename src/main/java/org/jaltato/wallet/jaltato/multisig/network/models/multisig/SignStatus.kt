package org.jaltato.wallet.jaltato.multisig.network.models.multisig

/**
 * The transaction's "signStatus" object. No field of it is read yet, so Gson skips its keys.
 */
class SignStatus
