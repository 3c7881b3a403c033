/*
 * Shows a short toast with the translated first_select_the_first_coin message. requireContext
 * throws if the parent fragment is detached.
 */
package org.jaltato.wallet.jaltato.exchange.p2p

import android.widget.Toast
import androidx.fragment.app.Fragment
import org.jaltato.wallet.R
import org.jaltato.wallet.core.providers.Translator

internal class PairCardSelectFirstToast(
    private val parent: Fragment,
) : () -> Unit {
    override fun invoke() {
        Toast.makeText(
            parent.requireContext(),
            Translator.getString(R.string.first_select_the_first_coin),
            Toast.LENGTH_SHORT,
        ).show()
    }
}
