/*
 * Supplies swap blockchains for one EVM token: each create call returns a new
 * EthereumSwapBlockchain wired to the same kit wrapper, gas services, token address, fixed swap
 * contract address and a single SwapUtils built from the token's decimals.
 */
package org.jaltato.wallet.jaltato.atomicswap.evm

import io.taldano.atomicswapcore.ISwapBlockchainCreator
import io.taldano.ethereumkit.models.Address
import java.math.BigDecimal
import org.jaltato.wallet.core.managers.EvmKitWrapper
import org.jaltato.wallet.modules.evmfee.EvmCommonGasDataService
import org.jaltato.wallet.modules.evmfee.IEvmGasPriceService

class EthereumSwapBlockchainCreator(
    private val evmKitWrapper: EvmKitWrapper,
    private val gasPriceService: IEvmGasPriceService,
    private val gasDataService: EvmCommonGasDataService,
    private val tokenAddress: Address,
    decimals: Int,
) : ISwapBlockchainCreator {
    private val swapUtils: SwapUtils = SwapUtils(decimals)

    /**
     * Fixed contract address shared by every created blockchain and returned as hex by
     * swapContractAddress().
     */
    private val swapContractAddress: Address = Address("0xac98E7242F8AA005f44accd6bAeEd1fF5AF6824E")

    /**
     * Both fee values are constants, the same whatever the token.
     */
    override val coefficientFee: BigDecimal = BigDecimal.ONE

    override val feeInSafe: BigDecimal = BigDecimal.ZERO

    override fun create() =
        EthereumSwapBlockchain(
            evmKitWrapper = evmKitWrapper,
            swapUtils = swapUtils,
            tokenAddress = tokenAddress,
            swapContractAddress = swapContractAddress,
            gasPriceService = gasPriceService,
            gasDataService = gasDataService
        )

    override fun swapContractAddress(): String {
        return swapContractAddress.hex
    }

}
