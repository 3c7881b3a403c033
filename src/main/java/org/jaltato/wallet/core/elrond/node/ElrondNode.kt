/*
 * Wraps the node's REST calls, made through ElrondApi with Retrofit's asynchronous enqueue, as
 * RxJava Single values, so a caller gets one result or one error per request. Each method builds a
 * fresh ElrondApi client, and a reply with no body ends as an error with the message "Error:
 * NullPointer". Sending takes two steps: makeElrondTransaction asks the node for a gas estimate,
 * then for the sender's nonce, and builds and signs a Transaction; sendElrondTransaction then
 * posts its JSON and turns the returned hash into an ElrondTransaction record. The two transaction
 * readers shorten the node's list with the filterType overloads and a count limit.
 */
package org.jaltato.wallet.core.elrond.node

import android.util.Log
import com.elrond.erdkotlin.domain.transaction.models.Transaction
import com.elrond.erdkotlin.domain.wallet.models.Address
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.math.BigDecimal
import java.math.BigInteger
import org.jaltato.wallet.core.elrond.node.obj.balance.BalanceObj
import org.jaltato.wallet.core.elrond.node.obj.balance.Data
import org.jaltato.wallet.core.elrond.node.obj.balance.InputAddress
import org.jaltato.wallet.core.elrond.node.obj.gas.GasObj
import org.jaltato.wallet.core.elrond.node.obj.gas.InputData
import org.jaltato.wallet.core.elrond.node.obj.nonce.NonceObj
import org.jaltato.wallet.core.elrond.node.obj.tx.NewEgldTransaction
import org.jaltato.wallet.core.elrond.node.obj.tx.get.EgldTransaction
import org.jaltato.wallet.core.elrond.node.obj.tx.get.EgldTransactionObj
import org.jaltato.wallet.core.elrond.node.obj.tx.post.ElrondTransaction
import org.jaltato.wallet.core.elrond.node.obj.tx.post.TransactionHashObj
import org.jaltato.wallet.modules.transactions.FilterTransactionType
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Keeps no fields, so calls share nothing but the companion constants and can run independently of
 * one another.
 */
class ElrondNode {

    /**
     * Emits the node's NonceObj unchanged; callers read data.nonce themselves, as
     * makeElrondTransaction does inline.
     */
    fun getLastNonceObj(address: String): Single<NonceObj> {
        return Single.create { emitter ->
            try {
                ElrondApi.create().getLastNonce(address).enqueue(object : Callback<NonceObj> {
                    override fun onResponse(call: Call<NonceObj>, response: Response<NonceObj>) {
                        // A non-2xx reply reaches onResponse with a null body in Retrofit, so HTTP
                        // errors surface here as the NullPointer error, while network failures go
                        // to onFailure.
                        if (response.body() != null)
                            emitter.onSuccess(response.body()!!)
                        else
                            emitter.onError(Exception("Error: NullPointer"))
                    }

                    override fun onFailure(call: Call<NonceObj>, t: Throwable) {
                        emitter.onError(t)
                    }
                })
            } catch (e: Exception) {
                // Catches only exceptions thrown while creating or enqueueing the call, because
                // the callbacks run later on another thread.
                emitter.onError(e)
            }
        }
    }

