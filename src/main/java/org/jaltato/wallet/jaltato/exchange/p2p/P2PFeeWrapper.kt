/*
 * Estimates, as an Rx Single, the network fee for a P2P exchange transfer and expresses it in
 * units of the coin the user receives. estimateFee builds a request with createInputDataObj, sends
 * it to DexNetworkManager.estimateFee, and passes the returned BigInteger to feeTo for conversion.
 * The Triple passed between them holds three things: whether the received coin is its chain's
 * native coin, the request object, and the receiving BalanceViewItem2. For native coins the result
 * is the raw amount shifted by the coin's decimals. For tokens it is the native-coin fee converted
 * through USD prices.
 */
package org.jaltato.wallet.jaltato.exchange.p2p

import android.util.Log
import cash.z.ecc.android.sdk.ext.toHex
import com.google.gson.Gson
import io.taldano.marketkit.models.BlockchainType
import io.taldano.marketkit.models.TokenQuery
import io.taldano.marketkit.models.TokenType
import io.taldano.tronkit.contracts.ContractMethodHelper
import io.taldano.tronkit.contracts.trc20.TransferMethod
import io.taldano.tronkit.models.Address
import io.taldano.tronkit.toRawHexString
import io.reactivex.Single
import java.math.BigDecimal
import java.math.BigInteger
import java.math.RoundingMode
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.ISendEthereumAdapter
import org.jaltato.wallet.core.getType
import org.jaltato.wallet.core.subscribeIO
import org.jaltato.wallet.jaltato.models.ExchangerObj
import org.jaltato.wallet.jaltato.models.InputDataObj
import org.jaltato.wallet.jaltato.models.PairsExchangerObj
import org.jaltato.wallet.jaltato.network.DexApiKeyManager
import org.jaltato.wallet.jaltato.network.DexNetworkManager
import org.jaltato.wallet.modules.balance.BalanceViewItem2

