/*
 * A DexRequest carrying a single Long id, compared by value.
 */
package org.jaltato.wallet.jaltato.models

data class IdLong(val id: Long) : DexRequest()
