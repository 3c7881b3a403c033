/*
 * Implements the blockchain side of an atomic swap against an EVM swap contract, for either a
 * native coin or a token at tokenAddress. The bail, redeem and refund sends all follow the same
 * path: swapUtils builds call data, the code suspends until the gas price service reports Success,
 * gas is estimated from the default gas price, and evmKitWrapper signs and sends. Both listeners
 * poll the contract's swaps view for one swap id every 4 seconds. On any exception they wait 10
 * seconds and start over. The swap id is rebuilt from the swap parameters, so senders and
 * listeners must be given identical values. Bail and redeem records are stored as Gson JSON in
 * UTF-8.
 */
package org.jaltato.wallet.jaltato.atomicswap.evm

import android.util.Log
import com.google.gson.Gson
import io.taldano.atomicswapcore.ISwapBailTxListener
import io.taldano.atomicswapcore.ISwapBlockchain
import io.taldano.atomicswapcore.ISwapRedeemTxListener
import io.taldano.atomicswapcore.model.BailTx
import io.taldano.atomicswapcore.model.RedeemTx
import io.taldano.atomicswapcore.toHexString
import io.taldano.ethereumkit.models.TransactionData
import java.math.BigInteger
import kotlinx.coroutines.delay
import kotlinx.coroutines.rx2.await
import org.jaltato.wallet.core.managers.EvmKitWrapper
import org.jaltato.wallet.jaltato.atomicswap.evm.contract.SwapsMethod
import org.jaltato.wallet.jaltato.atomicswap.evm.model.EthereumBailTx
import org.jaltato.wallet.jaltato.atomicswap.evm.model.EthereumRedeemTx
import org.jaltato.wallet.entities.ViewState
import org.jaltato.wallet.modules.evmfee.EvmCommonGasDataService
import org.jaltato.wallet.modules.evmfee.IEvmGasPriceService

/**
 * The two addresses stay fixed for this instance. swapUtils.isNative(tokenAddress) decides whether
 * the bail amount travels as transaction value or only inside call data.
 */
