// Stand-in for the io.taldano Tron kit: ABI encoding and decoding of Tron (TVM) contract call arguments.
package io.taldano.tronkit.contracts

import io.taldano.tronkit.models.Address
import java.math.BigInteger
import org.bouncycastle.crypto.digests.KeccakDigest

/**
 * TVM calls use the Ethereum ABI; each supported argument is one 32-byte word: address (Address,
 * its 20 bytes), uint256 (BigInteger) and bytes32 (ByteArray of at most 32 bytes, right-padded).
 */
object ContractMethodHelper {
    private const val WORD = 32

    fun encodedABI(methodId: ByteArray, arguments: List<Any>): ByteArray =
        arguments.fold(methodId) { data, argument -> data + encodeWord(argument) }

    /**
     * Decodes one 32-byte word per entry of argumentTypes (Address::class, BigInteger::class or
     * ByteArray::class), in order. Throws IllegalArgumentException when the input is too short or
     * a type is not supported.
     */
    fun decodeABI(inputArguments: ByteArray, argumentTypes: List<Any>): List<Any> {
        require(inputArguments.size >= argumentTypes.size * WORD) {
            "${argumentTypes.size} words need ${argumentTypes.size * WORD} bytes, input has ${inputArguments.size}"
        }
        return argumentTypes.mapIndexed { index, type ->
            val word = inputArguments.copyOfRange(index * WORD, (index + 1) * WORD)
            when (type) {
                Address::class -> Address(word.copyOfRange(WORD - 20, WORD))
                BigInteger::class -> BigInteger(1, word)
                ByteArray::class -> word
                else -> throw IllegalArgumentException("Unsupported ABI type $type")
            }
        }
    }

    /** First four bytes of the Keccak-256 hash of the signature (used by the kit's own calls). */
    internal fun getMethodId(methodSignature: String): ByteArray {
        val data = methodSignature.toByteArray(Charsets.US_ASCII)
        val digest = KeccakDigest(256)
        digest.update(data, 0, data.size)
        return ByteArray(digest.digestSize).also { digest.doFinal(it, 0) }.copyOfRange(0, 4)
    }

    private fun encodeWord(argument: Any): ByteArray = when (argument) {
        is Address -> leftPad(argument.raw)
        is BigInteger -> {
            require(argument.signum() >= 0 && argument.bitLength() <= WORD * 8) { "Not a uint256: $argument" }
            // toByteArray adds a zero sign byte when the top bit is set; a 33rd byte is only that
            leftPad(argument.toByteArray().let { if (it.size > WORD) it.copyOfRange(it.size - WORD, it.size) else it })
        }
        is ByteArray -> {
            require(argument.size <= WORD) { "bytes32 takes at most 32 bytes, not ${argument.size}" }
            argument + ByteArray(WORD - argument.size)
        }
        else -> throw IllegalArgumentException("Unsupported ABI argument ${argument::class}")
    }

    private fun leftPad(bytes: ByteArray): ByteArray = ByteArray(WORD - bytes.size) + bytes
}
