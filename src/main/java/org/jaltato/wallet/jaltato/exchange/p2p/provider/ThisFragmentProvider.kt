/*
 * Returns the wrapped fragment unchanged each time it is invoked.
 */
package org.jaltato.wallet.jaltato.exchange.p2p.provider

import androidx.fragment.app.Fragment

class ThisFragmentProvider(
    private val fragment: Fragment
) : Function0<Fragment> {
    override fun invoke(): Fragment = fragment
}
