/*
 * Creates a fresh observable flag, starting false, for image dialog visibility on every call.
 */
package org.jaltato.wallet.jaltato.kyc.support

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object ImageDialogStateFactory : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> {
        return mutableStateOf(false)
    }
}
