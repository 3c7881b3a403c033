/*
 * ElrondKit derives one Elrond wallet from a mnemonic account and sends balance, nonce, history,
 * transfer and fee requests through an ElrondNode. The constructor builds the key pair and the
 * node. init must then be called before refresh, because refresh's callbacks use the lateinit
 * listener. Amounts are multiplied or divided by RATE to convert between EGLD and its smallest
 * units.
 */
package org.jaltato.wallet.core.elrond

import android.util.Log
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.math.BigDecimal
import org.jaltato.wallet.core.elrond.node.ElrondNode
import org.jaltato.wallet.core.elrond.node.ElrondWallet
import org.jaltato.wallet.core.elrond.node.obj.balance.InputAddress
import org.jaltato.wallet.core.elrond.node.obj.tx.NewEgldTransaction
import org.jaltato.wallet.core.elrond.node.obj.tx.get.EgldTransaction
import org.jaltato.wallet.core.elrond.node.obj.tx.post.ElrondTransaction
import org.jaltato.wallet.entities.AccountType
import org.jaltato.wallet.entities.Wallet
import org.jaltato.wallet.modules.transactions.FilterTransactionType

class ElrondKit(
    var wallet: Wallet

) {
    val node: ElrondNode
    val alice: ElrondWallet
    lateinit var onElrondUpdate: OnElrondUpdate

    init {
        val account = wallet.account
        // The cast throws if the account type is not Mnemonic, and the words are joined with
        // single spaces.
        val mnemonicWords = (account.type as AccountType.Mnemonic).words.joinToString(" ")

        // The key pair is derived at index 0 of the mnemonic.
        alice = ElrondWallet.createFromMnemonic(mnemonicWords, 0)
        Log.d("ElrondKit", "publicKeyHex: " + alice.publicKeyHex)

        node = ElrondNode()
    }

    fun init(onElrondUpdate: OnElrondUpdate) {
        this.onElrondUpdate = onElrondUpdate
        refresh()
    }

    fun address(): String = alice.address.also {
        Log.e("ElrondKit .address()", "$it")
    }

    /**
     * Two independent requests run on io threads and report to the listener on the main thread.
     * Failures are only logged, so the listener hears nothing on error.
     */
    fun refresh() {
        node.getAddressesBalance(InputAddress(address()))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                Log.i("ElrondKit Balance ", "refresh balance: ${it.balance}")
                // The balance string is in smallest units, so "2500000000000000000" divided by
                // RATE gives 2.5.
                val b = BigDecimal(it.balance!!)
                    .divide(BigDecimal.valueOf(RATE))
                Log.i("ElrondKit Balance ", "refresh balance: $b")
                onElrondUpdate.onUpdateBalance(b)

            }, {
                Log.e("JaltaTo refresh", "getAddressesBalance: ${it.localizedMessage}")
            })

        node.getLastNonceObj(InputAddress(address()).wallet_address)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                Log.i("ElrondKit it.nonce ", "nonce: ${it.data!!.blockInfo!!.nonce}")
                // The account nonce from the response is what gets passed to onUpdateBlocksHeight.
                onElrondUpdate.onUpdateBlocksHeight(it.data!!.blockInfo!!.nonce!!)
            }, {
                Log.e("JaltaTo refresh", "getAddressesBalance: ${it.localizedMessage}")
            })
    }

    fun getElrondTransactions(
        limit: Int,
        after: Long,
        filterType: FilterTransactionType
    ): Single<List<EgldTransaction>> {
        // after is multiplied by 1000 before the node call, so 5 becomes 5000.
        return node.getElrondTransactions(address(), limit, after * 1000, emptyList(),filterType)
    }

    fun getNewElrondTransactions(
        limit: Int,
        after: Long,
        filterType: FilterTransactionType
    ): Single<List<NewEgldTransaction>> {
        return node.getNewElrondTransactions(address(), limit, after * 1000, emptyList(), filterType)
    }

    fun send(
        recipient: String,
        amount: BigDecimal,
        isNft: Boolean,
    ): Single<ElrondTransaction> {
        // toBigInteger drops any fraction below one smallest unit: 0.5 becomes 500000000000000000.
        val weiRate = amount.multiply(BigDecimal.valueOf(RATE)).toBigInteger()
        return node.sendElrondTransaction(alice, recipient, weiRate, "Jaltato Transaction!")
    }

    fun estimateGasLimit(
        toAddress: String?,
        value: BigDecimal,
        gasPrice: Long?
    ): Single<Long> = node.estimateFeeLimit(alice, toAddress, value.multiply(BigDecimal.valueOf(RATE)), gasPrice)

    interface OnElrondUpdate {
        fun onUpdateBalance(balance: BigDecimal)
        fun onUpdateBlocksHeight(height: Int)
    }

    companion object {

        fun validate(address: String): Boolean {
            return Address.isValidBech32(address)
        }

        // Smallest units per EGLD (10^18)
        const val RATE: Long = 1000000000000000000
    }

}
