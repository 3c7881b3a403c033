/*
 * Returns the same Fragment, fixed at construction, every time it is invoked.
 */
package org.jaltato.wallet.jaltato.exchange.otc.mercuryo

import androidx.fragment.app.Fragment

class FragmentOwnerProvider(
	private val owner: Fragment
): () -> Fragment {
	override fun invoke(): Fragment {
		return owner
	}
}
