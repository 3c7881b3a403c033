/*
 * Sends an amount of a coin from the user's own wallet to an external address for three flows: a
 * DEX swap, a P2P exchange and an OTC deposit. Each public method builds arguments from its own
 * model and subscribes, through subscribeIO, to the Single from the private sendNew, passing its
 * result or error on to the Single it returns. sendNew finds the wallet by ticker and network and
 * picks a send path by the wallet's blockchain type. It emits a SendCrypto that pairs the
 * transaction hash with the sending wallet's receive address. All three flows share one logger,
 * which is handed on to the adapters.
 */
package org.jaltato.wallet.jaltato

import android.util.Log
import io.taldano.marketkit.models.BlockchainType
import io.taldano.solanakit.models.Address
import io.taldano.tronkit.models.Address as TronAddress
import io.taldano.tronkit.transaction.Fee
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.math.BigDecimal
import kotlinx.coroutines.runBlocking
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.AppLogger
import org.jaltato.wallet.core.IAdapterManager
import org.jaltato.wallet.core.ISendEthereumAdapter
import org.jaltato.wallet.core.ISendSolanaAdapter
import org.jaltato.wallet.core.ISendTronAdapter
import org.jaltato.wallet.core.subscribeIO
import org.jaltato.wallet.core.toHexString
import org.jaltato.wallet.core.adapters.BinanceAdapter
import org.jaltato.wallet.core.adapters.BitcoinAdapter
import org.jaltato.wallet.core.adapters.SolanaAdapter
import org.jaltato.wallet.core.adapters.SplAdapter
import org.jaltato.wallet.core.adapters.TonAdapter
import org.jaltato.wallet.core.adapters.Trc20Adapter
import org.jaltato.wallet.core.adapters.TronAdapter
import org.jaltato.wallet.core.adapters.zcash.ZcashAdapter
import org.jaltato.wallet.core.factories.FeeRateProviderFactory
import org.jaltato.wallet.jaltato.exchanger.tab.model.SocketExchangesObj
import org.jaltato.wallet.jaltato.logger.model.UserMode
import org.jaltato.wallet.jaltato.models.PairsExchangerObj
import org.jaltato.wallet.jaltato.models.SendCrypto
import org.jaltato.wallet.jaltato.models.exchanger.ExchangeObj
import org.jaltato.wallet.modules.balance.getNetworkName

/**
 * Stateless apart from the adapter manager and logger, so one instance can serve several sends at
 * once. Each public call starts an independent send when its Single is subscribed.
 */
class SendWrapper(private val adapterManager: IAdapterManager) {
    /**
     * The logger is passed into sendNew by every public method and from there into most adapter
     * send calls.
     */
    private val logger = AppLogger("send-dex")
    /**
     * The three `!!` reads below run when this method is called, not on subscribe, so a missing
     * destination, ticker or network name throws straight to the caller. A missing item.id throws
     * inside Single.create, which RxJava turns into onError. The id is forwarded as the memo,
     * which only the Ton path uses.
     */
    fun sendDex(amount: BigDecimal, recipient: String, item: SocketExchangesObj): Single<String> {
        App.remoteLogger.verbose("SendWrapper", item, UserMode.EXCHANGER)
        val ticker = item.to!!.ticker!!
        // networkType may stay null after lowercasing, while networkName is required. Both feed
        // the wallet lookup in sendNew.
        val networkType = item.to!!.networkType?.lowercase()
        val networkName = item.to!!.networkName!!.lowercase()
        return Single.create { emitter ->
            subscribeIO(
                sendNew(
                    amount,
                    recipient,
                    ticker,
                    networkType,
                    networkName,
                    item.id!!,
                    logger
                ),
                {
                    // Only the hash reaches DEX callers; the sender address in SendCrypto is
                    // dropped here.
                    emitter.onSuccess(it.txHash)
                },
                {
                    emitter.onError(it)
                })
        }
    }

