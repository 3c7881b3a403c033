/*
 * Shows the system biometric prompt once when composed, choosing prompt options from byFaceId and
 * passing the outcome to onSuccess or onError through BiometricPromptUtils.
 */
package org.jaltato.wallet.modules.pin.ui

import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG
import androidx.biometric.BiometricManager.Authenticators.DEVICE_CREDENTIAL
import androidx.biometric.BiometricPrompt
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.FragmentActivity
import org.jaltato.wallet.R
import org.jaltato.wallet.modules.pin.unlock.BiometricPromptUtils

@Composable
fun BiometricPromptDialog(
    byFaceId: Boolean = false,
    onSuccess: (BiometricPrompt.AuthenticationResult) -> Unit,
    onError: (Int) -> Unit
) {
    val promptInfo = BiometricPrompt.PromptInfo.Builder()
        .setTitle(stringResource(R.string.BiometricAuth_DialogTitle))
        .let { bioDialog ->
            if (byFaceId) {
                // Allowing DEVICE_CREDENTIAL lets the device PIN or pattern stand in, and the
                // library then forbids a negative button, so none is set.
                bioDialog.setAllowedAuthenticators(BIOMETRIC_STRONG or DEVICE_CREDENTIAL)
            } else {
                // Without device credential, the library requires negative button text, and
                // build() throws if it is missing.
                bioDialog.setConfirmationRequired(false)
                    .setNegativeButtonText(stringResource(R.string.Button_Cancel))
            }
        }.build()

    val activity = LocalContext.current as? FragmentActivity

    // The !! throws NullPointerException when the hosting context is not a FragmentActivity.
    val biometricPrompt = activity?.let {
        BiometricPromptUtils.createBiometricPrompt(
            activity = it,
            processSuccess = onSuccess,
            processError = onError
        )
    }!!

    // Keyed on Unit, so authentication starts once when this enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        biometricPrompt.authenticate(promptInfo)
    }
}
