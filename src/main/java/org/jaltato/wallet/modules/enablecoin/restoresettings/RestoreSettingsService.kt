package org.jaltato.wallet.modules.enablecoin.restoresettings

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.taldano.marketkit.models.BlockchainType
import io.taldano.marketkit.models.Token
import org.jaltato.wallet.core.Clearable
import org.jaltato.wallet.entities.Account
import org.jaltato.wallet.entities.AccountOrigin

/**
 * Approves the restore settings a token needs before its wallet is enabled. A Zcash wallet of a
 * restored account needs a birthday height; it is asked for through requestObservable and the
 * answer arrives through enter or cancel. Any other token is approved at once.
 */
class RestoreSettingsService(
    private val manager: RestoreSettingsManager,
    private val zcashBirthdayProvider: ZcashBirthdayProvider,
) : Clearable {

    data class TokenWithSettings(val token: Token, val settings: RestoreSettings)
    data class Request(val token: Token, val type: RequestType)
    enum class RequestType { BirthdayHeight }

    private val approveSettingsSubject = PublishSubject.create<TokenWithSettings>().toSerialized()
    private val rejectApproveSettingsSubject = PublishSubject.create<Token>().toSerialized()
    private val requestSubject = PublishSubject.create<Request>().toSerialized()

    val approveSettingsObservable: Observable<TokenWithSettings> get() = approveSettingsSubject
    val rejectApproveSettingsObservable: Observable<Token> get() = rejectApproveSettingsSubject
    val requestObservable: Observable<Request> get() = requestSubject

    /**
     * Approves the settings of [token] in [account]; settings already stored, or none needed,
     * are approved at once.
     */
    fun approveSettings(token: Token, account: Account? = null) {
        val needsBirthday = token.blockchainType == BlockchainType.Zcash
        if (!needsBirthday) {
            approveSettingsSubject.onNext(TokenWithSettings(token, RestoreSettings()))
            return
        }
        if (account != null && account.origin == AccountOrigin.Created) {
            val settings = RestoreSettings()
            settings.birthdayHeight = zcashBirthdayProvider.latestCheckpointHeight()
            approveSettingsSubject.onNext(TokenWithSettings(token, settings))
            return
        }
        if (account != null) {
            val existing = manager.settings(account, token.blockchainType)
            if (existing.birthdayHeight != null) {
                approveSettingsSubject.onNext(TokenWithSettings(token, existing))
                return
            }
        }
        if (requestSubject.hasObservers()) {
            requestSubject.onNext(Request(token, RequestType.BirthdayHeight))
        } else {
            // No screen can ask for the height: a restored wallet scans from Sapling activation.
            val settings = RestoreSettings()
            settings.birthdayHeight = ZcashBirthdayProvider.SAPLING_HEIGHT
            approveSettingsSubject.onNext(TokenWithSettings(token, settings))
        }
    }

    fun save(settings: RestoreSettings, account: Account, blockchainType: BlockchainType) {
        manager.save(settings, account, blockchainType)
    }

    /** The user's answer for [token]: a new wallet starts near the current block. */
    fun enter(config: ZCashConfig, token: Token) {
        val settings = RestoreSettings()
        if (config.restoreAsNew) {
            settings.birthdayHeight = zcashBirthdayProvider.latestCheckpointHeight()
        } else {
            val height = config.birthdayHeight?.trim()?.toLongOrNull()
            settings.birthdayHeight = maxOf(height ?: ZcashBirthdayProvider.SAPLING_HEIGHT, ZcashBirthdayProvider.SAPLING_HEIGHT)
        }
        approveSettingsSubject.onNext(TokenWithSettings(token, settings))
    }

    fun cancel(token: Token) {
        rejectApproveSettingsSubject.onNext(token)
    }

    override fun clear() = Unit
}
