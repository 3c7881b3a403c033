package org.jaltato.wallet.modules.settings.main

import android.os.Build
import android.util.Log
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.taldano.hdwalletkit.Curve
import io.taldano.hdwalletkit.HDWallet
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.launch
import org.jaltato.wallet.R
import org.jaltato.wallet.core.IAccountManager
import org.jaltato.wallet.core.managers.CurrencyManager
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.core.subscribeIO
import org.jaltato.wallet.entities.AccountType
import org.jaltato.wallet.entities.Currency
import org.jaltato.wallet.jaltato.kyc.IKycManager
import org.jaltato.wallet.jaltato.models.PublicAuth
import org.jaltato.wallet.jaltato.multisig.utils.bip.ECKey
import org.jaltato.wallet.jaltato.network.DexApi
import org.jaltato.wallet.jaltato.network.DexApiKeyManager
import org.jaltato.wallet.jaltato.network.DexNetworkManager
import org.jaltato.wallet.modules.walletconnect.storage.WC2SessionDao
import org.jaltato.wallet.modules.walletconnect.version2.WC2Manager

class MainSettingsViewModel(
    private val kycManager: IKycManager,
    private val dexApiKeyManager: DexApiKeyManager,
    private val networkManager: DexNetworkManager,
    private val wc2Manager: WC2Manager,
    private val sessionDao: WC2SessionDao,
    private val accountManager: IAccountManager,
    private val currencyManager: CurrencyManager,
    val appVersion: String,
    val companyWebPage: String,
) : ViewModel() {

    private val disposables = CompositeDisposable()

    private val _onUpdate: MutableState<Int> = mutableStateOf(0)
    /** Changes each time the stored KYC status may have changed, so the KYC row is read again. */
    val onUpdate: State<Int> = _onUpdate

    /**
     * True while the active account has not been backed up; read again each time the screen
     * observes it, so a backup or another active account shows on return.
     */
    val manageWalletShowAlertLiveData: LiveData<Boolean> =
        object : LiveData<Boolean>() {
            override fun onActive() {
                value = accountManager.activeAccount?.isBackedUp == false
            }
        }

    // The app keeps no PIN or terms state yet, so neither row has anything to warn about.
    val securityCenterShowAlertLiveData: LiveData<Boolean> = MutableLiveData(false)
    val aboutAppShowAlertLiveData: LiveData<Boolean> = MutableLiveData(false)

    private val _wcCounterLiveData = MutableLiveData<MainSettingsModule.CounterType?>()
    val wcCounterLiveData: LiveData<MainSettingsModule.CounterType?> = _wcCounterLiveData

    private val _baseCurrencyLiveData = MutableLiveData(currencyManager.baseCurrency)
    val baseCurrencyLiveData: LiveData<Currency> = _baseCurrencyLiveData

    val languageLiveData: LiveData<String> = MutableLiveData(currentLanguage())

    init {
        disposables.add(currencyManager.baseCurrencyUpdatedObservable.subscribe { _baseCurrencyLiveData.postValue(it) })
        viewModelScope.launch {
            wc2Manager.pendingRequests.collect { updateWcCounter() }
        }
    }

    /**
     * The WalletConnect row counts the requests waiting for an answer, or else the active
     * account's sessions; with neither it shows no count.
     */
    fun updateWcCounter() {
        val requests = wc2Manager.pendingRequests.value
        val sessions = sessionDao.getAll().count { it.accountId == accountManager.activeAccount?.id }
        _wcCounterLiveData.postValue(
            if (requests.isNotEmpty()) MainSettingsModule.CounterType.PendingRequestCounter(requests.size)
            else if (sessions > 0) MainSettingsModule.CounterType.SessionCounter(sessions)
            else null
        )
    }

    fun getWalletConnectSupportState(): WC2Manager.SupportState = wc2Manager.getWalletConnectSupportState()

    /** Asks the backend for the KYC status; the manager stores it, and the KYC row is read again. */
    fun updateKYC() {
        // The manager may answer on a background thread; the state is changed on the main one.
        kycManager.updateKyc(true) {
            viewModelScope.launch { _onUpdate.value = _onUpdate.value + 1 }
        }
    }

    /**
     * The KYC row from the stored status: its text, whether it is the blue "start" prompt, and
     * whether a click has to offer the subscription first (the backend declined the KYC request).
     */
    fun initKycLabel(): Triple<String, Boolean, Boolean> {
        val status = dexApiKeyManager.loadKycKey()
        return when {
            status.isNullOrBlank() ->
                Triple(Translator.getString(R.string.kyc_required_start_kyc), true, false)
            status.equals(DECLINED, ignoreCase = true) ->
                Triple(Translator.getString(R.string.kyc_required_start_kyc), true, true)
            else ->
                Triple(status.lowercase(Locale.ROOT).replace('_', ' ').replaceFirstChar { it.uppercase() }, false, false)
        }
    }

    /** The address of the KYC form for this account. */
    fun initKycUrl(): Single<String> = networkManager.apiKycForm()

    /**
     * Signs in to the backend again with a new session key (the old one was refused), then reads
     * the KYC status anew.
     */
    fun reconnect() {
        val account = accountManager.activeAccount ?: return
        val mnemonic = account.type as? AccountType.Mnemonic ?: return

        val wallet = HDWallet(mnemonic.seed, 607, HDWallet.Purpose.BIP44, Curve.Secp256K1)
        val masterKey = wallet.privateKey("")

        val sessionKey = ECKey()
        val sessionPublicKey = sessionKey.pubKey.hex()
        val sessionPrivateKey = sessionKey.privKey.toString(16).padStart(64, '0')
        val signature = DexApi.validate.sign(
            sessionPublicKey.toByteArray(Charsets.UTF_8),
            masterKey.privKeyBytes
        )?.hex() ?: ""
        dexApiKeyManager.saveSessionKeyPair(sessionPrivateKey, sessionPublicKey)

        val deviceId = dexApiKeyManager.deviceId()
            ?: UUID.randomUUID().toString().also { dexApiKeyManager.deviceId(it) }
        val deviceName = dexApiKeyManager.deviceName()
            ?: Build.MODEL.orEmpty().also { dexApiKeyManager.deviceName(it) }

        val publicAuth = PublicAuth(
            mnemonic.sha3_256Key(),
            masterKey.pubKey.hex(),
            deviceId,
            deviceName,
            sessionPublicKey,
            signature
        )
        disposables.add(networkManager.publicAuth(publicAuth).subscribeIO({ auth ->
            dexApiKeyManager.saveDexPublicAuth(auth.apiKey ?: "")
            updateKYC()
        }, { error ->
            Log.e("MainSettingsViewModel", "reconnect: ${error.localizedMessage}")
        }))
    }

    override fun onCleared() {
        disposables.clear()
    }

    private fun ByteArray.hex(): String = joinToString("") { "%02x".format(it.toInt() and 0xff) }

    // The language the app is shown in, named in that language.
    private fun currentLanguage(): String {
        val appLocales = AppCompatDelegate.getApplicationLocales()
        val locale = if (appLocales.isEmpty) Locale.getDefault() else appLocales[0] ?: Locale.getDefault()
        return locale.getDisplayLanguage(locale).replaceFirstChar { it.titlecase(locale) }
    }

    companion object {
        private const val DECLINED = "DECLINED"
    }
}
