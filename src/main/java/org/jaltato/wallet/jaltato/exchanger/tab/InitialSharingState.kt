/*
 * State factory that creates a new mutable boolean state on each call, seeded from the setting's
 * active flag at that moment.
 */
package org.jaltato.wallet.jaltato.exchanger.tab

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import org.jaltato.wallet.jaltato.models.exchanger.ExchangerSettingObj

internal class InitialSharingState(
    private val setting: ExchangerSettingObj,
) : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(setting.active)
}
