/*
 * Estimates the network fee for sending an amount from a wallet, with one entry point per
 * blockchain family, each returning an RxJava Single. Each entry point looks up the wallet's
 * adapter through App.adapterManager, casts it to that chain's send interface, and asks the
 * adapter, its kit or a fee rate provider for a fee. The Tron and EVM entry points also put a
 * balance in the second slot of a Pair. Most work runs inside Single.create, so nothing happens
 * until subscription, and exceptions thrown there become onError. Several paths use runBlocking
 * and hold the subscribing thread until the estimate arrives; evmNew delegates to getTxConfig and
 * runs it on the io scheduler.
 */
package org.jaltato.wallet.jaltato

import android.util.Log
import com.google.gson.Gson
import io.taldano.ethereumkit.core.eip1559.Eip1559GasPriceProvider
import io.taldano.ethereumkit.core.LegacyGasPriceProvider
import io.taldano.ethereumkit.models.Address
import io.taldano.ethereumkit.models.DefaultBlockParameter
import io.taldano.marketkit.models.BlockchainType
import io.taldano.marketkit.models.Token
import io.taldano.marketkit.models.TokenQuery
import io.taldano.marketkit.models.TokenType
import io.taldano.solanakit.SolanaKit
import io.taldano.tronkit.TronKit
import io.taldano.tronkit.models.Address as TronAddress
import io.taldano.tronkit.network.Network
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.math.BigDecimal
import java.math.BigInteger
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.rx2.asFlow
import kotlinx.coroutines.rx2.await
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.ISendBinanceAdapter
import org.jaltato.wallet.core.ISendBitcoinAdapter
import org.jaltato.wallet.core.ISendEthereumAdapter
import org.jaltato.wallet.core.ISendSolanaAdapter
import org.jaltato.wallet.core.ISendTonAdapter
import org.jaltato.wallet.core.ISendTronAdapter
import org.jaltato.wallet.core.ISendZcashAdapter
import org.jaltato.wallet.core.factories.FeeRateProviderFactory
import org.jaltato.wallet.entities.DataState
import org.jaltato.wallet.entities.Wallet
import org.jaltato.wallet.modules.evmfee.EvmCommonGasDataService
import org.jaltato.wallet.modules.evmfee.EvmFeeService
import org.jaltato.wallet.modules.evmfee.GasData
import org.jaltato.wallet.modules.evmfee.Transaction
import org.jaltato.wallet.modules.evmfee.eip1559.Eip1559GasPriceService
import org.jaltato.wallet.modules.evmfee.legacy.LegacyGasPriceService

