/*
 * Signs and verifies messages with ECDSA on secp256k1 through Bouncy Castle. Both directions hash
 * the message once with SHA-256 and exchange signatures as DER sequences of r and s. sign lowers s
 * into the bottom half of the curve order before encoding. verify reads the signature and the
 * compressed public key from hex, expands the key to an uncompressed point, and turns any error
 * into false.
 */
package org.jaltato.wallet.jaltato.network

import android.util.Log
import cash.z.ecc.android.sdk.ext.toHex
import org.jaltato.wallet.core.hexToByteArray
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.math.BigInteger
import java.security.MessageDigest
import org.bouncycastle.asn1.ASN1InputStream
import org.bouncycastle.asn1.ASN1Integer
import org.bouncycastle.asn1.ASN1Sequence
import org.bouncycastle.asn1.DERSequenceGenerator
import org.bouncycastle.asn1.sec.SECNamedCurves
import org.bouncycastle.crypto.params.ECDomainParameters
import org.bouncycastle.crypto.params.ECPrivateKeyParameters
import org.bouncycastle.crypto.params.ECPublicKeyParameters
import org.bouncycastle.crypto.signers.ECDSASigner

class Validate {

    fun sign(toSign: ByteArray, privateKey: ByteArray): ByteArray? {
        val curveParams = SECNamedCurves.getByName("secp256k1")
        val domainParams = ECDomainParameters(
            curveParams.curve, curveParams.g, curveParams.n, curveParams.h
        )
        // s values above n/2 are replaced by n - s in ensureCanonical; both verify, but only the
        // low form is emitted.
        val halfCurveOrder: BigInteger = curveParams.n.shiftRight(1)

        // A 33-byte key ending in 0x01 has that last byte dropped and only the first 32 bytes
        // become the scalar; any other input is read whole as an unsigned big-endian number.
        val privateKeyBigInt = if (privateKey.size == 33 && privateKey[32].toInt() == 0x01) {
            BigInteger(1, privateKey.copyOf(32)) // обрезаем
        } else {
            BigInteger(1, privateKey)
        }

        val signer = ECDSASigner()
        signer.init(true, ECPrivateKeyParameters(privateKeyBigInt, domainParams))
        // The no-argument ECDSASigner picks k at random, so signing the same input twice can give
        // different r and s.
        val signature = signer.generateSignature(this.sha256(toSign))
        val r = signature[0] // Первый компонент подписи
        var s = signature[1] // Второй компонент подписи
        s = ensureCanonical(s, halfCurveOrder, domainParams)
        // toDER returns null if encoding throws, which is why sign's result is nullable.
        return toDER(r, s)
    }

    fun verify(signature: String, message: ByteArray, publicKey: String): Boolean {
        return try {
            val curveParams = SECNamedCurves.getByName("secp256k1")
            val domainParams = ECDomainParameters(
                curveParams.curve, curveParams.g, curveParams.n, curveParams.h
            )
            val signer = ECDSASigner()
            val decompressed = decompressPublicKey(publicKey.hexToByteArray())
            signer.init(
                false,
                ECPublicKeyParameters(domainParams.getCurve().decodePoint(decompressed), domainParams)
            )
            // The decoded bytes must be a DER sequence whose first two elements are integers; a
            // cast or stream failure lands in the catch.
            val signatureComponents = fromDER(signature.hexToByteArray())
            signer.verifySignature(
                sha256(message),
                signatureComponents[0],
                signatureComponents[1]
            )
        } catch (e: Exception) {
            // Errors from hex parsing, point decoding and DER reading all become false, so callers
            // see a malformed input the same way as a bad signature.
            Log.e("ECDSA_sha256", "err: " + e.message)
            false
        }
    }

    private fun dSha256(message: ByteArray): ByteArray {
        val digest = MessageDigest.getInstance("SHA-256")
        val hash = digest.digest(message)
        Log.d("ECDSAExample", "sha256: " + hash.toHex())
        val dsha256 = digest.digest(hash.toHex().toByteArray())
        Log.d("ECDSAExample", "dsha256: " + dsha256.toHex())
        return dsha256
    }

    private fun sha256(message: ByteArray): ByteArray =
        MessageDigest.getInstance("SHA-256").digest(message)

    private fun decompressPublicKey(compressedPublicKey: ByteArray): ByteArray {
        val curveParams = SECNamedCurves.getByName("secp256k1")

        // Восстановление открытого ключа в несжатом формате
        val publicKeyPoint = curveParams.curve.decodePoint(compressedPublicKey)
        return publicKeyPoint.getEncoded(false) // false — несжатый формат
    }

    private fun ensureCanonical(
        s: BigInteger,
        halfCurveOrder: BigInteger,
        domainParams: ECDomainParameters
    ): BigInteger {
        // With a toy order n = 11, half is 5, so s = 8 becomes 3 while s = 4 stays 4.
        return if (s > halfCurveOrder) {
            domainParams.n.subtract(s)
        } else {
            s
        }
    }

    private fun fromDER(signature: ByteArray): Array<BigInteger> {
        val derSequence = ASN1InputStream(signature).readObject() as ASN1Sequence
        val r = (derSequence.getObjectAt(0) as ASN1Integer).value
        val s = (derSequence.getObjectAt(1) as ASN1Integer).value
        return arrayOf(r, s)
    }

    private fun toDER(r: BigInteger, s: BigInteger): ByteArray? {
        // 72 is only the starting buffer capacity; the stream grows if the encoding is longer.
        val os = ByteArrayOutputStream(72)
        try {
            val seq = DERSequenceGenerator(os)
            seq.addObject(ASN1Integer(r))
            seq.addObject(ASN1Integer(s))
            seq.close()
            return os.toByteArray()
        } catch (e: IOException) {
            return null
        }
    }

}
