/*
 * Wraps a plain function as a LiveData observer, forwarding every changed value to it.
 */
package org.jaltato.wallet.jaltato.chat

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(value: Any?) {
        function(value)
    }

    /**
     * Two wrappers are equal when they wrap the same function, so a fresh wrapper around an
     * already registered function matches the existing observer.
     */
    override fun equals(other: Any?): Boolean {
        return if ((other is Observer<*>) && (other is FunctionAdapter)) {
            functionDelegate == other.functionDelegate
        } else {
            false
        }
    }

    /**
     * Hashes the delegate so that equal wrappers also hash alike.
     */
    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }
}
