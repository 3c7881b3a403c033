/*
 * Producer that always returns the fragment it was built with, for use as a view-model owner
 * source.
 */
package org.jaltato.wallet.jaltato.exchange.otc.exzi

import androidx.fragment.app.Fragment

class ViewModelsFragmentProducer(
    private val thisViewModels: Fragment,
) : () -> Fragment {
    override fun invoke(): Fragment {
        return thisViewModels
    }
}
