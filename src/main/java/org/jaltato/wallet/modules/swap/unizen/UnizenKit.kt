/*
 * Wraps a UniZen swap service for an EVM wallet, turning wallet tokens into the chain ids, token
 * identifiers and smallest-unit amounts that the service's quote, approval and swap calls take.
 * Quote and approval methods wrap each service Single in Single.create, so the work runs only on
 * subscription and disposing the outer Single disposes the inner one. getTokenType and getChain
 * feed every quote and approval request. The approval call's response is turned into SendEvmData
 * for the send flow. Swap methods pass caller-built inputs straight through.
 */
package org.jaltato.wallet.modules.swap.unizen

import android.util.Log
import com.google.gson.Gson
import io.taldano.erc20kit.contract.ApproveMethod
import io.taldano.ethereumkit.core.EthereumKit
import io.taldano.ethereumkit.core.hexStringToByteArray
import io.taldano.ethereumkit.core.toHexString
import io.taldano.ethereumkit.models.Address
import io.taldano.ethereumkit.models.Chain
import io.taldano.ethereumkit.models.TransactionData
import io.taldano.marketkit.models.BlockchainType
import io.taldano.marketkit.models.Token
import io.taldano.marketkit.models.TokenType
import io.reactivex.Single
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.jaltato.wallet.modules.send.evm.SendEvmData
import org.jaltato.wallet.modules.swap.unizen.network.UniZenManager
import org.jaltato.wallet.modules.swap.unizen.network.UniZenUtil
import org.jaltato.wallet.modules.swap.unizen.network.models.ApprovalAllowanceObj
import org.jaltato.wallet.modules.swap.unizen.network.models.cross.CrossSwapObj
import org.jaltato.wallet.modules.swap.unizen.network.models.cross.InputSwapCross
import org.jaltato.wallet.modules.swap.unizen.network.models.cross.QuoteCrossUniZenObj
import org.jaltato.wallet.modules.swap.unizen.network.models.single.InputSwapSingle
import org.jaltato.wallet.modules.swap.unizen.network.models.single.QuoteUniZenObj
import org.jaltato.wallet.modules.swap.unizen.network.models.single.SingleSwapObj
import java.math.BigDecimal
import java.math.BigInteger

/**
 * Holds the EthereumKit and the UniZen service it was built with; getInstance builds the service
 * for the kit's own chain.
 */
class UnizenKit(private val evmKit: EthereumKit, private val service: UniZenManager) {

    /**
     * Built by parsing the hex literal into bytes; routerAddress returns a new Address made from
     * its hex.
     */
    private val evmCoinAddress = Address("0xeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeee".hexStringToByteArray())

    /**
     * Computed once at construction: runBlocking blocks the constructing thread until
     * routerAddress finishes on the IO dispatcher, so constructing the kit waits for the service's
     * chains() call.
     */
    var smartContractAddress: Address = runBlocking(Dispatchers.IO) {
        routerAddress()
    }

    /**
     * Calls the service's chains(), logs the kit's chain, and returns an address built from
     * evmCoinAddress's hex.
     */
    private fun routerAddress(): Address {
        service.chains()
        Log.e("UnizenKit", "evmKit.chain.id:" + evmKit.chain.id)
        Log.e("UnizenKit", "evmKit.chain.id:" + evmKit.chain)
        return Address(evmCoinAddress.hex)
    }

    /**
     * Eip20 and Spl tokens map to their contract address and Bep2 tokens to their symbol. Derived,
     * AddressTyped and Native tokens all map to the zero address string, and Unsupported maps to
     * an empty string.
     */
    fun getTokenType(token: Token): String {
        return when (val type = token.type) {
            is TokenType.Eip20 -> type.address
            is TokenType.Bep2 -> type.symbol
            is TokenType.Spl -> type.address
            is TokenType.Derived, is TokenType.AddressTyped, is TokenType.Native -> {
                "0x0000000000000000000000000000000000000000"
            }
            is TokenType.Unsupported -> ""
        }
    }

