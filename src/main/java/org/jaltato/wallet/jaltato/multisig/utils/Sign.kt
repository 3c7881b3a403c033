/*
 * Produces a hex-encoded DER ECDSA signature over secp256k1 from a hex digest and a hex private
 * key, using BouncyCastle. invoke decodes the key and signs the digest as given, without hashing
 * it again. It then moves s into the lower half of the curve order, DER-encodes r and s, and
 * hex-encodes the bytes. It returns null only when DER encoding fails.
 */
package org.jaltato.wallet.jaltato.multisig.utils

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.math.BigInteger
import org.bouncycastle.asn1.ASN1Integer
import org.bouncycastle.asn1.DERSequenceGenerator
import org.bouncycastle.asn1.sec.SECNamedCurves
import org.bouncycastle.crypto.params.ECDomainParameters
import org.bouncycastle.crypto.params.ECPrivateKeyParameters
import org.bouncycastle.crypto.signers.ECDSASigner
import org.bouncycastle.util.encoders.Hex

class Sign{

    private val toSign: String
    private val privateKey: String

    constructor(toSign: String, privateKey: String) {
        this.toSign = toSign
        this.privateKey = privateKey
    }

    /**
     * Called as Sign(digest, key)(). ECDSASigner is built without a deterministic k calculator, so
     * each call uses a random nonce and can return a different valid signature.
     */
    operator fun invoke(): String? {
        val x9 = SECNamedCurves.getByName("secp256k1")
        val curve = ECDomainParameters(x9.curve, x9.g, x9.n, x9.h)

        // Half of N
        val halfN = x9.n.shiftRight(1)


        var pk = Hex.decode(this.privateKey)
        if (pk.size == 33 && pk[32]== 1.toByte()) { //If private key is 33 bytes ending in 0x01 - remove last 33rd byte from array
            pk = pk.copyOf(32)
        }

        // Signum 1 keeps the key positive even when its first byte has the high bit set.
        var d = BigInteger(1, pk)
        val signer = ECDSASigner()
        signer.init(true, ECPrivateKeyParameters(d, curve))
        val components: Array<BigInteger> = signer.generateSignature(Hex.decode(this.toSign))

        val r = components[0]
        // Both s and n - s verify, so only the value at or below n/2 is kept; r is left unchanged.
        val s = ensureCanonical(components[1], halfN, curve)

        val bytes = toDER(r, s)
        return bytesToHexString(bytes)
    }

    private fun ensureCanonical(s: BigInteger, halfOrder: BigInteger, curve: ECDomainParameters): BigInteger {
        if (s > halfOrder) {
            return curve.n.subtract(s) // if s > 1/2 N, replace it by N - s
        }
        return s
    }

    private fun toDER(r: BigInteger, s: BigInteger): ByteArray? {
        // A capacity of 72 covers the usual largest secp256k1 DER signature, and the stream grows
        // if more is needed.
        val os = ByteArrayOutputStream(72)
        try {
            val seq = DERSequenceGenerator(os)
            seq.addObject(ASN1Integer(r))
            seq.addObject(ASN1Integer(s))
            seq.close()
        } catch (e: IOException) {
            return null
        }
        return os.toByteArray()
    }

    private fun bytesToHexString(bytes: ByteArray?): String? {
        if (bytes == null) {
            return null
        }
        val hex = StringBuffer(bytes.size * 2)
        for (i in bytes.indices) {
            // Masking with 0xFF turns negative bytes into 0..255, and single-digit results get a
            // leading zero, so 0x0A gives "0a".
            val str = Integer.toString(bytes[i].toInt() and 0x000000FF, 16)
            if (str.length < 2) {
                hex.append(0)
            }
            hex.append(str)
        }
        return hex.toString()
    }
}
