/*
 * Checks under Robolectric that InternetConnectionUtil.checkInternetConnection runs its callback
 * exactly once while the active network reports a Wi-Fi transport. After the active network info
 * is cleared, the same call skips the callback and shows an alert dialog titled "Connection
 * Failed" instead.
 */
package org.jaltato.wallet.jaltato.appupdate

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(AndroidJUnit4::class)
class InternetConnectionUtilTest {
    /**
     * The activity is built and set up once per test instance, and its ConnectivityManager is the
     * shadowed one whose state the test rewrites between calls.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val connectivity = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    @Test
    fun wifiGoesOnAndNoNetworkAsksToRetry() {
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        // The capabilities are attached to whatever network is active at this moment, so the first
        // call sees Wi-Fi.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, wifi)
        var steps = 0
        InternetConnectionUtil.checkInternetConnection(activity) { steps++ }
        assertEquals(1, steps)
        assertNull(ShadowAlertDialog.getLatestAlertDialog())

        // Clearing the active network info moves the util into its failure branch. The counter
        // staying at 1 afterwards shows the second callback never ran.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        InternetConnectionUtil.checkInternetConnection(activity) { steps++ }
        assertEquals(1, steps)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertNotNull(dialog)
        assertEquals("Connection Failed", shadowOf(dialog).title)
    }
}
