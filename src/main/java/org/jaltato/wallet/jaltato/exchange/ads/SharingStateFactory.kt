/*
 * Factory that creates a mutable state seeded from the setting's active flag; each call makes a
 * new, independent state object.
 */
package org.jaltato.wallet.jaltato.exchange.ads

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import org.jaltato.wallet.jaltato.models.exchanger.ExchangerSettingObj

class SharingStateFactory(
    private val setting: ExchangerSettingObj,
) : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> {
        return mutableStateOf(setting.active)
    }
}
