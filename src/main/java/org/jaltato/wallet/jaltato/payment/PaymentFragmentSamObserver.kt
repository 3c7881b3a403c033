/*
 * Adapts a Kotlin function into a LiveData Observer that passes each value straight to it.
 * Equality and hash come from the wrapped function, so two wrappers of the same function compare
 * equal.
 */
package org.jaltato.wallet.jaltato.payment

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class PaymentFragmentSamObserver(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
        override fun equals(other: Any?): Boolean =
            other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()

        override fun getFunctionDelegate(): Function<*> = function

        override fun hashCode(): Int = getFunctionDelegate().hashCode()

        override fun onChanged(t: Any?) {
            function(t)
        }
    }
