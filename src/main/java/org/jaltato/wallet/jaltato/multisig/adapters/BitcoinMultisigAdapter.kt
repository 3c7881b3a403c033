/*
 * Connects the wallet's Bitcoin send, balance and fee calls to a MultisigKit built for one wallet.
 * Each kit call is wrapped in Single.create, run on the io scheduler, observed on the Android main
 * thread, and its result or error is passed on to the caller's emitter. A send takes two steps:
 * kit.transactionCreate returns a TransactionObj, then transactionSign signs its sighashes with a
 * key derived from the wallet's mnemonic and hands the signatures to kit.send. Fee quotes multiply
 * the kit's transaction weight by a fee rate and convert satoshis to BTC.
 */
package org.jaltato.wallet.jaltato.multisig.adapters

import android.util.Log
import com.google.gson.Gson
import io.taldano.bitcoincore.core.IPluginData
import io.taldano.bitcoincore.crypto.Base58
import io.taldano.bitcoinkit.MainNet
import io.taldano.marketkit.models.BlockchainType
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.pow
import org.bitcoinj.core.Bech32
import org.jaltato.wallet.core.AppLogger
import org.jaltato.wallet.core.ISendBitcoinMultiSigAdapter
import org.jaltato.wallet.jaltato.multisig.network.CypherManager
import org.jaltato.wallet.jaltato.multisig.network.MultiSigManager
import org.jaltato.wallet.jaltato.multisig.network.models.multisig.TransactionObj
import org.jaltato.wallet.jaltato.multisig.utils.MultisigKit
import org.jaltato.wallet.jaltato.multisig.utils.Sign
import org.jaltato.wallet.jaltato.multisig.utils.bip.BIP39KeyPair
import org.jaltato.wallet.entities.AccountType
import org.jaltato.wallet.entities.Wallet

class BitcoinMultisigAdapter : BaseMultisigAdapter, ISendBitcoinMultiSigAdapter {

    override val minimumSendAmount: BigDecimal = BigDecimal.ZERO

    companion object {
        /**
         * Built from a double power of ten, so the value is 100000000 and is the divisor for every
         * satoshi-to-BTC conversion here.
         */
        private val satoshisInBitcoin = BigDecimal.valueOf(10.0.pow(8))

        /**
         * Lets the secondary constructor build the kit from the same wallet that is passed to the
         * base class.
         */
        fun createKit(wallet: Wallet, cypherManager: CypherManager, multiSigManager: MultiSigManager): MultisigKit {
            return MultisigKit(wallet = wallet, cypherManager = cypherManager, multiSigManager = multiSigManager)
        }
    }

    constructor(wallet: Wallet, kit: MultisigKit) : super(wallet, kit)
    constructor(wallet: Wallet, cypherManager: CypherManager, multiSigManager: MultiSigManager) : this(wallet, createKit(wallet, cypherManager, multiSigManager))

    override val isMainNet = true

    override val bitcoinBalance: BigDecimal
        get() = balance

    override val minimumRequiredBalance = BigDecimal.ZERO

    override val blockchainType: BlockchainType = BlockchainType.BitcoinMultisig

