package org.jaltato.wallet.core

import androidx.navigation.NavController

/**
 * Runs [onTermsAccepted], the navigation to account creation or import, once the user may go
 * there. The app has no terms screen (none is in the navigation graphs), so it runs at once.
 */
fun NavController.navigateWithTermsAccepted(onTermsAccepted: () -> Unit) {
    onTermsAccepted()
}
