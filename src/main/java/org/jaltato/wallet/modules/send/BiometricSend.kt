/*
 * Puts a send action behind biometric confirmation, or lets it straight through when biometric
 * sending is turned off or the device reports neither fingerprint nor face support. Each
 * composition reads these flags from App. It then either fires onSuccess once or shows
 * BiometricPromptDialog, which passes success on and sends lockout errors to onError and a
 * disabled-biometrics dialog. biometricType sorts the hardware by package-manager features and is
 * used here only for logging.
 */
package org.jaltato.wallet.modules.send

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import androidx.biometric.BiometricPrompt
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.fragment.app.FragmentActivity
import org.jaltato.wallet.R
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.modules.pin.ui.BiometricDisabledDialog
import org.jaltato.wallet.modules.pin.ui.BiometricPromptDialog

@Composable
fun BiometricSend(onSuccess: () -> Unit, onError: (String) -> Unit) {

    val biometricFingerAuthSupported = App.systemInfoManager.biometricAuthSupported
    val biometricFaceAuthSupported = App.systemInfoManager.biometricFaceAuthSupported
    var showBiometricDisabledDialog by remember {
        mutableStateOf(false)
    }

    // The cast requires the host context to be a FragmentActivity, otherwise the !! throws.
    val currentActivity = (LocalContext.current as? FragmentActivity)!!


    val applicationContext = currentActivity.applicationContext

    Log.e("FINGERPRINT","biometricType " + biometricType(applicationContext).name)
    Log.e("FINGERPRINT","biometricFingerAuthSupported " + biometricFingerAuthSupported)
    Log.e("FINGERPRINT","biometricFaceAuthSupported " + biometricFaceAuthSupported)

    // On this pass-through branch, LaunchedEffect(Unit) calls onSuccess once after the first
    // composition rather than during it, and later recompositions do not call it again.
    if (!App.localStorage.biometricSendEnabled || (!biometricFingerAuthSupported && !biometricFaceAuthSupported)) {
        LaunchedEffect(Unit) {
            onSuccess()
        }
    } else {
        val onBiometricAuthSuccess = remember(onSuccess) {
            { result: BiometricPrompt.AuthenticationResult ->
                Log.e("FINGERPRINT","BiometricPromptDialog:onSuccess " + result.authenticationType)
                onSuccess()
            }
        }
        val onBiometricAuthError = remember(
            showBiometricDisabledDialog,
            onError
        ) {
            { errorCode: Int ->
                Log.e("FINGERPRINT","FINGERPRINT:" + errorCode)
                // Only ERROR_LOCKOUT is handled. Any other code is logged and otherwise ignored,
                // so neither callback fires for it.
                if (errorCode == BiometricPrompt.ERROR_LOCKOUT) {
                    showBiometricDisabledDialog = true

                    onError(Translator.getString(
                            R.string.Unlock_Incorrect
                        )
                    )
                }
            }
        }

        // Face mode is chosen only when fingerprint is unsupported. With fingerprint=false and
        // face=true, byFaceId is true; with both true, it is false.
        BiometricPromptDialog(
            byFaceId = !biometricFingerAuthSupported,
            onSuccess = onBiometricAuthSuccess,
            onError = onBiometricAuthError,
        )

        if (showBiometricDisabledDialog) {
            val onDismiss = remember(showBiometricDisabledDialog) {
                { showBiometricDisabledDialog = false }
            }
            BiometricDisabledDialog(onDismiss)
        }
    }
}

/**
 * Checks features in a fixed order, so a device that declares both face and fingerprint is
 * reported as Face.
 */
fun biometricType(context: Context): BiometricType {
    val packageManager = context.applicationContext.packageManager
    return when {
        packageManager.hasSystemFeature(PackageManager.FEATURE_FACE) -> BiometricType.Face
        packageManager.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT) -> BiometricType.Fingerprint
        packageManager.hasSystemFeature(PackageManager.FEATURE_IRIS) -> BiometricType.Iris
        else -> BiometricType.None
    }
}
