/*
 * Singleton factory that builds a new RestoreSettingsService from the app's restore settings
 * manager and Zcash birthday provider each time it is invoked.
 */
package org.jaltato.wallet.jaltato.exchanger

import org.jaltato.wallet.core.App
import org.jaltato.wallet.modules.enablecoin.restoresettings.RestoreSettingsService

@Suppress("PrivateName")
private object RestoreSettingsServiceFactory : () -> RestoreSettingsService {
    override fun invoke(): RestoreSettingsService = RestoreSettingsService(
        App.restoreSettingsManager, App.zcashBirthdayProvider
    )
}
