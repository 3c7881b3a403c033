package org.jaltato.wallet.jaltato.multisig.network.models.blockcypher

/**
 * One entry of a chain's "chain_addresses". No field of it is read yet, so Gson skips its keys.
 */
class HdAddress
