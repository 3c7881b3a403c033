/*
 * Gives the swap core a Tron swap blockchain and fixes the swap contract address it targets. It
 * reports a safety fee of zero and a fee coefficient of one. Each create call returns a new
 * TronSwapBlockchain that shares the same wrapper, grid service, SwapUtils, token and contract
 * address.
 */
package org.jaltato.wallet.jaltato.atomicswap.tron

import io.taldano.atomicswapcore.ISwapBlockchainCreator
import io.taldano.tronkit.models.Address
import io.taldano.tronkit.network.TronGridService
import org.jaltato.wallet.core.managers.TronKitWrapper
import java.math.BigDecimal

class TronSwapBlockchainCreator(
    private val tronKitWrapper: TronKitWrapper,
    private val tronGridService: TronGridService,
    private val tokenAddress: Address,
    decimals: Int
) : ISwapBlockchainCreator {

    private val swapContractAddress: Address = Address.fromHex("0x54460C653B3E3FFD8E3DD608B5E89D729723F510") // address of the swap smart contract
    override val feeInSafe: BigDecimal = BigDecimal.ZERO
    override val coefficientFee: BigDecimal = BigDecimal.ONE
    private val swapUtils = SwapUtils(decimals)

    override fun create() =
        TronSwapBlockchain(
            tronKitWrapper,
            tronGridService,
            swapUtils,
            tokenAddress,
            swapContractAddress
        )

    /**
     * Returns the contract address as its hex string.
     */
    override fun swapContractAddress() = swapContractAddress.hex

   }
