package org.jaltato.wallet.modules.pin.unlock

import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

object BiometricPromptUtils {

    /**
     * A prompt on [activity] that hands a successful authentication to [processSuccess] and an
     * error code (BiometricPrompt.ERROR_*) to [processError]. A rejected finger is not an error:
     * the prompt stays open for another try.
     */
    fun createBiometricPrompt(
        activity: FragmentActivity,
        processSuccess: (BiometricPrompt.AuthenticationResult) -> Unit,
        processError: (Int) -> Unit
    ): BiometricPrompt {
        val callback = object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                processSuccess(result)
            }

            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                processError(errorCode)
            }
        }
        return BiometricPrompt(activity, ContextCompat.getMainExecutor(activity), callback)
    }
}
