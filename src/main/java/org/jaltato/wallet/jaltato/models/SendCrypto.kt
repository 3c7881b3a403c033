/*
 * Pairs a transaction hash with an address.
 */
package org.jaltato.wallet.jaltato.models

class SendCrypto(val txHash: String,
                 val address: String)
