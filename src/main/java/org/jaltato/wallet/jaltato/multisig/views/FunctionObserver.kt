/*
 * LiveData observer that passes each change to a wrapped function.
 */
package org.jaltato.wallet.jaltato.multisig.views

import androidx.lifecycle.Observer

class FunctionObserver(private val function: (t: Any?) -> Unit) : Observer<Any?> {
    override fun onChanged(t: Any?) {
        function(t)
    }

    // Observers wrapping the same function are equal
    override fun equals(other: Any?): Boolean {
        return other is FunctionObserver && function == other.function
    }

    /**
     * Hashes by the wrapped function so that it agrees with equals.
     */
    override fun hashCode(): Int {
        return function.hashCode()
    }
}
