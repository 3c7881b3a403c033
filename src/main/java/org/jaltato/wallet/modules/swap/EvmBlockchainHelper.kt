package org.jaltato.wallet.modules.swap

import io.taldano.ethereumkit.models.Address
import io.taldano.ethereumkit.models.RpcSource
import io.taldano.marketkit.models.BlockchainType
import io.taldano.marketkit.models.Token
import io.taldano.marketkit.models.TokenType
import org.jaltato.wallet.R
import org.jaltato.wallet.core.providers.Translator

/**
 * The node of an EVM chain for the DEX kits: the stand-in chain node under the BASE_URL setting,
 * at evm/{blockchain uid}/.
 */
class EvmBlockchainHelper(private val blockchainType: BlockchainType) {

    val rpcSourceHttp: RpcSource.Http
        get() = RpcSource.Http(Translator.getString(R.string.BASE_URL) + "evm/${blockchainType.uid}/")

    companion object {
        private val ZERO_ADDRESS = Address("0x0000000000000000000000000000000000000000")

        /** The token's contract address; the zero address stands for the chain's native coin. */
        fun tokenAddress(token: Token): Address = when (val type = token.type) {
            is TokenType.Eip20 -> Address(type.address)
            is TokenType.Native -> ZERO_ADDRESS
            else -> throw IllegalArgumentException("${token.coin.code} is not an EVM token")
        }
    }
}
