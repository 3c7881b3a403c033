/*
 * Returns the same captured fragment on every call, usable wherever a Fragment producer is needed.
 */
package org.jaltato.wallet.jaltato.exchanger.profile

import androidx.fragment.app.Fragment

private class ViewModelsFragmentOwner(private val thisViewModels: Fragment): Function0<Fragment> {

    override fun invoke(): Fragment {
        return thisViewModels
    }
}
