/*
 * Asks the fragment's view model to fetch the user sessions again.
 */
package org.jaltato.wallet.jaltato.exchanger.profile

class ReloadUserSessionsAction(private val fragment: ProfileDexFragment) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.getUserSessions()
    }
}
