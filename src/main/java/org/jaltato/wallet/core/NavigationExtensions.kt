package org.jaltato.wallet.core

import android.app.Dialog
import android.os.Bundle
import android.view.KeyEvent
import androidx.annotation.IdRes
import androidx.navigation.NavController

// The project has no animation resources yet, so both slides navigate without transitions.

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
