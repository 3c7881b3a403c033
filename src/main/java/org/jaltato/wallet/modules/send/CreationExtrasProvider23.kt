/*
 * Yields ViewModel creation extras, preferring what the optional producer returns and otherwise
 * falling back to the default extras of a lazily resolved back stack entry.
 */
package org.jaltato.wallet.modules.send

import androidx.lifecycle.viewmodel.CreationExtras
import androidx.navigation.NavBackStackEntry
import kotlin.jvm.functions.Function0

class CreationExtrasProvider23(
    private val extrasProducer: kotlin.jvm.functions.Function0<CreationExtras>?,
    private val backStackEntryDelegate: Lazy<NavBackStackEntry>
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        val extras = extrasProducer?.invoke()
        return if (extras != null) {
            extras
        } else {
            // Reached when the producer is null or returns null; the Lazy resolves the entry once
            // and reuses it.
            backStackEntryDelegate.value.defaultViewModelCreationExtras
        }
    }
}
