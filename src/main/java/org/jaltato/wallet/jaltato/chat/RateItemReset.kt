/*
 * Clears the view model's rateItem flag by setting it to false.
 */
package org.jaltato.wallet.jaltato.chat

class RateItemReset(private val fragment: ChatFragment) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.rateItem.value = false
    }
}
