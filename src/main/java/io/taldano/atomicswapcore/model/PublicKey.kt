package io.taldano.atomicswapcore.model

/**
 * A key of this wallet on one blockchain: the hash (or raw address) that goes into a swap, and an
 * id the blockchain may use to find the key again (empty when it needs none).
 */
class PublicKey(val publicKeyHash: ByteArray, val publicKeyId: String)
