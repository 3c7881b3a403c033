package org.jaltato.wallet.jaltato.chat.ui

import android.os.Bundle
import androidx.navigation.NavController
import org.jaltato.wallet.R

/** Navigates to the chat screen with the given arguments. */
internal class NavigateToChatLambda(private val navController: NavController) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        // The bundle becomes the chat destination's arguments unchanged.
        navController.navigate(R.id.chatFragment, bundle)
    }
}