    /**
     * Unlike sendDex, all `!!` reads here run inside the Single.create lambda, so missing fields
     * surface as onError on subscribe. Funds go to the exchanger's wallet address and the exchange
     * id becomes the memo.
     */
    fun sendP2P(exchange: ExchangeObj): Single<SendCrypto> {
        App.remoteLogger.verbose("SendWrapper", exchange, UserMode.CLIENT)
        return Single.create { emitter ->
            subscribeIO(
                sendNew(
                    exchange.amount1!!,
                    exchange.exchangerWalletAddress!!,
                    exchange.exchangerSettingsObj?.from!!.ticker!!,
                    exchange.exchangerSettingsObj?.from?.networkType?.lowercase(),
                    exchange.exchangerSettingsObj?.from!!.networkName!!.lowercase(),
                    exchange.id,
                    logger
                ),
                {
                    // The full SendCrypto is passed through, so P2P callers also get the sending
                    // address.
                    emitter.onSuccess(it)
                },
                {
                    emitter.onError(it)
                })
        }
    }

    /**
     * The network type comes from the source badge, falling back to the network name when there is
     * no badge. The memo is empty, so a Ton send carries no memo.
     */
    fun sendOtcExzi(
        pairsExchangerObj: PairsExchangerObj,
        depositAddress : String,
        amount: BigDecimal
    ):Single<String>{
        return Single.create { emitter ->
            subscribeIO(
                sendNew(
                    amount,
                    depositAddress,
                    pairsExchangerObj.from?.wallet?.coin?.code!!,
                    pairsExchangerObj.from?.badge?.lowercase()?: pairsExchangerObj.from?.getNetworkName()?.lowercase()!!,
                    pairsExchangerObj.from?.getNetworkName()?.lowercase()!!,
                    "",
                    logger
                ),
                {
                    // Like sendDex, OTC callers receive only the transaction hash.
                    emitter.onSuccess(it.txHash)
                },
                {
                    emitter.onError(it)
                })
        }
    }
    /**
     * The order of the if/else chain below decides the send path. Every branch ends in exactly one
     * onSuccess or onError, except the Zcash branch when its send returns null. A missing adapter
     * returns from the create lambda after emitting an error.
     */
    private fun sendNew(amount: BigDecimal,
                        recipient: String,
                        tickerCode: String,
                        dexidNetworkType: String?,
                        dexidNet: String,
                        memo:String,
                        logger: AppLogger
    ): Single<SendCrypto> {

        // A failed wallet lookup throws NullPointerException here, and Single.create reports it as
        // onError.
        return Single.create { emitter ->
            val wallet = App.walletManager.getWalletFor(tickerCode, dexidNetworkType, dexidNet)!!
            Log.e("sendDex", "wallet.token.blockchainType:${wallet.token.blockchainType}")

            // These five UTXO chains share BitcoinAdapter, and each gets its fee rate from a
            // provider chosen by blockchain type.
            if (wallet.token.blockchainType == BlockchainType.Bitcoin
                || wallet.token.blockchainType == BlockchainType.BitcoinCash
                || wallet.token.blockchainType == BlockchainType.ECash
                || wallet.token.blockchainType == BlockchainType.Litecoin
                || wallet.token.blockchainType == BlockchainType.Dash
            ) {
                try {
                    Log.e("sendDex", "ISendBitcoinAdapter")
                    // The `as?` cast turns a missing adapter or an adapter of another class into a
                    // reported error instead of a ClassCastException.
                    val adapter = adapterManager.getAdapterForWallet(wallet) as? BitcoinAdapter
                        ?: return@create emitter.onError(IllegalStateException("SendBitcoinAdapter is null" ))
                    // A chain with no fee-rate provider throws here, and the catch below reports
                    // it.
                    val feeRateProvider = FeeRateProviderFactory.provider(wallet.token.blockchainType)!!

                    // runBlocking holds the subscribing thread until the fee lookup and the send
                    // have finished. The recommended rate is the only one used.
                    runBlocking {
                        val rates = feeRateProvider.getFeeRates()
                        val rate = rates.recommended
                        // blockingGet waits for the adapter's Single. An error from it is rethrown
                        // and reaches the catch below.
                        val value = adapter.sendDex(
                            amount,
                            recipient,
                            rate,
                            null,
                            App.btcBlockchainManager.transactionSortMode(adapter.blockchainType  ),
                            logger
                        ).blockingGet()
                        // The receive address is read from the same adapter that signed the send,
                        // so it names the sending wallet.
                        emitter.onSuccess(
                            SendCrypto(
                                value,
                                adapter.receiveAddress
                            )
                        )
                    }
                } catch (ex: Exception) {
                    emitter.onError(ex)
                }
            } else if (wallet.token.blockchainType is BlockchainType.BinanceChain) {
                try {
                    Log.e("sendDex", "ISendBinanceAdapter")
                    val adapter = (adapterManager.getAdapterForWallet(wallet) as? BinanceAdapter
                        ?: return@create emitter.onError(IllegalStateException("SendBinanceAdapter is null" )))

                    // This path passes a fee rate of zero, as the string "0", to the adapter.
                    val rate = 0
                    adapter.sendDex(
                        amount = amount,
                        address = recipient,
                        feeRate = rate.toString(),
                        logger =logger
                    ).blockingGet().let {
                        emitter.onSuccess(
                            SendCrypto(
                                it,
                                adapter.receiveAddress
                            )
                        )
                    }
                } catch (ex: Exception) {
                    emitter.onError(ex)
                }
            } else if(wallet.token.blockchainType==BlockchainType.Zcash){
                // The Zcash send also gets the string "0" as its fee rate and runs inside
                // runBlocking.
                try {
                    val adapter = (adapterManager.getAdapterForWallet(wallet) as? ZcashAdapter
                        ?: return@create emitter.onError(IllegalStateException("ISendZcashAdapter is null" )))

                    runBlocking {
                        val i = 0
                        adapter.sendDex(
                            amount = amount,
                            address = recipient,
                            feeRate = i.toString(),
                            logger =logger
                        ).let { data ->
                            if (data != null) {
                                // Success is emitted only when sendDex returns a non-null value.
                                emitter.onSuccess(
                                    SendCrypto(
                                        data,
                                        adapter.receiveAddress
                                    )
                                )
                            }
                        }
                    }
                } catch (ex: Exception) {
                    emitter.onError(ex)
                }
            } else if (wallet.token.blockchainType == BlockchainType.Solana) {
                // This branch covers both native SOL, through SolanaAdapter, and SPL tokens,
                // through SplAdapter.
                try {
                    Log.e("sendDex", "adapter:${wallet.token.blockchainType }")
                    val adapter =
                        adapterManager.getAdapterForWallet(wallet)
                            ?: return@create emitter.onError( IllegalStateException("SendBinanceAdapter is null" ))

                    // Any other adapter type becomes null, and the `!!` below then throws
                    // NullPointerException into the catch.
                    val solanaAdapter = when (adapter) {
                        is SolanaAdapter -> adapter
                        is SplAdapter -> adapter
                        else -> null
                    }

                    Log.e("sendDex", "adapter:${solanaAdapter }")
                    runBlocking {
                        // The recipient string is wrapped in a Solana Address before the send. The
                        // hash comes from the returned transaction.
                        val send = (solanaAdapter!! as ISendSolanaAdapter).send(
                            amount,
                            Address(recipient)
                        )
                        Log.e("sendDex", "send.transaction.hash:${send.transaction.hash }")
                        emitter.onSuccess(
                            SendCrypto(
                                send.transaction.hash,
                                solanaAdapter.receiveAddress
                            )
                        )
                    }
                } catch (ex: Exception) {
                    emitter.onError(ex)
                }
            } else if(wallet.token.blockchainType==BlockchainType.Ton){
                try {
                    val adapter = (adapterManager.getAdapterForWallet(wallet) as? TonAdapter
                        ?: return@create emitter.onError(IllegalStateException("ISendTonAdapter is null")))

                    runBlocking {
                        // Ton is the only path that passes the memo, so the DEX id or P2P exchange
                        // id travels with the transfer here.
                        val senddex = adapter.sendDex(amount = amount, recipient = recipient,memo)
                        emitter.onSuccess(
                            SendCrypto(
                                senddex,
                                adapter.receiveAddress
                            )
                        )
                    }
                }catch (ex:Exception){
                    emitter.onError(ex)
                }
            }else if(wallet.token.blockchainType==BlockchainType.Tron) {
                try {
                    val adapter = (adapterManager.getAdapterForWallet(wallet) as? ISendTronAdapter
                        ?: return@create emitter.onError(IllegalStateException("ISendTronAdapter is null")))

                    // TronAdapter (TRX) and Trc20Adapter (tokens) are accepted, and any other
                    // ISendTronAdapter becomes null and fails at the `!!` below.
                    val tronAdapter = when (adapter) {
                        is TronAdapter -> adapter
                        is Trc20Adapter -> adapter
                        else -> null
                    }
                    runBlocking {
                        // fromBase58 runs inside the try, so a malformed recipient address is
                        // reported through onError.
                        val toAddress = TronAddress.fromBase58(recipient)
                        // The fee is estimated before the send. The first Fee.Energy entry gives
                        // feeInSuns, and when there is none, null is passed.
                        val senddex = (tronAdapter!! as ISendTronAdapter).sendDex(
                            amount =amount,
                            toAddress,
                            (tronAdapter as ISendTronAdapter).estimateFee(amount, toAddress = toAddress).firstOrNull { it is Fee.Energy }
                                ?.let { (it as Fee.Energy).feeInSuns },
                        )

                        emitter.onSuccess(
                            SendCrypto( senddex,
                                tronAdapter.receiveAddress)
                        )
                    }
                }catch (ex:Exception){
                    emitter.onError(ex)
                }
            }
            else if (
            (wallet.token.blockchainType == BlockchainType.Ethereum
                || wallet.token.blockchainType == BlockchainType.BinanceSmartChain
                || wallet.token.blockchainType == BlockchainType.Polygon
                || wallet.token.blockchainType == BlockchainType.Avalanche
                || wallet.token.blockchainType == BlockchainType.Optimism
                || wallet.token.blockchainType == BlockchainType.Gnosis
                || wallet.token.blockchainType == BlockchainType.Fantom
                || wallet.token.blockchainType == BlockchainType.ArbitrumOne)
            || wallet.token.blockchainType == BlockchainType.Xdc
        ) {
                    // For the EVM chains and Xdc, the adapter lookup sits outside the try, but a
                    // missing adapter still ends in onError through the return below.
                    val adapter =
                        adapterManager.getAdapterForWallet(wallet) as? ISendEthereumAdapter
                            ?: return@create emitter.onError(IllegalStateException("ISendEthereumAdapter is null" ))
                    try {
                      // getTxConfig is subscribed on the IO scheduler. Its pair supplies gas data
                      // and transaction data in first, and second is passed as the last argument
                      // to sendSingle.
                      val sub =   FeeWrapper.getTxConfig(adapter, amount, recipient)
                          .subscribeOn(Schedulers.io())
                       sub.subscribe({
                           val gasPrice = it.first.gasData.gasPrice
                           val gasLimit = it.first.gasData.gasLimit
                           val transactionData = it.first.transactionData
                               // The transaction is sent only after the fee config arrives, so the
                               // two async steps run in sequence and no thread is blocked.
                               subscribeIO(adapter.evmKitWrapper.sendSingle(
                                   transactionData,
                                   gasPrice, gasLimit, it.second
                               ), { fullTransaction ->
                                   val hash = fullTransaction.transaction.hash
                                   // The raw hash bytes are hex-encoded so that every path reports
                                   // a string hash.
                                   val txHash = hash.toHexString()
                                   // The sender address is the EVM kit's receive address, in hex
                                   // form.
                                   emitter.onSuccess(SendCrypto(txHash, adapter.evmKitWrapper.evmKit.receiveAddress.hex))
                                   adapter.balanceData
                                   logger.info("success")

                               }, { error ->
                               logger.warning("failed", error)
                               // A send failure is logged as a warning and then reported to the
                               // caller.
                               emitter.onError(error)
                               })
                       }, {
                           // A fee-config error ends the send before any transaction is built.
                           emitter.onError(it)
                       })
                    } catch (e: Exception) {
                        emitter.onError(e)
                    }
                }  else {
                    // Any blockchain type not matched above, including recognised wallets on other
                    // chains, fails with this generic error.
                    emitter.onError(Exception("No adapter found!"))
                }
        }
    }
}
