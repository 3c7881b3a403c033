/*
 * A producer function that returns the same Fragment it was built with on every call.
 */
package org.jaltato.wallet.jaltato.exchange.p2p.info

import androidx.fragment.app.Fragment

private class FragmentOwnerProducer constructor(private val fragment: Fragment): () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }

}
