package org.jaltato.wallet.modules.evmfee

import io.reactivex.Observable
import io.taldano.ethereumkit.models.GasPrice
import io.taldano.ethereumkit.models.TransactionData
import java.math.BigInteger
import org.jaltato.wallet.entities.DataState

/**
 * The gas a transaction may use ([gasLimit]), the node's estimate of it, and the price per gas.
 */
data class GasData(
    val gasLimit: Long,
    val estimatedGasLimit: Long = gasLimit,
    val gasPrice: GasPrice,
) {
    /** The most the transaction can cost in wei: the gas limit at the highest price per gas. */
    val fee: BigInteger
        get() = BigInteger.valueOf(gasLimit).multiply(BigInteger.valueOf(gasPrice.max))
}

/** The highest price per gas, in wei, that this price lets the transaction pay. */
val GasPrice.max: Long
    get() = when (this) {
        is GasPrice.Legacy -> legacyGasPrice
        is GasPrice.Eip1559 -> maxFeePerGas
    }

/**
 * A transaction ready to send: what it sends, its gas, whether the gas price is the recommended
 * one, and what the fee settings warn about or forbid.
 */
data class Transaction(
    val transactionData: TransactionData,
    val gasData: GasData,
    val default: Boolean,
    val warnings: List<FeeSettingsWarning> = listOf(),
    val errors: List<Throwable> = listOf(),
) {
    /** The value sent plus the most the fee can be, in wei. */
    val totalAmount: BigInteger
        get() = transactionData.value + gasData.fee
}

/**
 * A gas price with the recommended price it was taken from; [default] tells whether they are the
 * same.
 */
data class GasPriceInfo(
    val gasPrice: GasPrice,
    val gasPriceDefault: GasPrice,
    val default: Boolean,
    val warnings: List<FeeSettingsWarning>,
    val errors: List<Throwable>,
)

/** What the fee settings forbid. */
sealed class FeeSettingsError : Throwable() {
    /** The balance does not cover the value plus the fee. */
    object InsufficientBalance : FeeSettingsError()
}

/** What the fee settings warn about (no price the services give now is warned about). */
sealed class FeeSettingsWarning

/** Why no transaction with gas data is at hand. */
sealed class GasDataError : Throwable() {
    /** Nothing to estimate yet: the transaction data has not arrived. */
    object NoTransactionData : GasDataError()
}

/** The fee of one transaction, kept in step with the gas price. */
interface IEvmFeeService {
    val transactionStatus: DataState<Transaction>
    val transactionStatusObservable: Observable<DataState<Transaction>>

    /** Goes back to the recommended gas price. */
    fun reset()

    /** Stops following the gas price and drops pending requests. */
    fun clear()
}
