package org.jaltato.wallet.core

/**
 * Why an EVM transaction can't be estimated or sent.
 */
sealed class EvmError(message: String? = null) : Throwable(message) {
    /** The balance does not cover the amount plus the network fee. */
    object InsufficientBalanceWithFee : EvmError()

    /** The swap's gas could not be estimated (the swap would fail as quoted). */
    object CannotEstimateSwap : EvmError()

    /** The node reports that the call reverts. */
    class ExecutionReverted(message: String) : EvmError(message)

    /** Any other error answer of the node. */
    class RpcError(message: String) : EvmError(message)
}
