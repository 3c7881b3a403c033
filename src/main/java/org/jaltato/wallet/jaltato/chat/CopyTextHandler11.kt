/*
 * Text callback that copies the string and then confirms the copy with a HUD message.
 */
package org.jaltato.wallet.jaltato.chat

import io.taldano.core.helpers.HudHelper
import org.jaltato.wallet.R
import org.jaltato.wallet.ui.helpers.TextHelper

internal class CopyTextHandler11(
    private val fragment: ChatFragment
) : Function1<String, Unit> {
    override fun invoke(text: String) {
        TextHelper.copyText(text)
        // requireView throws if the fragment has no view, and by then the copy has already
        // happened.
        HudHelper.showSuccessMessage(fragment.requireView(), R.string.Hud_Text_Copied)
    }
}
