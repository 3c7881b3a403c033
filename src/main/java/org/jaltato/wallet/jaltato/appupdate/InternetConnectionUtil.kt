/*
 * Checks whether the device has an active network over cellular, Wi-Fi, Ethernet or VPN, and holds
 * back a caller's next step until that check passes. checkInternetConnection runs the callback at
 * once when such a network exists. Otherwise it shows a modal dialog whose retry button runs the
 * same check again, and whose exit button finishes the activity and ends the process.
 */
package org.jaltato.wallet.jaltato.appupdate

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.util.Log

object InternetConnectionUtil {
    fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network: Network? = connectivityManager.activeNetwork
        // When there is no active network the capabilities come back null, so the run block is
        // skipped and the result stays false.
        val capabilities = connectivityManager.getNetworkCapabilities(network)
        var hasTransport = false
        capabilities?.run {
            Log.e("hasTransport", "hasTransport START")
            // Any one of these four transport types is enough to return true.
            hasTransport = this.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                    this.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    this.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                    this.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
            Log.e("hasTransport", "hasTransport END $hasTransport")
        }
        return hasTransport
    }

    fun checkInternetConnection(
        activity: Activity,
        onBackListener: OnNextStep
    ) {
        if (isNetworkAvailable(activity)) {
            onBackListener.onNextStep()
        } else {
            showInternetConnectionDialog(activity, onBackListener)
        }
    }

    private fun showInternetConnectionDialog(activity: Activity, onBackListener: OnNextStep) {
        val dialog = AlertDialog.Builder(activity)
            .setTitle("Connection Failed")
            .setMessage("Please Check Your Internet Connection")
            .setPositiveButton("Try Again") { dialog, _ ->
                checkInternetConnection(activity, onBackListener)
                // This runs after the retry check, so if the device is still offline a new dialog
                // is already showing when this one closes.
                dialog.dismiss()
            }
            .setNegativeButton("Exit") { _, _ ->
                activity.finish()
                System.exit(0)
            }
            .create()
        // Neither the back button nor a tap outside can close the dialog, so the user has to
        // choose retry or exit.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    fun interface OnNextStep {
        fun onNextStep()
    }
}
