/*
 * Adapts an ElrondKit to the wallet's send interface by checking addresses, deriving the fee and
 * spendable balance from the gas limit, and wrapping kit transfers in RxJava Singles. Sending and
 * gas estimation go to the kit, and the balance comes from elrondBalance in the base adapter.
 */
package org.jaltato.wallet.core.adapters.elrond

import android.util.Log

import com.elrond.erdkotlin.domain.wallet.models.Address

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.math.BigDecimal
import java.math.RoundingMode

import org.jaltato.wallet.core.AppLogger
import org.jaltato.wallet.core.ISendElrondAdapter
import org.jaltato.wallet.core.elrond.ElrondKit
import org.jaltato.wallet.entities.Wallet

class ElrondAdapter(wallet: Wallet, kit: ElrondKit) : BaseElrondAdapter(wallet, kit), ISendElrondAdapter {
    companion object {
        fun createKit(wallet: Wallet) : ElrondKit {
            return ElrondKit(wallet)
        }

    }

    /**
     * Builds the kit from the same wallet, so the adapter and its kit share one wallet.
     */
    constructor(wallet: Wallet) : this(wallet, createKit(wallet))

    override fun getMinimumRequiredBalance(): BigDecimal = BigDecimal.ZERO
    override fun getMinimumSendAmount(): BigDecimal = BigDecimal.ZERO

    /**
     * Accepts only bech32-encoded addresses; any other string raises IllegalArgumentException,
     * which the caller must handle.
     */
    override fun validate(address: String) {
        if (!Address.isValidBech32(address)) {
            throw IllegalArgumentException("Invalid Elrond address: $address")
        }
    }

    override fun fee(gasPrice: Long, gasLimit: Long) : BigDecimal {
        Log.e("Elrond","FEE: gasPrice:" + gasPrice.toString() + " gasLimit:" + gasLimit.toString())
        // The fee is the gas limit scaled down by 10^18, so a limit of 50000 yields
        // 0.00000000000005. Dividing by a power of ten always terminates, so no scale is needed.
        var fee : BigDecimal  = BigDecimal.valueOf(gasLimit.toDouble()).divide(BigDecimal.valueOf(1000000000000000000)) //10^18
        return fee
    }

    override fun availableBalance(gasPrice: Long, gasLimit: Long): BigDecimal {
        // Here the quotient is rounded HALF_UP to 10 decimals, so a limit of 50000 gives 0E-10 and
        // takes nothing off the balance.
        var gas: BigDecimal = BigDecimal(gasLimit).divide(BigDecimal(1000000000000000000), 10, RoundingMode.HALF_UP)

        var reservedAmount = BigDecimal.valueOf(0)
        val zero = BigDecimal.ZERO
        // Clamping at zero keeps the result from going negative when the gas exceeds the balance.
        return zero.max(elrondBalance.subtract(gas).subtract(reservedAmount))
    }

    override fun send(amount: BigDecimal, address: String, gasPrice: Long, gasLimit: Long, logger: AppLogger): Single<Unit> {
        return Single.create { emitter ->
            try {
                // The kit call runs on the io scheduler and reports on the main thread. The try
                // block only catches exceptions thrown while setting up the call, and later
                // failures reach the error callback.
                kit.send(address, amount, false).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                                   Log.d("makeTransaction", "SUCCESS: "+it)
                                   emitter.onSuccess(Unit)
                               },{
                                   Log.d("makeTransaction", "ERROR: "+it.localizedMessage)
                                   emitter.onError(it)
                               })
            } catch (ex: Exception) {
                emitter.onError(ex)
            }
        }
    }

    override fun sendDex(amount: BigDecimal, address: String, gasPrice: Long, gasLimit: Long, logger: AppLogger): Single<String> {
        return Single.create { emitter ->
            try {
                kit.send(address, amount, false).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                                   Log.d("makeTransaction", "SUCCESS: "+it)
                                   // Unlike send, success yields the transaction hash instead of
                                   // Unit.
                                   emitter.onSuccess(it.hash!!)
                               },{
                                   Log.d("makeTransaction", "ERROR: "+it.localizedMessage)
                                   emitter.onError(it)
                               })
            } catch (ex: Exception) {
                emitter.onError((ex as Throwable))
            }
        }
    }

    override fun estimateGasLimit(
        toAddress: String?,
        value: BigDecimal,
        gasPrice: Long?,
    ): Single<Long> {
        // Hands the request to the kit, which produces the estimate.
        return kit.estimateGasLimit(
            toAddress = toAddress, value = value, gasPrice = gasPrice
        )
    }

}
