/*
 * Connects the wallet's active coins to an atomic swap library and exposes the swap lifecycle
 * through it. A private routine turns each active wallet into a keyed swap blockchain creator,
 * choosing a Bitcoin-family, EVM or Tron creator, and registers it with the shared SwapKit. Most
 * public operations repeat that registration from the current active wallets before calling the
 * kit, and start also clears and re-registers whenever the active wallet list changes. Swap
 * requests and responses are sent as pipe-joined strings, so each generate method must keep the
 * same field order as its matching parse method.
 */
package org.jaltato.wallet.jaltato.atomicswap

import android.util.Log
import io.taldano.atomicswapcore.SwapKit
import io.taldano.atomicswapcore.SwapRequest
import io.taldano.atomicswapcore.SwapResponse
import io.taldano.atomicswapcore.hexToByteArray
import io.taldano.atomicswapcore.model.AtomicSwapFee
import io.taldano.atomicswapcore.model.AtomicSwapResponse
import io.taldano.atomicswapcore.model.BailTx
import io.taldano.atomicswapcore.model.Swap
import io.taldano.atomicswapcore.toHexString
import io.taldano.ethereumkit.core.LegacyGasPriceProvider
import io.taldano.ethereumkit.core.eip1559.Eip1559GasPriceProvider
import io.taldano.ethereumkit.models.Address
import io.taldano.marketkit.models.BlockchainType
import io.taldano.tronkit.models.Address as TronAddress
import io.taldano.tronkit.network.ApiKeyProvider
import io.taldano.tronkit.network.Network
import io.taldano.tronkit.network.TronGridService
import io.reactivex.Single
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.ISendEthereumAdapter
import org.jaltato.wallet.core.ISendTronAdapter
import org.jaltato.wallet.core.adapters.BitcoinAdapter
import org.jaltato.wallet.core.adapters.BitcoinCashAdapter
import org.jaltato.wallet.core.adapters.Eip20Adapter
import org.jaltato.wallet.core.adapters.LitecoinAdapter
import org.jaltato.wallet.core.factories.FeeRateProviderFactory
import org.jaltato.wallet.core.subscribeIO
import org.jaltato.wallet.jaltato.atomicswap.bitcoin.BitcoinSwapBlockchainCreator
import org.jaltato.wallet.jaltato.atomicswap.evm.EthereumSwapBlockchainCreator
import org.jaltato.wallet.jaltato.atomicswap.tron.TronSwapBlockchainCreator
import org.jaltato.wallet.entities.Wallet
import org.jaltato.wallet.modules.evmfee.EvmCommonGasDataService
import org.jaltato.wallet.modules.evmfee.IEvmGasPriceService
import org.jaltato.wallet.modules.evmfee.eip1559.Eip1559GasPriceService
import org.jaltato.wallet.modules.evmfee.legacy.LegacyGasPriceService
import java.math.BigDecimal
import kotlinx.coroutines.runBlocking

class AtomicSwapManager() : IAtomicSwapManager {

    /**
     * One kit instance, built from the application context, holds every registered creator and
     * swap this manager works with.
     */
    private val swapKit = SwapKit(App.instance)
    /**
     * Joins and splits the request and response strings, so generate and parse must both use it.
     */
    private val separator = "|"

    /**
     * Old swaps are deleted once, then every active-wallet emission clears all creators before
     * registering again, so creators for removed wallets do not linger; start itself registers
     * nothing directly.
     */
    override fun start() {
        swapKit.deleteOld()
        subscribeIO(App.walletManager.activeWalletsUpdatedObservable) {
            swapKit.clearSwapBlockchains()
            registerSwapBlockchainCreator(it)
        }
    }

    /**
     * Registers from the current active wallets without clearing first, adding to or overwriting
     * whatever is already registered.
     */
    fun sync(){
        registerSwapBlockchainCreator(App.walletManager.activeWallets)
    }

