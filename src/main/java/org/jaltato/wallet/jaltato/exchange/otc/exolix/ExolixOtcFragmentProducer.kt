/*
 * Returns the fragment it was given, unchanged, each time it is invoked.
 */
package org.jaltato.wallet.jaltato.exchange.otc.exolix

import androidx.fragment.app.Fragment

private class ExolixOtcFragmentProducer(
    private val thisViewModels: Fragment,
) : () -> Fragment {
    override fun invoke(): Fragment {
        return thisViewModels
    }
}
