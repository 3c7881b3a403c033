/*
 * Returns the same fragment on every call, for use as an owner producer.
 */
package org.jaltato.wallet.jaltato.multisig.views

import androidx.fragment.app.Fragment

class FragmentOwnerProducer(private val fragment: Fragment): Function0<Fragment> {
    override fun invoke(): Fragment {
        return fragment
    }
}
