/*
 * Hands back the same fragment it was constructed with on every call.
 */
package org.jaltato.wallet.jaltato.exchanger.addpairs

import androidx.fragment.app.Fragment

class FragmentOwnerProvider(private val fragment: Fragment) : () -> Fragment {
    override fun invoke() = fragment
}
