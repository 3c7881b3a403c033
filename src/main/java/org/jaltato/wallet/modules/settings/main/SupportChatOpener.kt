/*
 * Opens the supportChatFragment destination for a received ProfileObj, passing its id under the
 * "USER_ID" key.
 */
package org.jaltato.wallet.modules.settings.main

import androidx.core.os.bundleOf
import androidx.navigation.NavController
import org.jaltato.wallet.R
import org.jaltato.wallet.jaltato.models.ProfileObj

/**
 * Lambda that opens the support chat for the given [ProfileObj].
 */
internal class SupportChatOpener(
    private val navController: NavController
) : (ProfileObj) -> Unit {
    override fun invoke(data: ProfileObj) {
        // The id is stored as a String, so the destination must read "USER_ID" as a string
        // argument.
        val bundle = bundleOf("USER_ID" to data.id.toString())
        navController.navigate(R.id.supportChatFragment, bundle)
    }
}
