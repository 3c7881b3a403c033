/*
 * Predicate over session ids that delegates straight to the view model's isMySession check.
 */
package org.jaltato.wallet.jaltato.kyc.support

internal class IsMySessionCheckerB(
    private val fragment: SupportChatFragment,
) : (String) -> Boolean {
    override fun invoke(sessionId: String): Boolean = fragment.viewModel.isMySession(sessionId)
}
