/*
 * Wraps a plain (T) -> Unit function as an Observer and forwards each onChanged value to it.
 * Equality and hashing follow the wrapped function, so two adapters around the same lambda compare
 * equal.
 */
package org.jaltato.wallet.jaltato.exchanger.tab

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

private class ObserverAdapter<T>(
	private val function: (T) -> Unit,
) : Observer<T>, FunctionAdapter {
	override fun getFunctionDelegate(): Function<*> = function

	override fun equals(other: Any?): Boolean =
		other is Observer<*> &&
			other is FunctionAdapter &&
			functionDelegate == other.functionDelegate

	override fun hashCode(): Int = functionDelegate.hashCode()

	override fun onChanged(value: T) {
		function(value)
	}
}
