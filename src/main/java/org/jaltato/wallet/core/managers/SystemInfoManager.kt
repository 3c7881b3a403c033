package org.jaltato.wallet.core.managers

import android.content.Context
import android.content.pm.PackageManager
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG

/**
 * What the device offers for biometric confirmation, as the platform's BiometricManager and
 * package manager report it.
 */
class SystemInfoManager(private val context: Context) {

    /** Whether strong biometrics (a fingerprint, or another enrolled strong sensor) can be used now. */
    val biometricAuthSupported: Boolean
        get() = BiometricManager.from(context).canAuthenticate(BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS

    /** Whether the device has a face sensor and biometrics can be used now. */
    val biometricFaceAuthSupported: Boolean
        get() = context.packageManager.hasSystemFeature(PackageManager.FEATURE_FACE) &&
            BiometricManager.from(context).canAuthenticate(BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS
}