    fun getAddressesBalance(input: InputAddress): Single<Data> {
        return Single.create { emitter ->
            try {
                ElrondApi.create().getAddressesBalance(input.wallet_address).enqueue(object : Callback<BalanceObj> {
                    override fun onResponse(call: Call<BalanceObj>, response: Response<BalanceObj>) {
                        if (response.body() != null)
                            // The !! on data throws inside the callback when the body has no data,
                            // so that case is not passed to emitter.onError.
                            emitter.onSuccess(response.body()!!.data!!)
                        else
                            emitter.onError(Exception("Error: NullPointer"))
                    }

                    override fun onFailure(call: Call<BalanceObj>, t: Throwable) {
                        emitter.onError(t)
                    }
                })
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }
    }

    /**
     * Asks the node for a gas estimate and scales it into a fee figure. The value sent is the
     * amount with any fraction dropped by toBigInteger (1.9 becomes "1"), and the wallet's own
     * address is both sender and application address.
     */
    fun estimateFeeLimit(alice: ElrondWallet, toAddress: String?, value: BigDecimal, gasPrice: Long?): Single<Long> {
        return Single.create { emitter ->
            try {
                val data = InputData.build(
                    value = value.toBigInteger().toString(),
                    applicationAddress = alice.address,
                    sender = alice.address
                )

                ElrondApi.create().estimateCostOfTransaction(data.serialize()).enqueue(object : Callback<GasObj> {
                    override fun onResponse(call: Call<GasObj>, response: Response<GasObj>) {
                        // gas units multiplied by a fixed factor of 10^9
                        if (response.body() != null)
                            // For example, 50,000 gas units become 50,000,000,000,000; the Long
                            // product overflows once the units exceed about 9.2 billion.
                            emitter.onSuccess(response.body()!!.data!!.txGasUnits!!.toLong() * 1000000000L)
                        else
                            emitter.onError(Exception("Error: NullPointer"))
                    }

                    override fun onFailure(call: Call<GasObj>, t: Throwable) {
                        emitter.onError(t)
                    }
                })
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }
    }

    /**
     * Runs makeElrondTransaction on the io scheduler and then posts the signed transaction. Errors
     * from the gas, nonce or broadcast steps all end this Single through the same emitter.
     */
    fun sendElrondTransaction(
        alice: ElrondWallet,
        toAddress: String,
        amount: BigInteger,
        message: String
    ): Single<ElrondTransaction> {
        return Single.create { emitter ->
            makeElrondTransaction(alice, toAddress, amount, message).subscribeOn(Schedulers.io()).subscribe({ transaction ->
                val requestJson: String = transaction.serialize()

                // Logs the whole signed request JSON, signature included, at info level.
                Log.i("ElrondWallet", "requestJson: $requestJson")

                ElrondApi.create().createElrondTransaction(requestJson).enqueue(object : Callback<TransactionHashObj> {

                    override fun onResponse(
                        call: Call<TransactionHashObj>,
                        response: Response<TransactionHashObj>
                    ) {
                        if (response.body() != null)
                            // Joins the locally built transaction with the hash the node assigned,
                            // so the record can be shown before the node reports on it.
                            emitter.onSuccess(createElrondTransaction(transaction, response.body()!!.data!!.txHash!!))
                        else
                            emitter.onError(Exception("Error: NullPointer"))
                    }

                    override fun onFailure(call: Call<TransactionHashObj>, t: Throwable) {
                        emitter.onError(t)
                    }
                })

            }, { e ->
                emitter.onError(e)
            })
        }
    }

    /**
     * Copies the signed transaction into the app's record, with both addresses in bech32 form. The
     * timestamp comes from the device clock when the broadcast reply arrives, not from the node.
     */
    fun createElrondTransaction(
        transaction: Transaction,
        txHash: String
    ): ElrondTransaction {
        val elrondTransaction = ElrondTransaction()
        elrondTransaction.hash = txHash
        elrondTransaction.value = transaction.value.toString()
        elrondTransaction.receiver = transaction.receiver.getBech32()
        elrondTransaction.sender = transaction.sender.getBech32()
        elrondTransaction.timestamp = System.currentTimeMillis()
        elrondTransaction.gasLimit = transaction.gasLimit
        // Narrows the Long nonce to Int to fit the record's field.
        elrondTransaction.nonce = transaction.nonce.toInt()
        return elrondTransaction
    }

    /**
     * Makes two nested calls in a fixed order: the gas estimate must succeed before the nonce is
     * fetched, because the Transaction needs both. The gas units are used unscaled as gasLimit
     * here, unlike in estimateFeeLimit, which multiplies them by 10^9.
     */
    private fun makeElrondTransaction(
        alice: ElrondWallet,
        toAddress: String,
        amount: BigInteger,
        message: String
    ): Single<Transaction> {
        return Single.create { emitter ->
            val data = InputData.build(
                value = amount.toString(),
                applicationAddress = toAddress,
                sender = alice.address
            )

            // This request uses the real recipient as application address, so the estimate
            // reflects the actual transfer.
            ElrondApi.create().estimateCostOfTransaction(data.serialize()).enqueue(object : Callback<GasObj> {
                override fun onResponse(call: Call<GasObj>, response: Response<GasObj>) {
                    if (response.body() != null) {
                        val gasLimit: Long = response.body()!!.data!!.txGasUnits!!.toLong()

                        ElrondApi.create().getLastNonce(alice.address).enqueue(object : Callback<NonceObj> {
                                override fun onResponse(call: Call<NonceObj>, response: Response<NonceObj>) {
                                    if (response.body() != null) {
                                        // Builds the transaction from the recipient's bech32
                                        // string, the fresh nonce and the estimated gas, with
                                        // chainID fixed to CHAIN_ID.
                                        val transaction: Transaction = Transaction(
                                                sender = Address.fromBech32( bech32 = alice.address),
                                                receiver = Address.fromBech32(bech32 = toAddress),
                                                value = amount,
                                                gasLimit = gasLimit,
                                                chainID = CHAIN_ID,
                                                nonce = response.body()!!.data!!.nonce!!.toInt().toLong()
                                            )

                                            // Signing must come after every field is set, because
                                            // the signature covers them; changing a field after
                                            // this line would make it stale.
                                            transaction.signature = alice.sign(transaction)

                                            emitter.onSuccess(transaction)
                                    } else {
                                        emitter.onError(Exception("Error: NullPointer"))
                                    }
                                }

                                override fun onFailure(call: Call<NonceObj>, t: Throwable) {
                                    emitter.onError(t)
                                }
                            })
                    } else {
                        emitter.onError(Exception("Error: NullPointer"))
                    }
                }

                override fun onFailure(call: Call<GasObj>, t: Throwable) {
                    emitter.onError(t)
                }
            })
        }
    }

    /**
     * Fetches the address's transactions in one request, keeps those that pass filterType, and
     * returns at most limit of them in the node's order. A limit of zero or less gives an empty
     * list, and a null transactions list also gives an empty list, because the safe calls skip the
     * filter.
     */
    fun getElrondTransactions(
        address: String,
        limit: Int,
        after: Long,
        input: List<EgldTransaction>,
        filterType: FilterTransactionType
    ): Single<List<EgldTransaction>> {
        return Single.create { emitter ->
            try {
                ElrondApi.create().getElrondTransactions(address).enqueue(object : Callback<EgldTransactionObj> {
                    override fun onResponse(call: Call<EgldTransactionObj>, response: Response<EgldTransactionObj>) {
                        if (response.body() != null) {
                            val list: MutableList<EgldTransaction> = mutableListOf()

                            response.body()!!.data!!.transactions?.filter {
                                filterType(it, address, filterType)
                            }?.map {
                                // Only the count check limits the result; map is used just to walk
                                // the items. With limit 2 and filtered items [a, b, c], the result
                                // is [a, b].
                                if (list.size < limit)
                                    list.add(it)
                            }

                            emitter.onSuccess(list)
                        } else {
                            emitter.onError(Exception("Error: NullPointer"))
                        }
                    }

                    override fun onFailure(call: Call<EgldTransactionObj>, t: Throwable) {
                        emitter.onError(t)
                    }
                })
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }
    }

    /**
     * Works the same way as getElrondTransactions, except that the reply body is itself the list,
     * so no data wrapper is unwrapped.
     */
    fun getNewElrondTransactions(
        address: String,
        limit: Int,
        after: Long,
        input: List<EgldTransaction>,
        filterType: FilterTransactionType
    ): Single<List<NewEgldTransaction>> {
        return Single.create { emitter ->
            try {
                ElrondApi.create().getNewElrondTransactions(address).enqueue(object : Callback<List<NewEgldTransaction>> {
                    override fun onResponse(call: Call<List<NewEgldTransaction>>, response: Response<List<NewEgldTransaction>>) {
                        if (response.body() != null) {
                            val list: MutableList<NewEgldTransaction> = mutableListOf()

                            response.body()?.filter {
                                filterType(it, address, filterType)
                            }?.map {
                                if (list.size < limit)
                                    list.add(it)
                            }

                            emitter.onSuccess(list)
                        } else {
                            emitter.onError(Exception("Error: NullPointer"))
                        }
                    }

                    override fun onFailure(call: Call<List<NewEgldTransaction>>, t: Throwable) {
                        emitter.onError(t)
                    }
                })
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }
    }

    /**
     * Matches addresses case-insensitively, and any filter type other than All, Incoming and
     * Outgoing gives false. With address A, a transfer from B counts as Incoming, and one from A
     * to B counts as Outgoing only. A transfer from A to A counts as both, so self-transfers
     * appear in either view.
     */
    fun filterType(transaction: NewEgldTransaction, address: String, filterType: FilterTransactionType): Boolean {
        return when (filterType) {
            FilterTransactionType.All -> true

            // The first clause picks self-transfers; the second picks everything sent by someone
            // else.
            FilterTransactionType.Incoming -> transaction.sender.equals(address, true) && transaction.sender.equals(transaction.receiver, true) ||
                    !transaction.sender.equals(address, true)
            FilterTransactionType.Outgoing -> transaction.sender.equals(address, true)

            else -> false
        }
    }

    /**
     * Applies the same rule to the EgldTransaction type, so both readers classify a transaction
     * alike; a change to one overload should be made in the other too.
     */
    fun filterType(transaction: EgldTransaction, address: String, filterType: FilterTransactionType): Boolean {
        return when (filterType) {
            FilterTransactionType.All -> true

            FilterTransactionType.Incoming -> transaction.sender.equals(address, true) && transaction.sender.equals(transaction.receiver, true) ||
                    !transaction.sender.equals(address, true)
            FilterTransactionType.Outgoing -> transaction.sender.equals(address, true)

            else -> false
        }
    }

    companion object {
        /**
         * Placed in every transaction that makeElrondTransaction builds, so it is part of what
         * gets signed.
         */
        private const val CHAIN_ID: String = "1"
        private const val VERSION: Int = 1
    }
}
