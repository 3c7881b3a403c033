package org.jaltato.wallet.core

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.KeyEvent
import androidx.annotation.IdRes
import androidx.navigation.NavController
import org.jaltato.wallet.R

// Both slides navigate without transitions: the app holds no animation resources.

fun NavController.slideFromRight(@IdRes resId: Int, args: Bundle? = null) {
    navigate(resId, args)
}

fun NavController.slideFromBottom(@IdRes resId: Int, args: Bundle? = null) {
    navigate(resId, args)
}

/**
 * The same as [NavController.slideFromBottom], for callers that pass the NavController as an
 * argument.
 */
@JvmName("slideFromBottomWith")
fun slideFromBottom(navController: NavController, @IdRes resId: Int, args: Bundle? = null) {
    navController.slideFromBottom(resId, args)
}

/**
 * Calls [onBackPressed] instead of the dialog's own back handling when the back key is released.
 */
fun Dialog.dismissOnBackPressed(onBackPressed: () -> Unit) {
    setOnKeyListener { _, keyCode, event ->
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            onBackPressed()
            true
        } else {
            false
        }
    }
}

private const val TERMS_ACCEPTED_KEY = "terms_accepted"

/**
 * Runs [action] once the user has accepted the terms. Until then a dialog asks for them first,
 * and the answer is kept in [App.preferences].
 */
fun NavController.navigateWithTermsAccepted(action: () -> Unit) {
    if (App.preferences.getBoolean(TERMS_ACCEPTED_KEY, false)) {
        action()
        return
    }
    AlertDialog.Builder(context)
        .setTitle(R.string.Terms_Title)
        .setMessage(R.string.Terms_Description)
        .setPositiveButton(R.string.Button_IAgree) { _, _ ->
            App.preferences.edit().putBoolean(TERMS_ACCEPTED_KEY, true).apply()
            action()
        }
        .setNegativeButton(R.string.Button_Cancel, null)
        .show()
}
