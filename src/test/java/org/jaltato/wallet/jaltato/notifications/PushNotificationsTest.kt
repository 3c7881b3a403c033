/*
 * Feeds Firebase messages to MyFirebaseMessagingService through Robolectric and checks the
 * notifications it posts and the intents behind them. receive builds a fresh service and gives it
 * a message from topic account-1, with a code as title and the other arguments as a JSON array
 * body. posted reads every notification from the shadowed NotificationManager in order of its when
 * time, and extrasOfItsIntent opens the Intent saved in a notification's PendingIntent. The tests
 * check the channel, the text and the intent extras MainActivity routes on. They also check that a
 * later chat message for the same order replaces the earlier one and that foreground trade
 * messages depend on a stored setting.
 */
package org.jaltato.wallet.jaltato.notifications

import android.app.Notification
import android.app.NotificationManager
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import org.jaltato.wallet.R
import org.jaltato.wallet.StandIns
import org.jaltato.wallet.addAccount
import org.jaltato.wallet.core.App
import org.jaltato.wallet.launchMain
import org.jaltato.wallet.modules.main.MainActivity
import org.jaltato.wallet.modules.main.MainFragment
import org.jaltato.wallet.modules.main.MainModule
import org.jaltato.wallet.modules.main.MainViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class PushNotificationsTest {
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(StandIns()).around(compose)

    /** Hands the service a message as the Firebase host does: data {title: code, body: JSON array}. */
    private fun receive(code: String, vararg body: String) {
        // Each call builds a new service through Robolectric, taking it through create before the
        // message is delivered.
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage(bundleOf("from" to "account-1", "title" to code, "body" to Gson().toJson(body))))
        // Notifications other than chat ones, and their intents, are numbered by the wall clock's
        // millisecond, which the app reads unshadowed: two messages must not share one.
        Thread.sleep(2)
    }

    /**
     * Sorted by when, so the list order matches the order of the receive calls, as the index-based
     * asserts need.
     */
    private fun posted(): List<Notification> =
        shadowOf(ApplicationProvider.getApplicationContext<App>().getSystemService(NotificationManager::class.java))
            .allNotifications.sortedBy { it.`when` }

    /**
     * Robolectric keeps the Intent a PendingIntent was made from, and its extras are what
     * MainActivity reads.
     */
    private fun Notification.extrasOfItsIntent() = shadowOf(contentIntent).savedIntent.extras!!

    @Test
    fun orderNotificationOpensTheExchangeTabOfItsAccount() {
        addAccount("account-1")
        addAccount("account-2")
        // The body items BTC, 0.5 and USDT reappear joined by commas in the text below.
        receive("b1", "BTC", "0.5", "USDT")
        val notification = posted().single()
        assertEquals("fcm_default_channel", notification.channelId)
        assertEquals("Exchange order update", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Order update: BTC, 0.5, USDT", notification.extras.getString(Notification.EXTRA_TEXT))

        // Launches MainActivity with the notification's own saved intent, as a tap would.
        ActivityScenario.launch<MainActivity>(shadowOf(notification.contentIntent).savedIntent).use {
            compose.waitForIdle()
            it.onActivity { activity ->
                val host = activity.supportFragmentManager.findFragmentById(R.id.fragmentContainerView) as NavHostFragment
                val fragment = host.childFragmentManager.primaryNavigationFragment as MainFragment
                // The tab is read from the view model of the current MainFragment, built with the
                // same factory the app uses.
                val tab = ViewModelProvider(fragment, MainModule.Factory())[MainViewModel::class.java].currentMainTab
                assertEquals(MainModule.MainNavigation.Exchange, tab)
            }
            // The message came from account-1, and that account is made active.
            assertEquals("account-1", App.accountManager.activeAccount?.id)
        }
    }

    @Test
    fun eachGroupCarriesTheExtrasMainFragmentRoutesOn() {
        receive("a3", "1.5", "BTC")
        receive("c4", "0.1", "multisig-address")
        receive("d1", "alice", "hello", "order-7", "true")
        receive("e2")
        val notifications = posted()
        val extras = notifications.map { it.extrasOfItsIntent() }
        // Each intent carries the code it was received with, in receive order.
        assertEquals(listOf("a3", "c4", "d1", "e2"), extras.map { it.getString("NOTIFICATION_REQUEST_CODE") })
        assertTrue(extras.all { it.getString("FROM_TOPICS") == "account-1" })
        // For the c code the second body item becomes MULTISIG_ADDRESS; for the d code the third
        // becomes ORDER_ID and "true" becomes IS_EXCHANGER.
        assertEquals("multisig-address", extras[1].getString("MULTISIG_ADDRESS"))
        assertEquals("order-7", extras[2].getString("ORDER_ID"))
        assertTrue(extras[2].getBoolean("IS_EXCHANGER"))
        // A chat notification is numbered by its order, so a later one for that order replaces it.
        receive("d2", "order-7", "false", "bob")
        val chat = posted().single { it.extrasOfItsIntent().getString("ORDER_ID") == "order-7" }
        assertEquals("d2", chat.extrasOfItsIntent().getString("NOTIFICATION_REQUEST_CODE"))
        // Still four, because d2 replaced d1 instead of adding a fifth.
        assertEquals(4, posted().size)
    }

    @Test
    fun inTheForegroundTradeStatusShowsOnlyWhileTheSettingIsOn() {
        App.localStorage.notificationsTabEnabled = false
        receive("a1", "0xabcdef12", "BTC")
        // Received with no activity running, a1 is posted even with the setting off.
        assertEquals(1, posted().size)
        addAccount()
        launchMain().use {
            compose.waitForIdle()
            receive("a1", "0xabcdef12", "BTC")
            receive("a2", "BTC")
            // In the foreground with the setting off, the a1 posts nothing while a2 is posted,
            // giving the background a1 and the a2.
            assertEquals(listOf("a1", "a2"), posted().map { it.extrasOfItsIntent().getString("NOTIFICATION_REQUEST_CODE") })
            App.localStorage.notificationsTabEnabled = true
            receive("a1", "0xabcdef12", "BTC")
            // With the setting on, the foreground a1 is posted, making three.
            assertEquals(3, posted().size)
        }
    }
}