class EthereumSwapBlockchain(
    private val evmKitWrapper: EvmKitWrapper,
    private val swapUtils: SwapUtils,
    private val tokenAddress: io.taldano.ethereumkit.models.Address,
    private val swapContractAddress: io.taldano.ethereumkit.models.Address,
    private val gasPriceService: IEvmGasPriceService,
    private val gasDataService: EvmCommonGasDataService
) : ISwapBlockchain {
    /**
     * Returns twice the given time, so 3600 becomes 7200.
     */
    override fun dayAfterTomorrow(time: Long): Long {
        return 2*time
    }

    /**
     * Returns the time unchanged.
     */
    override fun tomorrow(time: Long): Long {
        return time
    }

    /**
     * This key and the refund key below are built from the same wallet receive address, so the two
     * are equal.
     */
    override fun getRedeemPublicKey(): io.taldano.atomicswapcore.model.PublicKey {
        val address = evmKitWrapper.evmKit.receiveAddress.raw

        return io.taldano.atomicswapcore.model.PublicKey(address, "")
    }

    override fun getRefundPublicKey(): io.taldano.atomicswapcore.model.PublicKey {
        val address = evmKitWrapper.evmKit.receiveAddress.raw

        return io.taldano.atomicswapcore.model.PublicKey(address, "")
    }

    override suspend fun sendBailTx(
        redeemPKH: ByteArray,
        secretHash: ByteArray,
        refundPKH: ByteArray,
        refundTime: Long,
        amount: String
    ): BailTx {
        // The scaled amount feeds the transaction value and the call data. The swap id is built
        // from the unscaled string, so setBailTxListener needs that same string.
        val scaledAmount = swapUtils.scaleUp(amount)

        Log.d("SwapKit", "secretHash ${secretHash.toHexString()}")

        // For a native coin the value carries scaledAmount, for example 5 units becoming 5·10^n
        // after scaling. For a token the value is zero and the amount travels only in the call
        // data.
        val transactionData =
            TransactionData(
                swapContractAddress,
                if (swapUtils.isNative(tokenAddress)) scaledAmount else BigInteger.ZERO,
                swapUtils.bailSendData(redeemPKH, secretHash, refundTime, scaledAmount, tokenAddress)
            )

        // Wait until gas prices are available
        while (gasPriceService.state.viewState !is ViewState.Success) {
            // Has no timeout, so the send stays suspended for as long as gas prices are
            // unavailable.
            delay(5_000)
        }

        // dataOrNull is read only after the loop has seen Success.
        val gas = gasDataService.estimatedGasDataAsync(gasPriceService.state.dataOrNull!!.gasPriceDefault, transactionData).await()

        val transaction =
            evmKitWrapper.sendSingle(transactionData, gas.gasPrice, gas.gasLimit, null).await()

        // The byte order of the hash is reversed before it goes into the swap record, and the
        // redeem and refund sends do the same.
        val txHash = transaction.transaction.hash.reversedArray()

        // Built from the same six inputs that setBailTxListener uses, so both derive the same id.
        val swapId = swapUtils.swapId(redeemPKH, refundPKH, tokenAddress, amount, secretHash, refundTime)

        return EthereumBailTx(
            txHash,
            transaction.transaction.isFailed,
            swapId,
            value = transaction.transaction.value
        )
    }

    override suspend fun setBailTxListener(
        listener: ISwapBailTxListener,
        redeemPKH: ByteArray,
        secretHash: ByteArray,
        refundPKH: ByteArray,
        refundTime: Long,
        amount: String
    ) {
        try {
            // Must equal the id that sendBailTx derived, or the poll reads a different, empty
            // swap.
            val swapId = swapUtils.swapId(redeemPKH, refundPKH, tokenAddress, amount, secretHash, refundTime)
            val swapsMethod = SwapsMethod(swapId)

            var tx: EthereumBailTx? = null
            delay(4_000)
            // Poll the swap contract until the bail shows a non-zero amount
            while (true) {
                // A read-only call whose input is the method selector followed by the swap id
                // bytes, so no transaction is sent.
                val response = evmKitWrapper.evmKit.call(
                    swapContractAddress,
                    swapsMethod.methodId + swapsMethod.id
                ).await()


                tx = swapUtils.bailResponse(swapId, response)

                // A null amount counts as zero. The listener is told once, on the first non-zero
                // amount, and polling then ends.
                if ((tx.amount ?: BigInteger.ZERO) != BigInteger.ZERO) {
                    listener.onBailTransactionSeen(tx)
                    return
                }

                delay(4_000)
            }
        } catch (error: Exception) {
            Log.e("SwapKit Error", Gson().toJson(error))

            delay(10_000)
            // The retry repeats everything, including rebuilding the swap id and the initial 4
            // second wait.
            setBailTxListener(listener, redeemPKH, secretHash, refundPKH, refundTime, amount)
        }
    }

    override suspend fun sendRedeemTx(
        redeemPKH: ByteArray,
        redeemPKId: String,
        secret: ByteArray,
        secretHash: ByteArray,
        refundPKH: ByteArray,
        refundTime: Long,
        bailTx: BailTx
    ): RedeemTx {
        // Throws IllegalStateException when handed a BailTx from another chain type.
        check(bailTx is EthereumBailTx)

        Log.d("SwapKit", "redeem secretHash ${secretHash.toHexString()}")

        // Sends zero value. The secret goes into the call data together with the swap id stored in
        // the bail record.
        val transactionData =
            TransactionData(
                swapContractAddress,
                BigInteger.ZERO,
                swapUtils.redeemSendData(bailTx.swapId, secret)
            )

        // The same unbounded wait as the bail send, logging the current state every 5 seconds.
        while (gasPriceService.state.viewState !is ViewState.Success) {
            Log.d("SwapKit", gasPriceService.state.viewState.toString())

            delay(5_000)
        }

        val gas = gasDataService.estimatedGasDataAsync(gasPriceService.state.dataOrNull!!.gasPriceDefault, transactionData).await()


        Log.d("SwapKit", "gas ${gas.gasPrice} ${gas.gasLimit}")

        val transaction =
            evmKitWrapper.sendSingle(transactionData, gas.gasPrice, gas.gasLimit, null).await()

        Log.d("SwapKit", "decoration ${transaction.decoration.tags().joinToString(", ")}")

        val txHash = transaction.transaction.hash.reversedArray()

        // A null transaction value is stored as zero.
        return EthereumRedeemTx(
            txHash,
            transaction.transaction.isFailed,
            bailTx.swapId,
            transaction.transaction.value ?: BigInteger.ZERO,
            secret,
            true,
            false
        )
    }

    override suspend fun sendRefundTx(
        redeemPKH: ByteArray,
        secretHash: ByteArray,
        refundPKH: ByteArray,
        refundPKId: String,
        refundTime: Long,
        bailTx: BailTx
    ): BailTx {
        check(bailTx is EthereumBailTx)

        val transactionData =
            TransactionData(
                swapContractAddress,
                BigInteger.ZERO,
                swapUtils.refundSendData(bailTx.swapId)
            )

        while (gasPriceService.state.viewState !is ViewState.Success) {
            delay(5_000)
        }

        val gas = gasDataService.estimatedGasDataAsync(gasPriceService.state.dataOrNull!!.gasPriceDefault, transactionData).await()


        val transaction =
            evmKitWrapper.sendSingle(transactionData, gas.gasPrice, gas.gasLimit, null).await()

        val txHash = transaction.transaction.hash.reversedArray()

        // Returns a plain BailTx rather than an EthereumBailTx, so it carries no swap id or
        // amount.
        return BailTx(txHash, refundPKH.toHexString())
    }

    /**
     * Runs until the swap is seen as claimed or refunded, or for as long as errors keep causing
     * retries.
     */
    override suspend fun setRedeemTxListener(listener: ISwapRedeemTxListener, bailTx: BailTx) {
        check(bailTx is EthereumBailTx)
        try {
            val swapsMethod = SwapsMethod(bailTx.swapId)
            var tx: EthereumRedeemTx? = null
            delay(4_000)
            // Poll the swap contract until the swap is claimed or refunded
            while (true) {
                val response = evmKitWrapper.evmKit.call(
                    swapContractAddress,
                    swapsMethod.methodId + swapsMethod.id
                ).await()

                tx = swapUtils.redeemResponse(bailTx.swapId, response)

                // A swap marked failed keeps polling. A refund ends polling without notifying, so
                // the listener hears only about claims.
                if ((tx.claimed || tx.refunded) && !tx.isFailed) {
                    if (!tx.refunded) {
                        listener.onRedeemTransactionSeen(tx)
                    }
                    return
                }
                

                delay(4_000)
            }
        } catch (error: Exception) {
            Log.e("SwapKit Error", Gson().toJson(error))

            delay(10_000)
            setRedeemTxListener(listener, bailTx)
        }
    }

    /**
     * Serializes only EthereumBailTx and throws IllegalStateException for any other type.
     */
    override fun serializeBailTx(bailTx: BailTx): ByteArray {
        check(bailTx is EthereumBailTx)

        return Gson().toJson(bailTx).toByteArray(Charsets.UTF_8)
    }

    override fun deserializeBailTx(data: ByteArray): EthereumBailTx? {
        // Empty data is read as no stored bail and yields null.
        if (data.isEmpty()) return null

        return Gson().fromJson(data.decodeToString(), EthereumBailTx::class.java)

    }

    override fun serializeRedeemTx(redeemTx: RedeemTx): ByteArray {
        check(redeemTx is EthereumRedeemTx)

        return Gson().toJson(redeemTx).toByteArray(Charsets.UTF_8)
    }

    /**
     * Unlike deserializeBailTx there is no empty-data check; the bytes are decoded as UTF-8 and
     * parsed straight away.
     */
    override fun deserializeRedeemTx(data: ByteArray): EthereumRedeemTx =
        Gson().fromJson(data.decodeToString(), EthereumRedeemTx::class.java)


}
