/*
 * Predicate that returns the view model's isMySession answer for the given session id.
 */
package org.jaltato.wallet.jaltato.chat

internal class SessionMineChecker3(
    private val fragment: ChatFragment
) : Function1<String, Boolean> {
    override fun invoke(sessionId: String): Boolean {
        return fragment.viewModel.isMySession(sessionId)
    }
}
