/*
 * Returns the same fragment it was given on every call, as a function.
 */
package org.jaltato.wallet.jaltato.kyc.support

import androidx.fragment.app.Fragment

class ViewModelFragmentProvider(
    private val fragment: Fragment,
) : () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }
}
