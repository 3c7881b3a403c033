/*
 * A function object that always returns the fragment it was built with.
 */
package org.jaltato.wallet.jaltato.payment

import androidx.fragment.app.Fragment

class PaymentFragmentViewModelsFragment(private val thisViewModels: Fragment) : () -> Fragment {
    operator override fun invoke(): Fragment {
        return thisViewModels
    }
}
