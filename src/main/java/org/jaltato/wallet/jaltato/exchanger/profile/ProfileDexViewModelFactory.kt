/*
 * Supplies a new ProfileModule.Factory each time the lambda is invoked.
 */
package org.jaltato.wallet.jaltato.exchanger.profile

import androidx.lifecycle.ViewModelProvider

internal val ProfileDexViewModelFactory: () -> ViewModelProvider.Factory = { ProfileModule.Factory() }
