package org.jaltato.wallet.core

import org.jaltato.wallet.jaltato.models.exchanger.ExchangerSettingCache
import org.jaltato.wallet.jaltato.models.exchanger.ExchangerSettingObj

/**
 * The exchanger's pair settings as last confirmed on this device, to tell when the server copy
 * has changed.
 */
interface IDexSettingsPairStorage {
    fun load(id: Int): ExchangerSettingCache?
    fun save(setting: ExchangerSettingObj)
    fun delete(id: Int)
    fun activeOff(id: Int)
    fun errorCalculate(id: Int)
}
