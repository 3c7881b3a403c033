package org.jaltato.wallet.core.adapters

import io.taldano.hdwalletkit.HDKey
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import org.bouncycastle.asn1.sec.SECNamedCurves
import org.bouncycastle.crypto.digests.KeccakDigest
import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters
import org.jaltato.wallet.entities.Account
import org.jaltato.wallet.entities.AccountType

/**
 * The keys an account's mnemonic gives on each chain: BIP-32 secp256k1 keys for the bitcoin
 * family, EVM and Tron, SLIP-10 ed25519 keys for Solana and TON.
 */
object AccountKeys {

    /** The BIP-39 seed of a mnemonic account; an account without a mnemonic has none. */
    fun seed(account: Account): ByteArray =
        (account.type as? AccountType.Mnemonic)?.seed
            ?: throw IllegalStateException("The account ${account.id} holds no mnemonic")

    /** The secp256k1 key at a BIP-32 [path] such as "m/44'/60'/0'/0/0". */
    fun secp256k1(account: Account, path: String): HDKey = HDKey.fromSeed(seed(account)).derivePath(path)

    /**
     * The 20-byte account id EVM chains and Tron give a secp256k1 key: the last 20 bytes of the
     * Keccak-256 of the uncompressed public key without its 0x04 prefix.
     */
    fun keccakAddress(key: HDKey): ByteArray {
        val point = SECNamedCurves.getByName("secp256k1").curve.decodePoint(key.pubKey)
        val uncompressed = point.getEncoded(false)
        val digest = KeccakDigest(256)
        digest.update(uncompressed, 1, uncompressed.size - 1)
        val hash = ByteArray(32)
        digest.doFinal(hash, 0)
        return hash.copyOfRange(12, 32)
    }

    /**
     * The 32-byte ed25519 public key at a SLIP-10 [path] of hardened steps, e.g. "m/44'/501'/0'/0'".
     */
    fun ed25519PublicKey(account: Account, path: String): ByteArray {
        var (key, chainCode) = hmac("ed25519 seed".toByteArray(), seed(account)).let {
            it.copyOfRange(0, 32) to it.copyOfRange(32, 64)
        }
        path.split("/").filter { it.isNotEmpty() && it != "m" }.forEach { step ->
            val index = step.trimEnd('\'', 'h', 'H').toLong() or 0x80000000L
            val data = byteArrayOf(0) + key + byteArrayOf(
                (index shr 24).toByte(), (index shr 16).toByte(), (index shr 8).toByte(), index.toByte()
            )
            val child = hmac(chainCode, data)
            key = child.copyOfRange(0, 32)
            chainCode = child.copyOfRange(32, 64)
        }
        return Ed25519PrivateKeyParameters(key, 0).generatePublicKey().encoded
    }

    private fun hmac(key: ByteArray, data: ByteArray): ByteArray {
        val mac = Mac.getInstance("HmacSHA512")
        mac.init(SecretKeySpec(key, "HmacSHA512"))
        return mac.doFinal(data)
    }
}
