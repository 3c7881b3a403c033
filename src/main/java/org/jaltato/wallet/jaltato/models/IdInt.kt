/*
 * A DexRequest carrying a single Int id, compared by value.
 */
package org.jaltato.wallet.jaltato.models

data class IdInt(val id: Int) : DexRequest()
