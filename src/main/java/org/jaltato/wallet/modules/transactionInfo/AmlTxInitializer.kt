/*
 * Creates the starting state for the transaction risk check when invoked, taking the transaction's
 * stored transaction score first.
 */
package org.jaltato.wallet.modules.transactionInfo

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import kotlin.Triple
import kotlin.jvm.internal.Ref
import org.jaltato.wallet.jaltato.models.exchanger.ExchangeObj

internal class AmlTxInitializer(
    private val transaction: ExchangeObj,
    private val textTx: Ref.ObjectRef<String>,
) : () -> MutableState<Triple<String, String, Boolean>> {
    override fun invoke(): MutableState<Triple<String, String, Boolean>> {
        // A null score falls back to the string in the shared reference at the moment of
        // invocation, not at construction.
        return mutableStateOf(
            Triple(
                transaction.calculatedTransactionRiskScore ?: textTx.element,
                "", true
            )
        )
    }
}
