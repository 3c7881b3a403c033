// Stand-in for the io.taldano market kit: the key a token is looked up by.
package io.taldano.marketkit.models

/**
 * id is "blockchainUid|tokenTypeId", e.g. "ethereum|eip20:0xabc" or "bitcoin|native".
 */
data class TokenQuery(
    val blockchainType: BlockchainType,
    val tokenType: TokenType
) {
    val id: String
        get() = listOf(blockchainType.uid, tokenType.id).joinToString("|")
}
