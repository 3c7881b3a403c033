package org.jaltato.wallet.jaltato.entities

import io.taldano.marketkit.models.BlockchainType

/** The Exolix network code of [blockchainType] ("" when Exolix has none), see exolixNetwork. */
fun getExolixNetwork(blockchainType: BlockchainType): String = blockchainType.exolixNetwork

/** The Exolix network code, or null when Exolix has none. */
@JvmName("exolixNetworkOrNull")
fun BlockchainType.getExolixNetwork(): String? = exolixNetwork.takeIf { it.isNotEmpty() }
