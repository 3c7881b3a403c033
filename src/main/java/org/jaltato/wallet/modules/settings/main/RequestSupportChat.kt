/*
 * Asks App.kycManager for support-chat data with two callbacks. SupportChatOpener navigates to the
 * chat with the returned profile, and KycErrorHandler handles failures.
 */
package org.jaltato.wallet.modules.settings.main

import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import org.jaltato.wallet.core.App

/**
 * Lambda that requests and opens the support chat.
 */
internal class RequestSupportChat(
    private val navController: NavController,
    private val viewModel: MainSettingsViewModel,
    private val parent: Fragment
) : () -> Unit {
    override fun invoke() {
        App.kycManager.supportChatData(
            SupportChatOpener(navController),
            KycErrorHandler(viewModel, parent)
        )
    }
}
