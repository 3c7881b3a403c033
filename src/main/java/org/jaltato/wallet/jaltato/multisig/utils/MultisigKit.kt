/*
 * Wraps a mnemonic wallet's multisig account around two network managers. Balance, transaction
 * creation, weight estimates and signing go through MultiSigManager, and transaction history comes
 * from CypherManager. The multisig address and its id are read from the wallet's coin settings.
 * The mnemonic's SHA3-256 key is sent with each create, weight and sign request. Results come back
 * either as returned Singles or through OnMultisigUpdate. init must set that callback before
 * refreshMultisigToken or a history success runs, because the lateinit field throws if it is read
 * first.
 */
package org.jaltato.wallet.jaltato.multisig.utils

import android.util.Log
import io.taldano.marketkit.models.BlockchainType
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.math.BigDecimal
import org.jaltato.wallet.jaltato.multisig.network.CypherManager
import org.jaltato.wallet.jaltato.multisig.network.MultiSigManager
import org.jaltato.wallet.jaltato.multisig.network.models.blockchain.MultiAddrObj
import org.jaltato.wallet.jaltato.multisig.network.models.blockcypher.Address
import org.jaltato.wallet.jaltato.multisig.network.models.multisig.TransactionObj
import org.jaltato.wallet.jaltato.multisig.utils.bip.BIP39KeyPair
import org.jaltato.wallet.entities.AccountType
import org.jaltato.wallet.entities.Wallet
import org.jaltato.wallet.modules.transactions.FilterTransactionType

class MultisigKit(
    var wallet: Wallet,
    private val cypherManager: CypherManager,
    private val multiSigManager: MultiSigManager
) {
    var assetId: String? = null
    /**
     * Set only by init; refreshMultisigToken and the success path of getMultisigTransactions both
     * read it.
     */
    lateinit var onMultisigUpdate: OnMultisigUpdate
    val FEE = BigDecimal(1000)

    /**
     * Both callbacks arrive on the Android main thread, and the balance has already been divided
     * by RATE.
     */
    interface OnMultisigUpdate {
        fun onUpdateBalance(balance: BigDecimal)
        fun onUpdateBlocksHeight(height: Int)
    }

    /**
     * Built when the kit is constructed, so a wallet whose account type is not
     * AccountType.Mnemonic fails here with a ClassCastException.
     */
    val bip39KeyPair = BIP39KeyPair((wallet.account.type as AccountType.Mnemonic).words)
    fun init(token: BlockchainType, onMultisigUpdate: OnMultisigUpdate) {
        onMultisigUpdate.apply {
            this@MultisigKit.onMultisigUpdate = this
            refreshMultisigToken()
        }
    }

    fun address(): String {
        // Each settings getter returns an empty string when the key is absent, so
        // refreshMultisigToken tests for emptiness rather than null.
        return wallet.coinSettings.settings[CoinSettingType.bitcoinMultisigAddress] ?: ""
    }

    fun addressId(): String {
        return wallet.coinSettings.settings[CoinSettingType.bitcoinMultisigAddressId] ?: ""
    }

    fun addresses(): String {
        return wallet.coinSettings.settings[CoinSettingType.bitconMultisig] ?: ""
    }

    fun refreshMultisigToken() {
        // With no stored address, no request is made and no callback fires.
        if (address().isNotEmpty()) {
            // The reported balance is divided by RATE, so 150000000 becomes 1.5; a failed request
            // is only logged.
            multiSigManager.balance(address())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { response ->
                        onMultisigUpdate.onUpdateBalance(BigDecimal.valueOf( (response.balance!!.toDouble()/RATE)))
                    },
                    { error ->
                        Log.e("JaltaTo", "refreshMultisigToken balance: ${error.localizedMessage}")
                    }
                )
        }
    }

    fun balance(): Single<Address> {
        return multiSigManager.balance(address())
    }

    fun transactionCreate(
        amount: BigDecimal,
        recipient: String,
        fee: BigDecimal
    ): Single<TransactionObj> {
        val type = wallet.account.type as AccountType.Mnemonic
        val mnemonicHash = type.sha3_256Key()
        return multiSigManager.transactionCreate(
            mnemonicHash,
            amount,
            recipient,
            addressId(),
            fee
        )
    }

    fun transactionWeight(amount: BigDecimal, recipient: String): Single<Long> {
        val type = wallet.account.type as AccountType.Mnemonic
        val mnemonicHash = type.sha3_256Key()
        Log.e("BitcoinMultisigAdapter","http://203.0.113.10:8084/transaction/weight?addressId=${addressId()}&amount=${amount}&toAddress=${recipient}")
        // Returns the manager's weight estimate for sending amount to recipient from the stored
        // address id; no callback is involved.
        return multiSigManager.transactionWeight(mnemonicHash, amount, recipient, addressId())
    }

    fun send(transactionId: String, signatures: List<String>): Single<String> {
        val type = wallet.account.type as AccountType.Mnemonic
        val mnemonicHash = type.sha3_256Key()
        // Passes the given signatures with transactionId to transactionSign and returns its string
        // result unchanged.
        return multiSigManager.transactionSign(mnemonicHash, transactionId, signatures)
    }

    fun getMultisigTransactions(
        address: String,
        limit: Int,
        after: String,
        transactionType: FilterTransactionType
    ): Single<MultiAddrObj> {

        // The inner request starts only when the returned Single is subscribed, and setDisposable
        // links the two so that disposing the outer also cancels the inner.
        return Single.create { emitter ->
            val observable = cypherManager.getMultisigBlockchainTransactions(
                address,
                limit,
                after,
                transactionType
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
            emitter.setDisposable(observable.subscribe({
                emitter.onSuccess(it)
                // The height is reported after the result is emitted, and it falls back to 0 when
                // info or latestBlock is missing.
                onMultisigUpdate.onUpdateBlocksHeight(it.info?.latestBlock?.height ?: 0)
            }, {
                emitter.onError(it)
            }))
        }
    }

    companion object {
        /**
         * The divisor is 100000000, which turns the integer balance into the decimal amount passed
         * to onUpdateBalance.
         */
        val RATE = (1e8).toLong()
    }
}