    override fun availableBalance(fee: BigDecimal): Single<BigDecimal> {
        return Single.create { emitter ->
            emitter.setDisposable(kit.balance()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Divides in double arithmetic rather than BigDecimal, so the result can carry
                    // binary rounding digits. The `!!` means a null balance from the kit throws
                    // here.
                    val balance = java.math.BigDecimal(it.balance!!.toDouble() / MultisigKit.RATE)
                    emitter.onSuccess(balance)
                }, {
                    emitter.onError(it)
                }))
        }
    }

    override fun fee(): BigDecimal {
        // Dividing by a power of ten always terminates, so this divide without a scale cannot
        // throw for a non-terminating result. For example, a FEE of 1000 gives 0.00001.
        return kit.FEE.divide(satoshisInBitcoin)
    }

    /**
     * The amount is rounded to 8 decimals before the weight is requested. The fee is weight times
     * rate in satoshis. For example, a weight of 250 at rate 10 gives 2500 satoshis, which becomes
     * 0.00002500 BTC.
     */
    override fun fee(amount: BigDecimal, recipient: String, feeRateState: Long): Single<BigDecimal> {
        return Single.create { emitter ->
            emitter.setDisposable(kit.transactionWeight(amount.setScale(8, RoundingMode.HALF_EVEN), recipient)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ size ->
                    val fee = satoshiToBTC(BigDecimal.valueOf(size * feeRateState))
                    Log.d("BitcoinMultisigAdapter", "amount: $amount")
                    Log.d("BitcoinMultisigAdapter", "size: $size")
                    Log.d("BitcoinMultisigAdapter", "feeRateState: $feeRateState")
                    Log.d("BitcoinMultisigAdapter", "fee: $fee")
                    emitter.onSuccess(fee)
                }, {
                    Log.d("BitcoinMultisigAdapter", "feeError: $it")
                    emitter.onError(it)
                }))
        }
    }

    /**
     * Always returns scale 8, rounding with HALF_EVEN unless told otherwise, so sub-satoshi
     * remainders are rounded away.
     */
    private fun satoshiToBTC(value: BigDecimal, roundingMode: RoundingMode = RoundingMode.HALF_EVEN): BigDecimal {
        return value.divide(satoshisInBitcoin, 8, roundingMode)
    }

    /**
     * Addresses that start with the network's segwit prefix plus "1" are checked as Bech32, and
     * all others as Base58Check. The decoded value is discarded, so only the exception thrown for
     * an invalid address matters to callers.
     */
    override fun validate(address: String) {
        if (address.lowercase().startsWith(MainNet().addressSegwitHrp + "1")) Bech32.decode(address) else Base58.decodeChecked(address)
    }

    /**
     * Success is emitted only after both creation and signing have finished. An error from either
     * step is forwarded to the same emitter.
     */
    override fun send(amount: BigDecimal, address: String, fee: BigDecimal, logger: AppLogger): Single<Unit> {
        return Single.create { emitter ->
            Log.d("BitcoinMultisigAdapter", "amount: $amount")
            Log.d("BitcoinMultisigAdapter", "address: $address")
            Log.d("BitcoinMultisigAdapter", "fee: $fee")

            kit.transactionCreate(amount.setScale(8, RoundingMode.HALF_EVEN), address, fee)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    Log.d("BitcoinMultisigAdapter", Gson().toJson(it))
                    Log.d("BitcoinMultisigAdapter", "hash:" + it.txHash)
                    transactionSign(it)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                Log.e("BitcoinMultisigAdapter 111111 TX", ":$it")
                                emitter.onSuccess(Unit)
                            }, {
                                Log.d("BitcoinMultisigAdapter", "amount: $amount")
                                emitter.onError(it)
                            })

                }, {
                    Log.d("BitcoinMultisigAdapter", "amount: $amount")
                    emitter.onError(it)
                })
        }
    }

    /**
     * Creates the transaction with a zero fee and an unrounded amount, then returns it unsigned so
     * that signing can happen elsewhere.
     */
    override fun sendMultiSig(amount: BigDecimal, address: String): Single<TransactionObj> {
        return Single.create { emitter ->
            kit.transactionCreate(amount, address, BigDecimal.ZERO)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    emitter.onSuccess(it)
                }, {
                    emitter.onError(it)
                })
        }
    }

    /**
     * Always fails, so multisig wallets cannot take part in DEX sends.
     */
    override fun sendDex(amount: BigDecimal, address: String, gasPrice: Long, logger: AppLogger): Single<String> {
        return Single.create {
            it.onError(Exception("MultiSig not allowed to sendDEX"))
        }
    }

    /**
     * Zero for every address, matching the zero minimumSendAmount property.
     */
    override fun minimumSendAmount(address: String?): BigDecimal = BigDecimal.ZERO

    override fun maximumSendAmount(pluginData: Map<Byte, IPluginData>): BigDecimal = BigDecimal.ZERO

    // Signs every sighash with the wallet's BIP39 private key and submits the signatures
    fun transactionSign(transaction: TransactionObj): Single<String> {
        // Throws ClassCastException unless the account was created from a mnemonic. The words are
        // the input for BIP39 key derivation.
        val privateKey = (wallet.account.type as AccountType.Mnemonic).words
        val privatKey = BIP39KeyPair(privateKey).privateKey()
        val publicKey = BIP39KeyPair(privateKey).publicKey()
        // Requires sigHashes to be non-null. A Sign call that returns null becomes an empty
        // string, so the signature list keeps the same length and order as sigHashes.
        val sign = transaction.sigHashes!!.map { Sign(toSign = it, privateKey = privatKey)() ?: "" }
        Log.e("111111", "transaction.id!!:" + transaction.id!!)
        Log.e("111111", "signHashes:" + transaction.sigHashes)
        Log.e("111111", "sign:" + sign)
        Log.e("111111", "publicKey:" + publicKey)
        // The transaction id must be non-null. The kit receives the signatures in sighash order,
        // paired with that id.
        return kit.send(transaction.id!!, sign)
    }
}
