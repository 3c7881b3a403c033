package org.jaltato.wallet.jaltato.multisig.network.models.blockcypher

/**
 * The address's "wallet" object. No field of it is read yet, so Gson skips its keys.
 */
class Wallet