class FeeWrapper {
    /**
     * Holds every entry point, so callers use them as FeeWrapper.ton(...) and similar, with no
     * instance.
     */
    companion object {

        /**
         * The result comes from adapter.estimateFee() alone, which is called inside runBlocking,
         * so the subscribing thread waits for it.
         */
        fun ton(wallet: Wallet, amount: BigDecimal, recipient: String): Single<BigDecimal> {
            return Single.create { emitter ->
                try {
                    // If the wallet has no adapter, or its adapter is not an ISendTonAdapter, this
                    // throws and reaches the subscriber through onError.
                    val adapter = (App.adapterManager.getAdapterForWallet(wallet)?.let { it as? ISendTonAdapter })
                        ?: throw IllegalStateException("SendBinanceAdapter is null")
                    runBlocking {

                        emitter.onSuccess(adapter.estimateFee())
                    }
                } catch (e: Exception) {
                    emitter.onError(e)
                }
            }
        }

        /**
         * Emits the fee from SolanaKit.getFee(). The adapter lookup only decides whether the
         * Single fails: a wallet without a Solana send adapter ends in onError before the fee is
         * read.
         */
        fun solana(wallet: Wallet, amount: BigDecimal, recipient: String): Single<BigDecimal> {
            return Single.create { emitter ->
                try {
                    val adapter = (App.adapterManager.getAdapterForWallet(wallet)?.let { it as? ISendSolanaAdapter })
                        ?: throw IllegalStateException("SendBinanceAdapter is null")
                    emitter.onSuccess(SolanaKit.getFee())
                } catch (e: Exception) {
                    emitter.onError(e)
                }
            }
        }

        /**
         * Reads the Binance send adapter's fee property at subscription time and emits it as is.
         */
        fun binanceChain(wallet: Wallet, amount: BigDecimal, recipient: String): Single<BigDecimal> {
            return Single.create { emitter ->
                try {
                    val adapter = (App.adapterManager.getAdapterForWallet(wallet)?.let { it as? ISendBinanceAdapter })
                        ?: throw IllegalStateException("SendBinanceAdapter is null")

                    emitter.onSuccess(adapter.fee)
                } catch (e: Exception) {
                    emitter.onError(e)
                }
            }
        }

        /**
         * Works like binanceChain, but reads the fee property of the Zcash send adapter.
         */
        fun zcash(wallet: Wallet, amount: BigDecimal, recipient: String): Single<BigDecimal> {
            return Single.create { emitter ->
                try {
                    val adapter = (App.adapterManager.getAdapterForWallet(wallet)?.let { it as? ISendZcashAdapter })
                        ?: throw IllegalStateException("SendBinanceAdapter is null")

                    emitter.onSuccess(adapter.fee)
                } catch (e: Exception) {
                    emitter.onError(e)
                }
            }
        }

        /**
         * Emits the fee in whole units of the native Tron token, paired with the adapter's
         * trxBalanceData total. A caller can then compare the fee with that balance even when the
         * wallet holds a token.
         */
        fun tron(wallet: Wallet, amount: BigDecimal, recipient: String, sender: String?): Single<Pair<BigDecimal, BigDecimal>> {
            return Single.create { emitter ->
                try {
                    val adapter = (App.adapterManager.getAdapterForWallet(wallet)?.let { it as? ISendTronAdapter })
                        ?: throw IllegalStateException("ISendTronAdapter is null")

                    // The native Tron token supplies the decimals used to convert suns. If the
                    // token is missing, the Single fails with IllegalArgumentException.
                    val tron = App.coinManager.getToken(TokenQuery(BlockchainType.Tron, TokenType.Native)) ?: throw IllegalArgumentException()

                    runBlocking {
                        val address = TronAddress.fromBase58(recipient)
                        // Converts the amount to the wallet's smallest unit and truncates any
                        // fraction; for example, 1.5 with 6 decimals gives 1500000.
                        val value = amount.movePointRight(wallet.decimal).toBigInteger()

                        // Without a sender the adapter estimates the fee itself, otherwise a kit for the sender is used
                        val fee = if (sender == null) {
                            adapter.estimateFee(amount, address)
                        } else {
                            // Builds a kit for the sender's address on mainnet, so the fee is
                            // estimated as if that address sent the transfer.
                            val tronKit = TronKit.getInstance(
                                App.instance,
                                TronAddress.fromBase58(sender),
                                Network.Mainnet,
                                App.appConfigProvider.trongridApiKeys,
                                App.accountManager.activeAccount?.id ?: ""
                            )

                            // A wallet with a contract address estimates a TRC20 transfer call;
                            // otherwise a plain transfer of value is estimated.
                            val contract = adapter.contractAddress?.let {
                                tronKit.transferTrc20TriggerSmartContract(it, address, value)
                            } ?: run {
                                tronKit.transferContract(value, address)
                            }

                            tronKit.estimateFee(contract)
                        }

                        // Sums feeInSuns over every entry in the estimate. For example, 345000 and
                        // 1000000 sum to 1345000, which movePointLeft with 6 decimals turns into
                        // 1.345.
                        val fees = BigInteger.valueOf(fee.sumOf { it.feeInSuns })
                        val calculatedFee = BigDecimal(fees).movePointLeft(tron.decimals)

                        Log.e("calculateFee TRON", "" + calculatedFee)

                        emitter.onSuccess(Pair(calculatedFee, adapter.trxBalanceData.total))
                    }
                } catch (e: Exception) {
                    emitter.onError(e)
                }
            }
        }

        /**
         * Emits the fee the Bitcoin-family adapter computes for this amount and recipient at the
         * provider's recommended rate.
         */
        fun bitcoin(wallet: Wallet, amount: BigDecimal, recipient: String): Single<BigDecimal> {
            return Single.create { emitter ->
                try {
                    val adapter = (App.adapterManager.getAdapterForWallet(wallet)?.let { it as? ISendBitcoinAdapter })
                        ?: throw IllegalStateException("SendBitcoinAdapter is null")

                    // If there is no provider for the blockchain type, !! throws here and the
                    // Single fails.
                    val feeProvider = FeeRateProviderFactory.provider(wallet.token.blockchainType)!!

                    runBlocking {

                        val blockFees = feeProvider.getFeeRates()

                        // An empty map is passed as the fourth argument. A null fee makes the !!
                        // below throw; the exception leaves runBlocking and ends in onError.
                        var fee = adapter.fee(amount, blockFees.recommended, recipient, mapOf())

                        Log.d("calculateFee BITCOIN", "" + fee)
                        emitter.onSuccess(fee!!)
                    }
                } catch (e: Exception) {
                    emitter.onError(e)
                }
            }
        }

        /**
         * Emits the fee in base-token units together with a balance, after EvmFeeService settles
         * on a status that is not Loading.
         */
        fun evm(wallet: Wallet, amount: BigDecimal, recipient: String): Single<Pair<BigDecimal, BigDecimal>> {
            return Single.create { emitter ->
                try {
                    val adapter = (App.adapterManager.getAdapterForWallet(wallet)?.let { it as? ISendEthereumAdapter })
                        ?: throw IllegalStateException("ISendTronAdapter is null")

                    val transactionData = adapter.getTransactionData(amount, Address(recipient))

                    // These are lazy, so neither service exists until feeService is first read
                    // inside runBlocking. The chain's EIP-1559 flag picks which price service is
                    // built.
                    val gasPriceService by lazy {
                        adapter.evmKitWrapper.evmKit.let { evmKit ->
                            if (evmKit.chain.isEIP1559Supported) {
                                Eip1559GasPriceService(Eip1559GasPriceProvider(evmKit), evmKit)
                            } else {
                                LegacyGasPriceService(LegacyGasPriceProvider(evmKit))
                            }
                        }
                    }

                    val feeService by lazy {
                        EvmFeeService(
                            evmKit = adapter.evmKitWrapper.evmKit,
                            gasPriceService = gasPriceService,
                            evmCommonGasDataService = EvmCommonGasDataService.instance(
                                evmKit = adapter.evmKitWrapper.evmKit,
                                blockchainType = adapter.evmKitWrapper.blockchainType
                            ),
                            transactionData = transactionData
                        )
                    }

                    runBlocking {
                        // The first status that is not Loading ends the wait; an error status
                        // ends in onError.
                        feeService.transactionStatusObservable.asFlow().first { it !is DataState.Loading }.let { status ->
                            val sendTransactionData = (status as? DataState.Error)?.let { throw it.error } ?: status.dataOrNull!!

                            val baseToken = App.evmBlockchainManager.getBaseToken(wallet.token.blockchainType)
                            // Shifts the fee by the base token's decimals, or by the wallet's
                            // decimals when no base token is found; for example, 4200000000000000
                            // with 18 decimals gives 0.0042.
                            val feeFC = sendTransactionData.gasData.fee.toBigDecimal().movePointLeft(baseToken?.decimals ?: wallet.decimal)

                            // Uses the base token's total balance. It falls back to the adapter's
                            // own total when there is no base token or no balance adapter for it.
                            val balance = baseToken?.let { App.adapterManager.getBalanceAdapterForToken(it)?.balanceData?.total } ?: adapter.balanceData.total
                            emitter.onSuccess(Pair(feeFC, balance))
                        }
                    }

                } catch (ex: Exception) {
                    emitter.onError(ex)
                }
            }
        }

        /**
         * Unlike evm, the adapter lookup runs when evmNew is called, so a missing adapter throws
         * straight to the caller instead of reaching onError.
         */
        fun evmNew(wallet: Wallet, amount: BigDecimal, recipient: String): Single<Pair<BigDecimal, BigDecimal>> {


            val adapter = (App.adapterManager.getAdapterForWallet(wallet)?.let { it as? ISendEthereumAdapter })
                ?: throw IllegalStateException("ISendTronAdapter is null")

            val baseToken: Token? = App.evmBlockchainManager.getBaseToken(wallet.token.blockchainType)

            // setDisposable ties the inner subscription to this Single, so disposing the result
            // also disposes getTxConfig's subscription. subscribeOn moves getTxConfig's
            // runBlocking onto an io thread.
            return Single.create { emitter ->
                emitter.setDisposable(FeeWrapper.getTxConfig(adapter, amount, recipient)
                    .subscribeOn(Schedulers.io())
                    .subscribe({
                        Log.d("evmNew", "it.first.gasData.fee:" + it.first.gasData.fee)
                        // The shift is fixed at 18 decimals, whatever the base token is; for
                        // example, a fee of 21000000000000 gives 0.000021.
                        val feeFC =
                            it.first.gasData.fee.toBigDecimal().movePointLeft(18)

                        // Prefer the available balance of the chain's base token, fall back to the adapter's total
                        val balance = if (baseToken != null) App.adapterManager.getBalanceAdapterForToken(
                            baseToken
                        )?.balanceData?.available
                            ?: adapter.balanceData.total
                        else adapter.balanceData.total

                        Log.d("evmNew", "fee:" + feeFC + " balance:" + balance)

                        emitter.onSuccess(Pair(feeFC, balance))
                    }, {
                        Log.e("evmNew", "Error:" + it.localizedMessage)
                        emitter.onError(it)
                    }))
            }
        }


    /**
     * Resolves the transaction with its gas data for sending amount to recipient, paired with the
     * sender's pending nonce. It emits once, on the first status the fee service publishes, then
     * cancels its collector so runBlocking can return.
     */
    fun getTxConfig(
        adapter: ISendEthereumAdapter,
        amount: BigDecimal,
        recipient: String
    ): Single<Pair<Transaction, Long>> {

        return Single.create { emitter ->
            val transactionData = adapter.getTransactionData(amount, Address(recipient))


            // This uses the same lazy construction as evm. feeService is first read in the
            // collector, and that read builds gasPriceService as well.
            val gasPriceService by lazy {
                adapter.evmKitWrapper.evmKit.let { evmKit ->
                    if (evmKit.chain.isEIP1559Supported) {
                        Eip1559GasPriceService(Eip1559GasPriceProvider(evmKit), evmKit)
                    } else {
                        LegacyGasPriceService(LegacyGasPriceProvider(evmKit))
                    }
                }
            }

            val feeService by lazy {
                EvmFeeService(
                    evmKit = adapter.evmKitWrapper.evmKit,
                    gasPriceService = gasPriceService,
                    evmCommonGasDataService = EvmCommonGasDataService.instance(
                        evmKit = adapter.evmKitWrapper.evmKit,
                        blockchainType = adapter.evmKitWrapper.blockchainType
                    ),
                    transactionData = transactionData
                )
            }

            Log.e("evmNew", "defaultTx:" + Gson().toJson(transactionData))

            // A caller that disposes while this waits interrupts runBlocking; tryOnError then
            // drops the InterruptedException instead of handing it to RxJavaPlugins.
            try {
                runBlocking {

                    // The Pending block parameter makes the nonce include transactions not yet
                    // mined.
                    val nonce = adapter.evmKitWrapper.evmKit.getNonce(DefaultBlockParameter.Pending).await()

                    launch {
                        // Each emission reads feeService.transactionStatus, not the emitted value.
                        // Both branches emit and then cancel, so only the first emission shapes
                        // the result.
                        feeService.transactionStatusObservable.asFlow().collect {
                            val transactionStatus = feeService.transactionStatus
                            val txData = transactionStatus.dataOrNull

                            if (txData != null) {
                                emitter.onSuccess(Pair(txData,nonce))

                                Log.e("evmNew", "defaultTx1:" + Gson().toJson(transactionStatus))

                                // Cancelling the launched job ends collect, and with no other
                                // children left, runBlocking returns.
                                this@launch.cancel()

                            } else {
                                // No fee data yet: build a default transaction from the default gas limit plus input size
                                val gasLimit = adapter.evmKitWrapper.evmKit.defaultGasLimit + (transactionData.input.size * 68 * 2)
                                // Both gas values are set to gasLimit. For example, a default limit of 21000
                                // and 68 input bytes give 21000 + 68 * 68 * 2 = 30248. The gas price
                                // service must already have data, or !! throws.
                                val gasData = GasData(gasLimit, gasLimit, gasPriceService.state.dataOrNull!!.gasPrice)
                                // The gas data comes from the fallback limit and the price
                                // service's current gas price, not from the fee service.
                                val defaultTx = Transaction(transactionData, gasData, false)

                                Log.e("evmNew", "defaultTx2:" + Gson().toJson(defaultTx))

                                emitter.onSuccess(Pair(defaultTx,nonce))

                                this@launch.cancel()
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                emitter.tryOnError(e)
            }
        }
    }

    }

}
