// Stand-in for the io.taldano core kit: getNavigationResult, which hands a screen the Bundle that
// the screen it opened leaves as its result.
package io.taldano.core

import android.os.Bundle
import androidx.navigation.NavController

/**
 * Registers [onResult] for the Bundle stored under [key] in the current back stack entry's
 * SavedStateHandle (where the opened screen puts its result, through
 * previousBackStackEntry.savedStateHandle). The result is delivered once, when this entry is
 * started again, and is then removed. A later call for the same key replaces the earlier callback.
 */
fun NavController.getNavigationResult(key: String, onResult: (Bundle) -> Unit) {
    val entry = currentBackStackEntry ?: return
    val handle = entry.savedStateHandle
    val liveData = handle.getLiveData<Bundle>(key)
    liveData.removeObservers(entry)
    liveData.observe(entry) { result ->
        if (result != null) {
            handle.remove<Bundle>(key)
            onResult(result)
        }
    }
}

/**
 * The same as [NavController.getNavigationResult], for callers that pass the NavController as an
 * argument.
 */
@JvmName("getNavigationResultWith")
fun getNavigationResult(navController: NavController, key: String, onResult: (Bundle) -> Unit) {
    navController.getNavigationResult(key, onResult)
}