    /**
     * Only these eight blockchain types are accepted. When this is called inside Single.create,
     * RxJava catches the IllegalArgumentException and delivers it to the subscriber as an error.
     */
    fun getChain(blockchainType: BlockchainType): Chain {
        return when (blockchainType) {
            BlockchainType.Ethereum -> Chain.Ethereum
            BlockchainType.BinanceSmartChain -> Chain.BinanceSmartChain
            BlockchainType.Polygon -> Chain.Polygon
            BlockchainType.Avalanche -> Chain.Avalanche
            BlockchainType.Optimism -> Chain.Optimism
            BlockchainType.ArbitrumOne -> Chain.ArbitrumOne
            BlockchainType.Gnosis -> Chain.Gnosis
            BlockchainType.Fantom -> Chain.Fantom
            else -> throw IllegalArgumentException("Unsupported blockchain type $blockchainType")
        }
    }

    /**
     * Emits the service's list of single-chain quotes, with the chain id taken from fromToken.
     */
    fun getQuoteAsync(
            fromToken: Token,
            toToken: Token,
            fromAmount: BigDecimal
    ): Single<List<QuoteUniZenObj>> {

        return Single.create { emitter ->
            val fromTokenAddress = getTokenType(fromToken)
            val toTokenAddress = getTokenType(toToken)
            val fromChainId: Int = getChain(fromToken.blockchainType).id
            Log.e("UniZenKit", "fromChainId:" + fromChainId + "     fromToken:" + Gson().toJson(fromToken))
            // Converts the amount to the token's smallest unit. For example, 1.5 with 18 decimals
            // becomes 1500000000000000000 with scale max(1 - 18, 0) = 0. Digits beyond the token's
            // decimals stay fractional: 0.0000001 with 6 decimals becomes 0.1.
            val fromAmountPoint: BigDecimal = fromAmount.movePointRight(fromToken.decimals)

            Log.e("UniZenKit", "getQuoteAsync quote----: fromTokenAddress:$fromTokenAddress toTokenAddress:$toTokenAddress fromAmount:$fromAmountPoint")

            // The three trailing numbers are fixed arguments that are the same for every quote.
            val single = service.quoteSingle(
                    fromChainId,
                    fromTokenAddress,
                    toTokenAddress,
                    fromAmountPoint.toString(),
                    0.005,
                    0.5,
                    0.5
            )
            // Linking the inner subscription to the emitter means disposing the returned Single
            // also cancels the service request.
            emitter.setDisposable(single.subscribe({ t ->
                Log.e("UniZenKit", "getQuoteAsync" + Gson().toJson(t))
                emitter.onSuccess(t)
            }, {
                Log.e("UniZenKit", "getQuoteAsync ERROR:" + it.localizedMessage)
                emitter.onError(it)
            }))
        }
    }

    /**
     * Like getQuoteAsync, but it sends both chain ids and both tokens' receive addresses so the
     * service can quote a transfer between chains.
     */
    fun getQuoteCrossAsync(
        fromToken: Token,
        toToken: Token,
        fromAmount: BigDecimal
    ): Single<List<QuoteCrossUniZenObj>> {
        return Single.create { emitter ->
            val fromTokenAddress = getTokenType(fromToken)
            val toTokenAddress = getTokenType(toToken)
            val fromChainId: Int = getChain(fromToken.blockchainType).id
            val toChainId: Int = getChain(toToken.blockchainType).id
            // A token without a receive address throws a NullPointerException here, which RxJava
            // turns into an error for the subscriber.
            val sender: String = fromToken.receiveAddress!!
            val receiver: String = toToken.receiveAddress!!
            Log.e(
                "UniZenKit",
                "---------sender:" + sender.toString() + " -------- receiver:" + receiver.toString()
            )
            Log.e(
                "UniZenKit",
                "getQuoteCrossAsync" +
                        "fromChainId:" + fromChainId + " toChainId:" + toChainId + "  fromToken:" + Gson().toJson(
                    fromToken
                )
            )
            val fromAmountPoint: BigDecimal = fromAmount.movePointRight(fromToken.decimals)

            Log.e(
                "UniZenKit",
                "quote----: fromTokenAddress:$fromTokenAddress toTokenAddress:$toTokenAddress fromAmount:$fromAmountPoint"
            )

            // The argument order differs from quoteSingle: toChainId, sender and receiver come
            // between the amount and the three fixed numbers.
            val single = service.quoteCross(
                fromChainId,
                fromTokenAddress,
                toTokenAddress,
                fromAmountPoint.toString(),
                toChainId,
                sender,
                receiver,
                0.005,
                0.5,
                0.5
            )
            emitter.setDisposable(single.subscribe({ t ->
                Log.e("UniZenKit", "getQuoteCrossAsync" + Gson().toJson(t))
                emitter.onSuccess(t)
            }, {
                Log.e("UniZenKit", "getQuoteCrossAsync ERROR:" + it.localizedMessage)
                emitter.onError(it)
            }))

        }
    }

