/*
 * Creates a new Compose state flag for the image dialog, starting closed.
 */
package org.jaltato.wallet.jaltato.chat

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object ImageDialogStateFactory : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
