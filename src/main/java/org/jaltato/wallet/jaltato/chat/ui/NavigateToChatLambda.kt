package org.jaltato.wallet.jaltato.chat.ui

import android.os.Bundle
import androidx.navigation.NavController
import org.jaltato.wallet.R

/**
 * Opens the chat screen with the given arguments.
 */
internal class `NavigateToChatLambda`(
    private val navController: NavController,
) : Function1<Bundle, Unit> {
    override fun invoke(bundle: Bundle) {
        // The bundle is passed unchanged as the chat destination's arguments.
        navController.navigate(R.id.chatFragment, bundle)
    }
}