class P2PFeeWrapper {
    companion object {
        /**
         * Returns a Single that fails with IllegalStateException when no request can be built for
         * the pair. Otherwise it emits the converted fee, or any error raised by the network call
         * or the conversion.
         */
        fun estimateFee(
            pairsExchangerObj: PairsExchangerObj,
            exchangerObj: ExchangerObj,
            toAmount: BigDecimal):Single<BigDecimal> {
            // Both managers are built anew from the app preferences on every call, so nothing is
            // kept between estimates.
            val apiKeyManager = DexApiKeyManager(App.preferences)
            val networkManager =
                DexNetworkManager.Impl(apiKeyManager)
            // The request is built here, before the Single exists. Exceptions thrown while
            // building it, such as a missing Ethereum adapter or a failed base58 parse, are
            // therefore thrown by estimateFee itself rather than delivered through the emitter.
            val triple = createInputDataObj(pairsExchangerObj,
                exchangerObj,
                toAmount,)
            return Single.create { emitter ->
                if (triple == null) emitter.onError(IllegalStateException("No fee request for this pair"))
                triple?.let { inputData ->
                    val inputDataObj = inputData.second
                    Log.d("P2PFeeWrapper", "estimateFee:${Gson().toJson(inputDataObj)}")
                    networkManager.estimateFee(inputDataObj).subscribeIO({
                        // runCatching sends failures in feeTo to onError instead of letting them
                        // escape the callback. Such failures include a missing native token, a
                        // missing USD price or a zero divisor.
                        runCatching { feeTo(it, inputData) }.fold({ fee -> emitter.onSuccess(fee) }, { e -> emitter.onError(e) })
                    }, {
                        emitter.onError(it)
                    })
                }
            }
        }


        /**
         * Picks a branch by the receiving wallet's blockchain and builds the estimate request. In
         * most branches from is the exchanger's address in the second network and to is the user's
         * receive address. Returns null when the pair or its receiving item is missing, or when
         * the chain matches no branch.
         */
        private fun createInputDataObj(
            pairsExchangerObj: PairsExchangerObj?,
            exchangerObj: ExchangerObj,
            toAmount: BigDecimal
        ): Triple<Boolean, InputDataObj, BalanceViewItem2>? {
            pairsExchangerObj?.to?.let { viewItem ->
                viewItem.run {
                    // Converts the amount to the received token's smallest unit; toBigInteger
                    // drops any remainder, so 1.2345678 with 6 decimals gives 1234567.
                    val scaledAmount = toAmount.movePointRight(wallet.token.decimals).toBigInteger()
                    val recipientInFee = exchangerObj.walletAddressInNetwork2
                    val sender = coinInfo.coinReceiveAddress
                    // type is the network name sent to the service. The branch tests below call
                    // getType again and compare its string case-insensitively, except for XDC,
                    // which compares the enum.
                    val type = getType(wallet.token.blockchainType)
                    if (getType(wallet.token.blockchainType)
                            .equals("the_open_network", true)
                    ) {
                        // Whether the coin is native is judged only by its coin code, here
                        // TONCOIN.
                        val isNative_ =
                            wallet.token.coin.code.equals("TONCOIN", true)
                        Log.e("P2PFeeWrapper","createInputDataObj Ton sender:$sender" +
                                "  recipient:$recipientInFee" +
                                "    amount:$scaledAmount native:${isNative_}")
                        return Triple(isNative_,
                            InputDataObj(
                                from = recipientInFee,
                                to = sender,
                                value = scaledAmount,
                                network = type,
                            ),
                            viewItem)
                    } else if (getType(wallet.token.blockchainType)
                            .equals("tron", true)
                    ) {
                        val isNative_ =
                            wallet.token.coin.code.equals("TRX", true)
                        Log.e("P2PFeeWrapper","createInputDataObj Tron sender:$sender" +
                                "  recipient:$recipientInFee" +
                                "    amount:$scaledAmount native:${isNative_}")
                        val inputDataObj = InputDataObj(
                            from = recipientInFee,
                            to = sender,
                            value = scaledAmount,
                            network = type,
                        )
                        // The encoding uses an empty method id, so parameter holds only the
                        // ABI-encoded address and amount arguments. The to address must be a valid
                        // base58 Tron address, or fromBase58 throws.
                        if (!isNative_) {
                            // TRC20 token: the transfer call is passed as the contract parameter
                            val address = Address.fromBase58(inputDataObj.to!!)
                            val method = TransferMethod(address, inputDataObj.value!!)
                            inputDataObj.parameter =
                                ContractMethodHelper.encodedABI(ByteArray(0), method.arguments).toRawHexString()
                            // The contract address is the reference value taken from the token's
                            // type.
                            inputDataObj.contractAddress = wallet.token.type.values.reference
                        }
                        return Triple(isNative_, inputDataObj, viewItem)
                    } else if (getType(wallet.token.blockchainType)
                            .equals("ethereum", true)
                    ) {
                        val isNative_ =
                            wallet.token.coin.code.equals("ETH", true)
                        Log.e("P2PFeeWrapper","createInputDataObj Ethereum sender:${if (isNative_) coinInfo.coinReceiveAddress else wallet.token.type.values.reference} " +
                                " recipient:$recipientInFee" +
                                "    amount:$scaledAmount native:${isNative_}")
                        // For native ETH the request carries a value. For ERC20 tokens it carries
                        // no to or value; instead it holds the contract address and the hex call
                        // data produced by the wallet's send adapter.
                        val inputDataObj = if (isNative_) {
                            InputDataObj(
                                from = recipientInFee,
                                to = coinInfo.coinReceiveAddress,
                                value = scaledAmount,
                                network = type,
                            )
                        } else {
                            val adapter = App.adapterManager.getAdapterForWallet(wallet) as? ISendEthereumAdapter
                                ?: throw IllegalStateException("ISendTronAdapter is null")
                            // The adapter receives the unscaled toAmount and the exchanger
                            // address, which must be non-null here or the !! throws.
                            val transactionData = adapter.getTransactionData(toAmount,
                                io.taldano.ethereumkit.models.Address(
                                    recipientInFee!!))
                            InputDataObj(
                                from = recipientInFee,
                                network = type,
                                contractAddress = wallet.token.type.values.reference,
                                parameter = transactionData.input.toHex()
                            )
                        }
                        return Triple(isNative_, inputDataObj, viewItem)
                    } else if (wallet.token.blockchainType == BlockchainType.Xdc) {
                        val isNative_ =
                            wallet.token.coin.code.equals("XDC",
                                true)
                        Log.d("P2PFeeWrapper","createInputDataObj XDC sender:${if (isNative_) coinInfo.coinReceiveAddress else wallet.token.type.values.reference} " +
                                " recipient:$recipientInFee" +
                                "    amount:$scaledAmount native:${isNative_}")
                        val inputDataObj = if (isNative_) {
                            InputDataObj(
                                from = recipientInFee,
                                to = coinInfo.coinReceiveAddress,
                                value = scaledAmount,
                                network = type,
                            )
                        } else {
                            val adapter = App.adapterManager.getAdapterForWallet(wallet) as? ISendEthereumAdapter
                                ?: throw IllegalStateException("ISendTronAdapter is null")
                            val transactionData = adapter.getTransactionData(toAmount,
                                io.taldano.ethereumkit.models.Address(
                                    recipientInFee!!))
                            InputDataObj(
                                from = recipientInFee,
                                network = type,
                                contractAddress = wallet.token.type.values.reference,
                                parameter = transactionData.input.toHex()
                            )
                        }
                        return Triple(isNative_, inputDataObj, viewItem)
                    } else if (getType(wallet.token.blockchainType)
                            .equals("binance_smart_chain", true)
                    ) {
                        val isNative_ =
                            wallet.token.coin.code.equals("BNB", true)
                        // For non-native tokens on this chain, to is left null, so the request
                        // carries only the exchanger address, the amount and the network.
                        val bscSender = if (isNative_) coinInfo.coinReceiveAddress else null
                        Log.e("P2PFeeWrapper","createInputDataObj BinanceSmartChain sender:$bscSender" +
                                "  recipient:$recipientInFee" +
                                "    amount:$scaledAmount native:${isNative_}")
                        return Triple(isNative_,
                            InputDataObj(
                                from = recipientInFee,
                                to = bscSender,
                                value = scaledAmount,
                                network = type,
                            ),
                            viewItem)
                    } else if (getType(wallet.token.blockchainType)
                            .equals("solana", true)
                    ) {
                        val isNative_ =
                            wallet.token.coin.code.equals("SOL", true)
                        Log.e("P2PFeeWrapper","createInputDataObj Solana sender:$sender" +
                                "  recipient:$recipientInFee" +
                                "    amount:$scaledAmount native:${isNative_}")
                        return Triple(isNative_,
                            InputDataObj(
                                from = recipientInFee,
                                to = sender,
                                value = scaledAmount,
                                network = type,
                            ),
                            viewItem)
                    } else if (getType(wallet.token.blockchainType)
                            .equals("binance_chain", true)
                    ) {
                        val isNative_ =
                            wallet.token.coin.code.equals("BNB", true)
                        // For non-native assets on this chain, from takes the token's reference
                        // value instead of the exchanger address.
                        val recipient = if (isNative_) exchangerObj.walletAddressInNetwork2 else wallet.token.type.values.reference
                        Log.e("P2PFeeWrapper","createInputDataObj BinanceChain sender:$sender" +
                                "  recipient:$recipient" +
                                "    amount:$scaledAmount native:${isNative_}")
                        return Triple(isNative_,
                            InputDataObj(
                                from = recipient,
                                to = sender,
                                value = scaledAmount,
                                network = type,
                            ),
                            viewItem)

                    }else if (getType(wallet.token.blockchainType)
                            .equals("bitcoin", true)
                    ) {
                        val isNative_ =
                            wallet.token.coin.code.equals("BTC", true)
                        // Follows the same rule as the binance_chain branch, with BTC as the
                        // native code.
                        val recipient = if (isNative_) exchangerObj.walletAddressInNetwork2 else wallet.token.type.values.reference
                        Log.e("P2PFeeWrapper","createInputDataObj Bitcoin sender:$sender" +
                                "  recipient:$recipient" +
                                "    amount:$scaledAmount native:${isNative_}")
                        return Triple(isNative_,
                            InputDataObj(
                                from = recipient,
                                to = sender,
                                value = scaledAmount,
                                network = type,
                            ),
                            viewItem)

                    }
                }
            }
            // Reached when pairsExchangerObj or its to is null, or when no branch matched.
            return null
        }

        /**
         * gasPrice is the integer estimate returned by the network service. When first is true the
         * result is gasPrice scaled by the received coin's decimals, so 21000000000000 with 18
         * decimals gives 0.000021.
         */
        private fun feeTo(gasPrice: BigInteger,
                          it: Triple<Boolean, InputDataObj, BalanceViewItem2>): BigDecimal {
            var coinAmount: BigDecimal = BigDecimal(gasPrice).movePointLeft(it.third.wallet.token.decimals)

            if (!it.first) {
                // For tokens the fee is priced in the chain's native coin, so that token is looked
                // up first. If it is not found, an IllegalArgumentException is thrown and reaches
                // the emitter as an error.
                val token =
                    App.coinManager.getToken(
                        TokenQuery(
                            tokenType = TokenType.Native,
                            blockchainType = it.third.wallet.token.blockchainType
                        )
                    ) ?: throw IllegalArgumentException()
                // gasPrice is rescaled here with the native coin's decimals rather than the
                // received token's decimals.
                val fee = BigDecimal(gasPrice).movePointLeft(token.decimals)

                val feePriceObj = App.marketKit.coinPrice(token.coin.uid, "USD")
                // A missing fee-coin price throws IllegalStateException.
                val feePrice = feePriceObj?.value?: throw IllegalStateException("No USD price for fee coin")
                val exchangedPriceObj = App.marketKit.coinPrice(it.third.wallet.token.coin.uid, "USD")
                // A missing price for the received coin becomes zero. Dividing by zero then throws
                // ArithmeticException, which estimateFee reports through onError.
                val exchangedPrice = exchangedPriceObj?.value?: BigDecimal.ZERO
                // The fee is converted through USD prices and rounded to the received token's
                // decimals. For example, 0.001 ETH at 2000 with a token at 1 gives a fee of
                // 2 tokens.
                coinAmount = fee.multiply(feePrice).divide(exchangedPrice, it.third.wallet.token.decimals, RoundingMode.HALF_UP)
            }
            return coinAmount
        }
    }
}
