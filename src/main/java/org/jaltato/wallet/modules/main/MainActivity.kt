/*
 * Hosts one NavHostFragment and switches it between a client graph and a dex graph. onCreate sets
 * the client graph and routes WalletConnect proposals, WalletConnect requests and the main view
 * model's reset event into navigation. It also shows update dialogs driven by
 * App.versionInterceptor, stores the device id and name in DexApiKeyManager when they are missing,
 * and finally asks for notification permission. The nav controller state is written under the
 * "nav_state" key on save and read back on restore or recreation.
 */
package org.jaltato.wallet.modules.main

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import org.jaltato.wallet.R
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.BaseActivity
import org.jaltato.wallet.core.managers.RateAppManager
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.core.slideFromBottom
import org.jaltato.wallet.jaltato.network.DexApiKeyManager
import org.jaltato.wallet.modules.walletconnect.request.WC2RequestFragment
import org.jaltato.wallet.modules.walletconnect.session.v2.WC2MainViewModel

class MainActivity : BaseActivity() {

    private val wc2MainViewModel: WC2MainViewModel by viewModels { WC2MainViewModel.Factory() }
    private val viewModel: MainActivityViewModel by viewModels { MainActivityViewModel.Factory() }
    /**
     * Registered as a field so the launcher exists before the activity starts. A denial only shows
     * a toast, and a grant does nothing further.
     */
    private val requestPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        if (!isGranted) {
            Toast.makeText(this, getString(R.string.notifications_permissions_are_disabled), Toast.LENGTH_SHORT).show()
        }
    }

    var isCreatedFirst = true

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val fragment = supportFragmentManager.findFragmentById(R.id.fragmentContainerView)
        // The cast assumes the container holds a NavHostFragment. Both restore paths read this
        // bundle back under the same key.
        outState.putBundle("nav_state", (fragment as NavHostFragment).navController.saveState())
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        val fragment = supportFragmentManager.findFragmentById(R.id.fragmentContainerView)
        (fragment as NavHostFragment).navController.restoreState(savedInstanceState.getBundle("nav_state"))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState?.containsKey("nav_state") == true) {
            val fragment = supportFragmentManager.findFragmentById(R.id.fragmentContainerView)
            (fragment as NavHostFragment).navController.restoreState(savedInstanceState.getBundle("nav_state"))
        }
        setContentView(R.layout.activity_main)
        val fragment =
            supportFragmentManager.findFragmentById(R.id.fragmentContainerView) as NavHostFragment
        val navController = fragment.navController
        // The intent extras become the arguments of the graph's start destination. switchToDex and
        // switchToClient pass the same extras when they swap graphs.
        navController.setGraph(R.navigation.main_graph, intent.extras)
        navController.addOnDestinationChangedListener(this as NavController.OnDestinationChangedListener)

        // Both WalletConnect events open their screens from the bottom. The request screen
        // receives its arguments through WC2RequestFragment.prepareParams.
        wc2MainViewModel.sessionProposalLiveEvent.observe(this) {
            navController.slideFromBottom(R.id.wc2SessionFragment)
        }
        wc2MainViewModel.openWalletConnectRequestLiveEvent.observe(this) {
            navController.slideFromBottom(
                R.id.wc2RequestFragment,
                WC2RequestFragment.prepareParams(it)
            )
        }
        viewModel.navigateToMainLiveData.observe(this) {
            if (it) {
                // With inclusive set to false, the start destination stays and everything above it
                // is popped. The view model is then notified after each true value.
                navController.popBackStack(navController.graph.startDestinationId, false)
                viewModel.onNavigatedToMain()
            }
        }

        // A null value means there is nothing to show. True opens the urgent variant of the dialog
        // and false the optional one.
        App.versionInterceptor.observe(this) {
            if (it != null) {
                updateAppDialog(it)
            }
        }

        // The id is written only when the stored value is null or empty, so later launches keep
        // the first ANDROID_ID. Each call builds a new DexApiKeyManager over the same
        // App.preferences.
        if (DexApiKeyManager(App.preferences).deviceId().isNullOrEmpty()) {
            DexApiKeyManager(App.preferences).deviceId(
                Settings.Secure.getString(
                    applicationContext.contentResolver,
                    Settings.Secure.ANDROID_ID
                )
            )
        }
        // This follows the same write-once rule as the id, using the global DEVICE_NAME setting.
        if (DexApiKeyManager(App.preferences).deviceName().isNullOrEmpty())
            DexApiKeyManager(App.preferences).deviceName(
                Settings.Global.getString(
                    applicationContext.contentResolver,
                    Settings.Global.DEVICE_NAME
                )
            )
        askNotificationPermission()
    }

    private fun updateAppDialog(isUrgently: Boolean) {
        // An urgent update first forces the client graph and logs out of dex, so dex cannot go on
        // behind the dialog.
        if (isUrgently) {
            switchToClient()
            MainModule.jaltaToService.logoutDex()
        }
        val updateWarning =
            if (isUrgently) Translator.getString(R.string.app_update_alert) else Translator.getString(R.string.app_update_warning)
        val dialog = AlertDialog.Builder(this)
            .setTitle(Translator.getString(R.string.app_update_title))
            .setIcon(R.drawable.icon_warning_2_20)
            .setMessage(updateWarning)
            .setPositiveButton(Translator.getString(R.string.Update)) { dialog, _ ->
                dialog.dismiss()
                RateAppManager.openPlayMarket(this)
            }
            .setNegativeButton(Translator.getString(R.string.cancel)) { dialog, _ -> dialog.dismiss() }
            .create()
        // Either variant can be dismissed by back or an outside touch. Dismissing it only closes
        // the dialog and opens no store page.
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
    }

    fun switchToDex() {
        // Only an urgent flag blocks dex. For example, a value of false or null goes straight to
        // main_dex_graph, while true re-shows the urgent dialog, which also switches back to the
        // client graph.
        if (App.versionInterceptor.value == true) {
            updateAppDialog(true)
        } else {
            val fragment = supportFragmentManager.findFragmentById(R.id.fragmentContainerView)
            (fragment as NavHostFragment).navController.setGraph(R.navigation.main_dex_graph, intent.extras)
        }
    }

    fun switchToClient() {
        val fragment = supportFragmentManager.findFragmentById(R.id.fragmentContainerView)
        (fragment as NavHostFragment).navController.setGraph(R.navigation.main_graph, intent.extras)
    }

    private fun askNotificationPermission() {
        // POST_NOTIFICATIONS is a runtime permission only from Android 13, so earlier versions
        // skip the whole request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            when {
                ContextCompat.checkSelfPermission(
                    this, Manifest.permission.POST_NOTIFICATIONS
                ) == PackageManager.PERMISSION_GRANTED -> {
                }

                // This branch is reached after an earlier denial. The dialog cannot be cancelled
                // by back, and Yes both re-requests the permission and opens the app's
                // notification settings.
                ActivityCompat.shouldShowRequestPermissionRationale(
                    this, Manifest.permission.POST_NOTIFICATIONS
                ) -> {
                    val dialog = AlertDialog.Builder(this)
                        .setMessage(getString(R.string.notifications_permissions_are_disabled_turn_it_on))
                        .setCancelable(false)
                        .setPositiveButton(Translator.getString(R.string.Button_Yes)) { _, _ ->
                            requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                            openAppNotificationSettings()
                        }
                        .setNegativeButton(Translator.getString(R.string.Button_Cancel)) { _dialog, _ ->
                            _dialog.dismiss()
                        }
                    dialog.show()
                }

                else -> {
                    // This branch covers a first request or a case where no rationale is
                    // suggested. The outcome arrives in the requestPermissionLauncher callback.
                    requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                }
            }
        }
    }

    /**
     * Opens the system notification settings for this package, identified by EXTRA_APP_PACKAGE.
     */
    fun openAppNotificationSettings() {
        val intent = Intent().apply {
            action = Settings.ACTION_APP_NOTIFICATION_SETTINGS

            putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
        }
        startActivity(intent)
    }
}
