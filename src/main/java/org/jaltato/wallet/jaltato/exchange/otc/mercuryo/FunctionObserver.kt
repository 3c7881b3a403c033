/*
 * Adapts a one-argument function to a LiveData Observer and forwards each new value to that
 * function. Wrappers are compared by the function they wrap, so two wrappers of the same function
 * count as equal.
 */
package org.jaltato.wallet.jaltato.exchange.otc.mercuryo

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class FunctionObserver(
	private val function: Function1<Any?, Unit>,
) : Observer<Any?>, FunctionAdapter {
	override fun getFunctionDelegate(): Function<*> = function

	override fun onChanged(newValue: Any?) {
		function.invoke(newValue)
	}

	/**
	 * It is equal only to objects that are both an Observer and a FunctionAdapter, and hashCode
	 * uses the same delegate, which keeps it consistent with equals.
	 */
	override fun equals(other: Any?): Boolean =
		other is Observer<*> &&
				other is FunctionAdapter &&
				functionDelegate == other.functionDelegate

	override fun hashCode(): Int = functionDelegate.hashCode()
}
