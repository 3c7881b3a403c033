// Stand-in for the io.taldano market kit: a blockchain with its display name.
package io.taldano.marketkit.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * explorerUrl is the chain's block explorer address, or null when there is none.
 */
@Parcelize
data class Blockchain(
    val type: BlockchainType,
    val name: String,
    val explorerUrl: String?
) : Parcelable
