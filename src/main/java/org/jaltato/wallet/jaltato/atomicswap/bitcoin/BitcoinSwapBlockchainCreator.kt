package org.jaltato.wallet.jaltato.atomicswap.bitcoin

import io.taldano.atomicswapcore.ISwapBlockchainCreator
import java.math.BigDecimal
import org.jaltato.wallet.core.adapters.BitcoinLedgerKit

/**
 * Swap blockchains of a bitcoin-like wallet on the ledger. [feeRate] gives the current rate in
 * satoshi per byte; it blocks, so it is called off the main thread.
 */
class BitcoinSwapBlockchainCreator(
    private val kit: BitcoinLedgerKit,
    private val feeRate: () -> Int,
) : ISwapBlockchainCreator {

    override val coefficientFee: BigDecimal = BigDecimal.ONE

    /** What the redeem out of a swap's safe pays: the fee of one transfer at the current rate. */
    override val feeInSafe: BigDecimal
        get() = kit.fee(feeRate())

    override fun create() = BitcoinSwapBlockchain(kit, feeRate)

    /**
     * Bitcoin swaps have no shared contract: each swap has its own safe address, derived from the
     * swap's keys and secret hash (see BitcoinSwapBlockchain.safeAddress). So there is none to give.
     */
    override fun swapContractAddress(): String = ""
}
