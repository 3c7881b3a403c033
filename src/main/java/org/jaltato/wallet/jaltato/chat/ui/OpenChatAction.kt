/*
 * Navigation callback that opens the chat destination and passes the given bundle as its
 * arguments.
 */
package org.jaltato.wallet.jaltato.chat.ui

import android.os.Bundle
import androidx.navigation.NavController
import org.jaltato.wallet.R

class OpenChatAction(
    private val navController: NavController
) : (Bundle) -> Unit {

    override operator fun invoke(bundle: Bundle) {
        navController.navigate(R.id.chatFragment, bundle)
    }

}
