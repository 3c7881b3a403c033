/*
 * Shows a one-button alert whose message puts the account type description from the fragment
 * arguments into the not-supported text. Tapping OK only dismisses it.
 */
package org.jaltato.wallet.modules.walletconnect

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.core.os.bundleOf
import org.jaltato.wallet.R
import org.jaltato.wallet.core.BaseDialogFragment
import org.jaltato.wallet.core.providers.Translator

/**
 * Tells the user that WalletConnect cannot be used with the active account's type, named by the
 * description passed in [prepareParams].
 */
class WCAccountTypeNotSupportedDialog : BaseDialogFragment() {

    companion object {
        private const val ACCOUNT_TYPE_DESCRIPTION_KEY = "account_type_description"

        fun prepareParams(accountTypeDescription: String): Bundle =
            bundleOf(ACCOUNT_TYPE_DESCRIPTION_KEY to accountTypeDescription)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // If the arguments or the key are missing, for example because prepareParams was not used,
        // the dialog still opens. Its message is then formatted with an empty description.
        val description = arguments?.getString(ACCOUNT_TYPE_DESCRIPTION_KEY) ?: ""
        return AlertDialog.Builder(requireContext())
            .setTitle(Translator.getString(R.string.Settings_WalletConnect))
            .setMessage(Translator.getString(R.string.WalletConnect_Error_AccountTypeNotSupported, description))
            .setPositiveButton(Translator.getString(R.string.Button_Ok)) { dialog, _ -> dialog.dismiss() }
            .create()
    }
}
