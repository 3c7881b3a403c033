/*
 * Copies the text via the text helper and shows the copied-text success message; requireView
 * throws if the fragment has no view yet.
 */
package org.jaltato.wallet.jaltato.kyc.support

import io.taldano.core.helpers.HudHelper

import org.jaltato.wallet.R
import org.jaltato.wallet.ui.helpers.TextHelper

internal class CopyTextActionB(
    private val fragment: SupportChatFragment,
) : (String) -> Unit {
    override fun invoke(text: String) {
        TextHelper.copyText(text)
        HudHelper.showSuccessMessage(fragment.requireView(), R.string.Hud_Text_Copied)
    }
}
