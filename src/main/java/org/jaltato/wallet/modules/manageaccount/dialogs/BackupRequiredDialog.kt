/*
 * prepareParams packs an Account and the message into a Bundle under two private keys.
 * onCreateDialog reads them back from the fragment arguments to build a framework AlertDialog.
 * Only the positive button navigates, to backupManagerFragment; the negative one just closes the
 * dialog.
 */
package org.jaltato.wallet.modules.manageaccount.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import org.jaltato.wallet.R
import org.jaltato.wallet.core.BaseDialogFragment
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.core.slideFromRight
import org.jaltato.wallet.entities.Account

/**
 * Tells the user that the account passed in [prepareParams] has to be backed up first, with the
 * text given there; Backup opens the backup screen.
 */
class BackupRequiredDialog : BaseDialogFragment() {

    /**
     * The keys are shared by prepareParams and onCreateDialog, so both must change together.
     */
    companion object {
        private const val ACCOUNT_KEY = "account"
        private const val TEXT_KEY = "text"

        fun prepareParams(account: Account, text: String): Bundle =
            bundleOf(ACCOUNT_KEY to account, TEXT_KEY to text)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The one-argument getParcelable is deprecated on newer Android versions; the annotation
        // silences that warning.
        @Suppress("DEPRECATION")
        val account = arguments?.getParcelable<Account>(ACCOUNT_KEY)
        // Missing arguments give an empty message, and a missing account makes the title fall back
        // to the backup title.
        val text = arguments?.getString(TEXT_KEY) ?: ""
        return AlertDialog.Builder(requireContext())
            .setTitle(account?.name ?: Translator.getString(R.string.BackupManager_Title))
            .setMessage(text)
            .setPositiveButton(Translator.getString(R.string.BackupManager_Title)) { dialog, _ ->
                dialog.dismiss()
                findNavController().slideFromRight(R.id.backupManagerFragment)
            }
            .setNegativeButton(Translator.getString(R.string.BackupRecoveryPhrase_Later)) { dialog, _ ->
                dialog.dismiss()
            }
            .create()
    }
}