    /**
     * Asks the service for an approval transaction and wraps the returned to, value and data in
     * SendEvmData.
     */
    fun approvalTransaction(token: Token, fromAmount: BigInteger?): Single<SendEvmData> {
        return Single.create { emitter ->
            val fromChainId: Int = getChain(token.blockchainType).id
            val fromTokenAddress = getTokenType(token)
            Log.e("UniZenKit", "ZZZZ ----------amount: $fromAmount")
            // Fails before any request is made, because the amount must be sent to the service as
            // a string.
            if (fromAmount == null) {
                emitter.onError(IllegalArgumentException("Amount is null"))
                return@create
            }
            val single = service.approvalTransaction(
                fromChainId,
                fromTokenAddress,
                fromAmount.toString(),
                "v1"
            )

            emitter.setDisposable(single.subscribe({ t ->

                val func = token.receiveAddress?.let { ApproveMethod(Address(it), fromAmount) }
                val methodObj = func?.encodedABI()

                Log.e("UniZenKit", "ZZZZ GEN: ${methodObj?.toHexString()}")
                Log.e("UniZenKit", "ZZZZ DATA: ${t.data}")
                Log.e("UniZenKit", "ZZZZ MINE: ${t.data.hexStringToByteArray()}")

                // value is parsed as a base-10 string, and data is hex decoded into calldata
                // bytes.
                val transactionData = TransactionData(
                    Address(t.to),
                    BigInteger(t.value),
                    t.data.hexStringToByteArray()
                )

                val data = SendEvmData(transactionData)

                emitter.onSuccess(data)
            }, { emitter.onError(it) }))
        }
    }

    /**
     * Queries the service for the token's current allowance for the sender, using the same "v1"
     * version string as approvalTransaction.
     */
    fun approvalAllowance(token: Token): Single<ApprovalAllowanceObj> {
        return Single.create { emitter ->
            val fromChainId: Int = getChain(token.blockchainType).id
            val fromTokenAddress = getTokenType(token)

            val network = UniZenUtil.getNetwork(token.blockchainType)
            // A missing receive address throws here, and RxJava delivers that as an error before
            // any request is made.
            val sender: String = token.receiveAddress!!

            UniZenUtil.getContractAddress("v1", network)

            val single = service.approvalAllowance(
                fromChainId,
                fromTokenAddress,
                sender,
                "v1"
            )

            emitter.setDisposable(single.subscribe({ t ->
                emitter.onSuccess(t)
            }, { emitter.onError(it) }))
        }
    }

    /**
     * Unlike the quote methods, the caller supplies the chain id, and the service Single is
     * returned without logging or wrapping.
     */
    fun getSwapSingleAsync(chainId: Int, inputSwapSingle: InputSwapSingle): Single<SingleSwapObj> {
        return service.swapSingle(chainId, inputSwapSingle)
    }

    fun getSwapCrossAsync(
        chainId: Int,
        inputSwapCross: InputSwapCross
    ): Single<CrossSwapObj> {
        return service.swapCross(chainId, inputSwapCross)
    }

    companion object {
        /**
         * Builds the service from evmKit's chain, so quotes and approvals go to the service set up
         * for the wallet's current chain.
         */
        fun getInstance(evmKit: EthereumKit): UnizenKit {
            val chain = evmKit.chain
            val service = UniZenManager.Impl(chain)
            return UnizenKit(evmKit, service)
        }
    }
}
