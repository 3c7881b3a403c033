/*
 * Adapts a plain function into a LiveData observer, passing each emitted value through unchanged.
 */
package org.jaltato.wallet.jaltato.kyc.support

import androidx.lifecycle.Observer

internal class LiveDataObserver(
    private val function: (Any?) -> Unit,
) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        function.invoke(value)
    }
}
