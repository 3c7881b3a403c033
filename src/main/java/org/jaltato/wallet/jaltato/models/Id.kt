package org.jaltato.wallet.jaltato.models

/**
 * Wraps a String id (an exchange or transaction id) as a request; equality compares only id.
 */
data class Id(val id: String) : DexRequest()
