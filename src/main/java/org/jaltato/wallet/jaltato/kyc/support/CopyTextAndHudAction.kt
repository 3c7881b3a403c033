/*
 * Copies text and confirms it with a success message on the fragment's view, which must exist when
 * invoked because requireView is used.
 */
package org.jaltato.wallet.jaltato.kyc.support

import io.taldano.core.helpers.HudHelper

import org.jaltato.wallet.R
import org.jaltato.wallet.ui.helpers.TextHelper

internal class CopyTextAndHudAction(
    private val fragment: SupportChatFragment,
) : (String) -> Unit {
    override fun invoke(text: String) {
        TextHelper.copyText(text)
        HudHelper.showSuccessMessage(fragment.requireView(), R.string.Hud_Text_Copied)
    }
}
