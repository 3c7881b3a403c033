/*
 * Returns the view model's isMySession result for each session id it is given.
 */
package org.jaltato.wallet.jaltato.kyc.support

internal class IsMySessionCheckerC(
    private val fragment: SupportChatFragment,
) : (String) -> Boolean {
    override fun invoke(sessionId: String): Boolean = fragment.viewModel.isMySession(sessionId)
}
