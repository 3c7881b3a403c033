/*
 * Object usable as a (Boolean) -> Unit callback; it ignores the flag it receives.
 */
package org.jaltato.wallet.jaltato.exchanger.tab

private object ChangeStatusDialogCallback : (Boolean) -> Unit {
	override fun invoke(isActive: Boolean) {
	}
}
