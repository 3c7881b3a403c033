/*
 * Always returns the fragment it was given, as a producer function.
 */
package org.jaltato.wallet.jaltato.exchanger.main

import androidx.fragment.app.Fragment

internal class FragmentOwnerLambda(
    val thisViewModels: Fragment,
) : () -> Fragment {
    override fun invoke(): Fragment {
        return thisViewModels
    }
}
