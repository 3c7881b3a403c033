/*
 * Declares the operations that drive atomic swaps. Implementations generate requests and
 * responses, then initiate, respond to or refund swaps. They also build the redeem, bail and
 * refund transactions for a given swap id. Fees, supported coin codes and contract addresses are
 * looked up per coin code.
 */
package org.jaltato.wallet.jaltato.atomicswap

import io.taldano.atomicswapcore.model.AtomicSwapFee
import io.taldano.atomicswapcore.model.AtomicSwapResponse
import io.taldano.atomicswapcore.model.BailTx
import io.reactivex.Single
import java.math.BigDecimal
import kotlin.Pair

interface IAtomicSwapManager {

    fun updateId(idOld: String, id: String)

    fun processNext(id: String): Boolean

    fun clearSwaps()

    fun clearSwap(id: String)

    /**
     * Records that the exchanger's redeem of order [orderId] (swap "r-" + orderId) has been
     * reported, so the stored swap counts as finished and is not carried on again.
     */
    fun saveNewExchanger(orderId: String)

    /**
     * The initiator and the responder each get their own redeem transaction as a string and their
     * own bail transaction, looked up by swap id.
     */
    fun initiatorRedeemTx(id: String): String
    fun initiatorBailTx(id: String): BailTx

    fun responderRedeemTx(id: String): String
    fun responderBailTx(id: String): BailTx

    fun refundTx(id: String): String

    fun getSupportedCoins(): List<String>

    fun fee(coinCodeFrom: String, coinCodeTo: String): AtomicSwapFee
    fun swapContractAddress(coinCode: String): String

    fun start()

    /**
     * exchangerConfirmedAmount may be null.
     */
    fun respondSwap(
        request: String,
        response: String,
        orderId: String,
        exchangerConfirmedAmount: BigDecimal?
    )

    fun initiateSwap(response: String, id: String): Boolean

    fun refund(id: String)

    /**
     * Runs lazily: nothing happens until the Single is subscribed, and then it emits one pair of
     * strings or an error.
     */
    fun generateRequest(
        coinHave: String,
        coinWant: String,
        amountFrom: String,
        amountTo: String,
        timeToRefund: Long
    ): Single<Pair<String, String>>

    /**
     * Also lazy, emitting one AtomicSwapResponse for the given request and id. amountTo may be
     * null.
     */
    fun generateResponse(
        request: String,
        id: String,
        amountTo: BigDecimal?
    ): Single<AtomicSwapResponse>
}
