package org.jaltato.wallet.core.managers

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import org.jaltato.wallet.R

object RateAppManager {

    /**
     * Opens the app's store page in the store app; without one, the same page of the store's web
     * site, which lives under the BASE_URL setting.
     */
    fun openPlayMarket(context: Context) {
        val packageName = context.packageName
        try {
            context.startActivity(viewIntent("market://details?id=$packageName"))
        } catch (e: ActivityNotFoundException) {
            val webBase = context.getString(R.string.BASE_URL).trimEnd('/')
            context.startActivity(viewIntent("$webBase/store/apps/details?id=$packageName"))
        }
    }

    // NEW_TASK lets a context that is not an activity start it too.
    private fun viewIntent(uri: String) =
        Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
}
