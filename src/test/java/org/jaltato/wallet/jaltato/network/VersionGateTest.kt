/*
 * Checks how MainActivity reacts to the app-version answer of the StandIns server, set with
 * standInPost before each launch. A "latest" value brings a dialog whose button opens the store
 * page. A "stable" value brings a dialog, clears the exchanger API key and keeps the main graph
 * when an exchanger switch is tried. App.versionInterceptor is a LiveData shared by every test in
 * the process, so the @After step posts empty version info and clears it.
 */
package org.jaltato.wallet.jaltato.network

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.lifecycle.LiveData
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.jaltato.wallet.R
import org.jaltato.wallet.StandIns
import org.jaltato.wallet.addAccount
import org.jaltato.wallet.core.App
import org.jaltato.wallet.launchMain
import org.jaltato.wallet.standInPost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(AndroidJUnit4::class)
class VersionGateTest {
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(StandIns()).around(compose)

    @After
    fun backToTheCurrentBuild() {
        // Empty version info, so later requests report nothing to update.
        standInPost("app-version", "{}")
        // App.versionInterceptor lasts as long as the process, which here runs every test: the
        // next test starts, as a new process would, with no update flagged.
        LiveData::class.java.getDeclaredMethod("setValue", Any::class.java)
            .apply { isAccessible = true }.invoke(App.versionInterceptor, null)
    }

    /** The update dialog MainActivity shows once the backend has reported a newer build. */
    private fun updateDialog(): AlertDialog {
        // The dialog follows the LiveData value, so the value is awaited first and the main looper
        // is idled so the dialog shows.
        compose.waitUntil(5_000) { App.versionInterceptor.value != null }
        shadowOf(Looper.getMainLooper()).idle()
        return ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
    }

    @Test
    fun newerBuildOffersTheUpdateInTheStore() {
        standInPost("app-version", """{"latest": 89}""")
        addAccount()
        launchMain().use {
            val dialog = updateDialog()
            assertEquals("A new version of the app is available.", shadowOf(dialog).message)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // The button starts an activity through the application context; Robolectric records
            // that intent instead of opening a store.
            val store = shadowOf(ApplicationProvider.getApplicationContext<App>()).nextStartedActivity
            assertEquals("market://details?id=org.jaltato.wallet", store.dataString)
        }
    }

    @Test
    fun unsupportedBuildSignsOutAndRefusesTheExchangerMode() {
        standInPost("app-version", """{"stable": 89}""")
        addAccount()
        launchMain().use {
            val dialog = updateDialog()
            assertEquals("This version is no longer supported. Update the app to continue.", shadowOf(dialog).message)
            // The exchanger key is removed, so loading it gives null or an empty string.
            assertTrue(App.dexApiKeyManager.loadDexApiKey().isNullOrEmpty())
            dialog.dismiss()

            it.onActivity { activity ->
                activity.switchToDex()
                val host = activity.supportFragmentManager.findFragmentById(R.id.fragmentContainerView) as NavHostFragment
                assertEquals(R.id.main_graph, host.navController.graph.id)
            }
            val again = ShadowAlertDialog.getLatestAlertDialog()
            // The switch shows a new dialog instance with the same text, not the dismissed one.
            assertNotSame(dialog, again)
            assertEquals("This version is no longer supported. Update the app to continue.", shadowOf(again).message)
        }
    }
}