    /**
     * Keys are the coin code plus "_" plus the badge, for example a BTC wallet with badge "BIP84"
     * becomes "BTC_BIP84", and a null badge concatenates as "BTC_null"; native BNB and TRX use
     * "_NATIVE" instead. Each as? cast yields null when the adapter is missing or of another type,
     * and the let calls then skip that wallet. With associate, a later wallet with the same key
     * replaces an earlier one.
     */
    private fun registerSwapBlockchainCreator(activeWallets: List<Wallet>){
        //BTC
        val kitMap = activeWallets.filter { it.coin.code == "BTC" }.associate {
            it.coin.code + "_" + it.badge to App.adapterManager.getAdapterForWallet(it) as? BitcoinAdapter
        }
        kitMap.forEach { item ->
            item.value?.let {
                swapKit.registerSwapBlockchainCreator(
                    item.key,
                    BitcoinSwapBlockchainCreator(it.kit, {
                        // The fee lambda runs each time the creator asks for a rate, blocking on
                        // the suspend fee call; if either the provider or its rates are null, it
                        // falls back to 8.
                        runBlocking { FeeRateProviderFactory.provider(BlockchainType.Bitcoin)?.getFeeRates()?.recommended ?: 8 }
                    })
                )
            }
        }

        //LTC
        val ltcKitMap = activeWallets.filter { it.coin.code == "LTC" }.associate {
            it.coin.code + "_" + it.badge to App.adapterManager.getAdapterForWallet(it) as? LitecoinAdapter
        }
        ltcKitMap.forEach { item ->
            item.value?.let {
                swapKit.registerSwapBlockchainCreator(
                    item.key,
                    BitcoinSwapBlockchainCreator(it.kit, {
                        // Same pattern as Bitcoin, but with the Litecoin fee provider and the same
                        // fallback of 8.
                        runBlocking { FeeRateProviderFactory.provider(BlockchainType.Litecoin)?.getFeeRates()?.recommended ?: 8 }
                    })
                )
            }
        }

        //BCH
        val bchKitMap = activeWallets.filter { it.coin.code == "BCH" }.associate {
            it.coin.code + "_" + it.badge to App.adapterManager.getAdapterForWallet(it) as? BitcoinCashAdapter
        }
        bchKitMap.forEach { item ->
            item.value?.let {
                swapKit.registerSwapBlockchainCreator(
                        item.key,
                    BitcoinSwapBlockchainCreator(it.kit, {
                        // Same pattern again, using the Bitcoin Cash fee provider.
                        runBlocking { FeeRateProviderFactory.provider(BlockchainType.BitcoinCash)?.getFeeRates()?.recommended ?: 8 }
                    })
                )
            }
        }

        //BNB
        val bnbKitMap = activeWallets.filter { it.coin.code == "BNB" && it.badge == null }.associate {
            // Only the badge-less BNB wallet counts as native here, and it is always keyed
            // "BNB_NATIVE".
            it.coin.code + "_NATIVE" to App.adapterManager.getAdapterForWallet(it) as? ISendEthereumAdapter
        }
        // The gas price service follows the chain: EIP-1559 chains get the EIP-1559 provider and
        // service, others the legacy provider and service, both built on the wallet's EVM kit.
        bnbKitMap.forEach { item ->
            item.value?.let { ethAdapter ->
                val gasProvider: IEvmGasPriceService = if (ethAdapter.evmKitWrapper.evmKit.chain.isEIP1559Supported) {
                    val gpp = Eip1559GasPriceProvider(ethAdapter.evmKitWrapper.evmKit)
                    Eip1559GasPriceService(gpp, ethAdapter.evmKitWrapper.evmKit)
                } else {
                    LegacyGasPriceService(LegacyGasPriceProvider(ethAdapter.evmKitWrapper.evmKit))
                }
                val gasDataService = EvmCommonGasDataService.instance(ethAdapter.evmKitWrapper.evmKit,
                    ethAdapter.evmKitWrapper.blockchainType
                )
                // Native BNB is registered with a fixed all-zero address and 18 decimals, whereas
                // BEP20 tokens below pass their token reference and the adapter's decimals.
                swapKit.registerSwapBlockchainCreator(
                    item.key,
                    EthereumSwapBlockchainCreator(ethAdapter.evmKitWrapper, gasProvider, gasDataService, Address("0000000000000000000000000000000000000000"), 18)
                )
            }
        }

        //BEP20
        val bnb20KitMap = activeWallets.filter { it.badge == "BEP20" }.map {
            // The filter checks only the "BEP20" badge, whatever the coin. The result is a list of
            // triples rather than a map, so wallets are not deduplicated by key. The third
            // element, the token's reference, becomes the contract Address.
            Triple(
                it.coin.code + "_" + it.badge,
                App.adapterManager.getAdapterForWallet(it) as? Eip20Adapter,
                it.token.type.values.reference
            )
        }
        bnb20KitMap.forEach { item ->
            item.second?.let { ethAdapter ->
                val gasProvider: IEvmGasPriceService = if (ethAdapter.evmKitWrapper.evmKit.chain.isEIP1559Supported) {
                    val gpp = Eip1559GasPriceProvider(ethAdapter.evmKitWrapper.evmKit)
                    Eip1559GasPriceService(gpp, ethAdapter.evmKitWrapper.evmKit)
                } else {
                    LegacyGasPriceService(LegacyGasPriceProvider(ethAdapter.evmKitWrapper.evmKit))
                }
                val gasDataService = EvmCommonGasDataService.instance(ethAdapter.evmKitWrapper.evmKit,
                    ethAdapter.evmKitWrapper.blockchainType)

                // The key, for example "USDT_BEP20", is built the same way as the Bitcoin-family
                // keys.
                swapKit.registerSwapBlockchainCreator(
                    item.first,
                    EthereumSwapBlockchainCreator(ethAdapter.evmKitWrapper, gasProvider, gasDataService, Address(item.third), ethAdapter.decimal)
                )
            }
        }

        //TRX
        val trxKitMap = activeWallets.filter { it.coin.code == "TRX" && it.badge == null }.associate {
            // As with BNB, only the badge-less TRX wallet is registered, keyed "TRX_NATIVE".
            it.coin.code + "_NATIVE" to App.adapterManager.getAdapterForWallet(it) as? ISendTronAdapter
        }
        trxKitMap.forEach { item ->
            item.value?.let {
                // Each TRX wallet gets a new mainnet TronGrid service using the configured API
                // keys; its creator also uses a fixed all-zero address and the adapter's decimals.
                val tronParameters = TronGridService(Network.Mainnet, ApiKeyProvider(App.appConfigProvider.trongridApiKeys))
                swapKit.registerSwapBlockchainCreator(
                    item.key,
                    TronSwapBlockchainCreator(it.tronKitWrapper, tronParameters, TronAddress.fromHex("0000000000000000000000000000000000000000"), it.decimal)
                )
            }
        }
    }

