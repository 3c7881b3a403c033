/*
 * Shows the translated first_select_the_first_coin message as a short toast, as a no-argument
 * callback tied to a fragment.
 */
package org.jaltato.wallet.jaltato.exchange.otc

import android.widget.Toast
import androidx.fragment.app.Fragment
import org.jaltato.wallet.R
import org.jaltato.wallet.core.providers.Translator

internal class FirstCoinToast(
    private val parent: Fragment,
) : Function0<Unit> {
    override  fun invoke() {
        // requireContext throws if the fragment is not attached when the callback fires.
        Toast.makeText(
            parent.requireContext(),
            Translator.getString(R.string.first_select_the_first_coin),
            Toast.LENGTH_SHORT
        ).show()
    }
}
