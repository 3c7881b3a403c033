/*
 * Wraps a fixed Fragment as a zero-argument producer that returns that same fragment on every
 * call.
 */
package org.jaltato.wallet.jaltato.exchange.otc.dexpay

import androidx.fragment.app.Fragment

class ViewModelsFragmentProducer : Function0<Fragment> {

    private val fragment: Fragment

    constructor(fragment: Fragment) {
        this.fragment = fragment
    }

    override fun invoke(): Fragment = fragment
}
