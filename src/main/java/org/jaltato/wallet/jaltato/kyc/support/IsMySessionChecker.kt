/*
 * Passes a session id to the fragment's view model and returns its isMySession answer.
 */
package org.jaltato.wallet.jaltato.kyc.support

internal class IsMySessionChecker(
    private val fragment: SupportChatFragment,
) : (String) -> Boolean {
    override fun invoke(sessionId: String): Boolean = fragment.viewModel.isMySession(sessionId)
}
