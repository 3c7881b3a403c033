/*
 * Lets a plain Kotlin function act as a lifecycle Observer by passing each changed value straight
 * to that function.
 */
package org.jaltato.wallet.jaltato.exchange.otc.exolix

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

internal class ExolixObserverAdapter(
    private val function: (Any?) -> Unit
) : Observer<Any?>, FunctionAdapter {

    override fun onChanged(value: Any?) {
        function(value)
    }

    /**
     * Equality depends on the wrapped function, not on adapter identity. Two adapters around the
     * same function are therefore equal, and hashCode follows the same rule.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is Observer<*>) return false
        if (other !is FunctionAdapter) return false
        return functionDelegate == other.functionDelegate
    }

    override fun getFunctionDelegate(): Function<*> = function

    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }
}