    /**
     * Registration happens right away when this is called, but the request is only created when
     * the Single is subscribed. It then emits the kit's swap id together with the serialized
     * request string, and any exception from the kit or from serializing goes to onError.
     */
    override fun generateRequest(coinHave: String, coinWant: String, amountFrom: String, amountTo: String, timeToRefund: Long): Single<Pair<String, String>> {
        registerSwapBlockchainCreator(App.walletManager.activeWallets)
        return Single.create { emitter ->
            try {
                val swapRequest = swapKit.createSwapRequest(
                    coinHave,
                    coinWant,
                    amountFrom,
                    amountTo,
                    timeToRefund
                )
                val swapRequestStr = generateRequestString(swapRequest)
                emitter.onSuccess(Pair(swapRequest.id, swapRequestStr))
                Log.d("SwapKit", "swapRequest $swapRequestStr")
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }
    }

    /**
     * The received string is parsed with a blank id, and the copy then sets the caller's id. A
     * non-null amountTo replaces the requested responder amount after normalizing, for example
     * 1.500 becomes "1.5" and 1E+3 becomes "1000"; a null amountTo keeps the amount from the
     * request.
     */
    override fun generateResponse(request: String, id: String, amountTo: BigDecimal?): Single<AtomicSwapResponse> {
        registerSwapBlockchainCreator(App.walletManager.activeWallets)
        return Single.create<AtomicSwapResponse> { emitter ->
            try {
                val swapRequest = parseFromRequestString(request)
                val swapResponse = generateResponseString(swapKit.createSwapResponse(swapRequest.copy(
                    id = id,
                    responderAmount = amountTo?.stripTrailingZeros()?.toPlainString() ?: swapRequest.responderAmount
                )))
                //calculate fee
                val fee = AtomicSwapFee(
                    swapKit.feeInSafe(swapRequest.initiatorCoinCode),
                    swapKit.feeInSafe(swapRequest.responderCoinCode),
                    swapKit.coefficientFee(swapRequest.initiatorCoinCode),
                    swapKit.coefficientFee(swapRequest.responderCoinCode)
                )
                Log.d("SwapKit", "swapRequest $request")
                Log.d("SwapKit", "swapResponseStr $swapResponse")
                emitter.onSuccess(AtomicSwapResponse(swapResponse, fee))
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }
    }

    /**
     * Rebuilds the responder's side of a swap from both strings and hands it to the kit in the
     * RESPONDED state with initiator false. Exceptions from parsing or from the kit are logged
     * under the SwapKit tag and not rethrown, so the method returns normally either way.
     */
    override fun respondSwap(request: String, response: String, orderId: String, exchangerConfirmedAmount: BigDecimal?) {
        registerSwapBlockchainCreator(App.walletManager.activeWallets)
        try {
            val swapRequest = parseFromRequestString(request)
            val swapResponse = parseFromResponseString(response)

            // create swap and invoke respondSwap
            val swap = Swap().apply {
                id = orderId
                initiator = false
                state = Swap.State.RESPONDED
                initiatorCoinCode = swapRequest.initiatorCoinCode
                responderCoinCode = swapRequest.responderCoinCode
                initiatorRedeemPKH = swapRequest.initiatorRedeemPKH
                initiatorRefundPKH = swapRequest.initiatorRefundPKH
                // The initiator's refund time comes from the response, not from the request's own
                // field.
                initiatorRefundTime = swapResponse.initiatorRefundTime
                initiatorAmount = swapRequest.initiatorAmount
                secretHash = swapRequest.secretHash
                responderRedeemPKH = swapResponse.responderRedeemPKH
                responderRedeemPKId = swapResponse.responderRedeemPKId
                responderRefundPKH = swapResponse.responderRefundPKH
                responderRefundPKId = swapResponse.responderRefundPKId
                responderRefundTime = swapResponse.responderRefundTime
                responderAmount = swapResponse.responderAmount
            }

            swapKit.respondSwap(swap)
        } catch (e: Exception) {
            Log.d("SwapKit", "continueAtomicSwap $e")
        }
    }

    /**
     * Unlike most operations, this does not register creators first, so it depends on an earlier
     * registration. The parsed response has a blank id, so the id passed in is what identifies the
     * swap.
     */
    override fun initiateSwap(response: String, id: String): Boolean {
        return swapKit.initiateSwap(parseFromResponseString(response), id)
    }

    override fun refund(id: String) {
        swapKit.refund(id)
    }

    /**
     * Registers first so the kit has creators for both coins before it advances the swap.
     */
    override fun processNext(id: String): Boolean {
        registerSwapBlockchainCreator(App.walletManager.activeWallets)
        return swapKit.processNext(id)
    }

    override fun clearSwaps() {
        swapKit.clearSwaps()
    }

    override fun clearSwap(id: String) {
        swapKit.clearSwap(id)
    }

    /**
     * The id is prefixed with "r-" before marking, so order "42" marks "r-42".
     */
    override fun saveNewExchanger(orderId: String) {
        swapKit.markResponderRedeemed("r-$orderId")
    }

    override fun updateId(oldId: String, newId: String) {
        swapKit.updateId(oldId, newId)
    }

    override fun responderRedeemTx(id: String): String {
        return swapKit.responderRedeemTx(id)
    }

    override fun initiatorRedeemTx(id: String): String {
        return swapKit.initiatorRedeemTx(id)
    }

    override fun responderBailTx(id: String): BailTx {
        return swapKit.responderBailTx(id)
    }

    override fun initiatorBailTx(id: String): BailTx {
        return swapKit.initiatorBailTx(id)
    }

    override fun refundTx(id: String): String {
        return swapKit.refundTx(id)
    }

    override fun swapContractAddress(coinCode: String): String {

        return swapKit.swapContractAddress(coinCode)
    }

    /**
     * In and Out map to coinCodeFrom and coinCodeTo. Both fees are passed before both
     * coefficients, matching the order in generateResponse.
     */
    override fun fee(coinCodeFrom: String, coinCodeTo: String): AtomicSwapFee {
        registerSwapBlockchainCreator(App.walletManager.activeWallets)
        val coefficientInSafe: BigDecimal = swapKit.coefficientFee(coinCodeFrom)
        val feeInSafe: BigDecimal = swapKit.feeInSafe(coinCodeFrom)
        val coefficientOutSafe: BigDecimal = swapKit.coefficientFee(coinCodeTo)
        val feeOutSafe: BigDecimal = swapKit.feeInSafe(coinCodeTo)
        return AtomicSwapFee(
            feeInSafe,
            feeOutSafe,
            coefficientInSafe,
            coefficientOutSafe
        )
    }

    /**
     * Copies the kit's supported coins into a new List.
     */
    override fun getSupportedCoins(): List<String> {
        return swapKit.supportedCoins.toList()
    }

    /**
     * Eight fields, in this order: coin codes, amounts as given, hex secret hash, hex redeem and
     * refund hashes, then refund time. A request for 0.1 of BTC_BIP84 against 2 of BNB_NATIVE
     * starts "BTC_BIP84|BNB_NATIVE|0.1|2|".
     */
    private fun generateRequestString(swapRequest: SwapRequest): String {
        return listOf(
            swapRequest.initiatorCoinCode,
            swapRequest.responderCoinCode,
            swapRequest.initiatorAmount,
            swapRequest.responderAmount,
            swapRequest.secretHash.toHexString(),
            swapRequest.initiatorRedeemPKH.toHexString(),
            swapRequest.initiatorRefundPKH.toHexString(),
            swapRequest.initiatorRefundTime
        ).joinToString(separator)
    }

    /**
     * Seven fields: both refund times, the two hex hashes, the two ids, then the amount.
     * parseFromResponseString reads them back in exactly this order.
     */
    private fun generateResponseString(swapResponse: SwapResponse): String {
        return listOf(
            "${swapResponse.initiatorRefundTime}",
            "${swapResponse.responderRefundTime}",
            swapResponse.responderRedeemPKH.toHexString(),
            swapResponse.responderRefundPKH.toHexString(),
            swapResponse.responderRedeemPKId,
            swapResponse.responderRefundPKId,
            swapResponse.responderAmount
        ).joinToString(separator)
    }

    /**
     * Reads fields in the order written by generateRequestString and leaves id blank for the
     * caller to set. Too few fields make the iterator throw NoSuchElementException, extra fields
     * are ignored, and a non-numeric refund time throws NumberFormatException.
     */
    private fun parseFromRequestString(requestString: String): SwapRequest {
        val parameters = requestString.split(separator).listIterator()
        return SwapRequest(
            id = "",
            initiatorCoinCode = parameters.next(),
            responderCoinCode = parameters.next(),
            initiatorAmount = parameters.next(),
            responderAmount = parameters.next(),
            secretHash = parameters.next().hexToByteArray(),
            initiatorRedeemPKH = parameters.next().hexToByteArray(),
            initiatorRefundPKH = parameters.next().hexToByteArray(),
            initiatorRefundTime = parameters.next().toLong()
        )
    }

    /**
     * Mirrors generateResponseString, and fails the same ways as the request parser on short or
     * malformed input.
     */
    private fun parseFromResponseString(responseString: String): SwapResponse {
        val parameters = responseString.split(separator).listIterator()
        return SwapResponse(
            id = "",
            initiatorRefundTime = parameters.next().toLong(),
            responderRefundTime = parameters.next().toLong(),
            responderRedeemPKH = parameters.next().hexToByteArray(),
            responderRefundPKH = parameters.next().hexToByteArray(),
            responderRedeemPKId = parameters.next(),
            responderRefundPKId = parameters.next(),
            responderAmount = parameters.next()
        )
    }

}
