/*
 * Works out the KYC state through the network manager and hands a KycObj to the callback, saving
 * any server status through the API key manager. With validation on, it asks whether KYC is
 * enabled and only then calls initKyc. When the check is skipped or disabled, the callback gets
 * KycObj(true); any failure gives KycObj(false). Support chat data comes from a single request
 * whose result is relayed on the main thread.
 */
package org.jaltato.wallet.jaltato.kyc

import android.util.Log
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.jaltato.wallet.core.subscribeIO
import org.jaltato.wallet.jaltato.exchange.otc.network.models.MyErrorMessage
import org.jaltato.wallet.jaltato.models.ProfileObj
import org.jaltato.wallet.jaltato.models.kyc.KycObj
import org.jaltato.wallet.jaltato.network.DexApiKeyManager
import org.jaltato.wallet.jaltato.network.DexNetworkManager

class KycManager constructor(
    private val dexApiKeyManager: DexApiKeyManager,
    private val networkManager: DexNetworkManager
) : IKycManager {

    /**
     * Constant true, so the disabled branch below is never taken.
     */
    val kycEnabled = true

    override fun updateKyc(validation: Boolean, callback: (KycObj) -> Unit) {
        if (validation) {
            if (kycEnabled) {
                // The enable check runs on an IO thread and its result is handled on the main
                // thread, where initKyc is then started.
                networkManager.isKycEnabled()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ kycStatus ->
                        Log.e("isKycEnabled", "" + kycStatus.isKycEnabled)
                        if (kycStatus.isKycEnabled) {
                            networkManager.initKyc()
                                .subscribeIO({ kycObj ->
                                    kycObj.status?.let { status ->
                                        Log.e("initKyc", "" + status)
                                        // Only a non-null status is saved, but the callback
                                        // receives kycObj either way.
                                        dexApiKeyManager.saveKycKey(status)
                                    }
                                    callback.invoke(kycObj)
                                }, { error ->
                                    Log.e("initKyc", "" + error.localizedMessage)
                                    if (error is MyErrorMessage)
                                        // A MyErrorMessage with code 400 is stored as DECLINED.
                                        // Other errors leave the saved key unchanged, and every
                                        // failure still reports KycObj(false).
                                        if (error.code == 400) {
                                            Log.e("initKyc error", "" + error.code)
                                            dexApiKeyManager.saveKycKey("DECLINED")
                                        }
                                    callback.invoke(KycObj(false))
                                })
                        } else {
                            callback.invoke(KycObj(true))
                        }
                    }, {
                        // A failed enable check never reaches initKyc and saves nothing.
                        callback.invoke(KycObj(false))
                    })
            } else {
                callback.invoke(KycObj(true))
            }
        } else {
            callback.invoke(KycObj(true))
        }
    }

    /**
     * Success goes to callback and errors go to throwable, both on the main thread.
     */
    override fun supportChatData(callback: (ProfileObj) -> Unit, throwable: (Throwable) -> Unit) {
        networkManager.getDexExchangerInfo()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                callback.invoke(it)
            }, {
                throwable.invoke(it)
            })
    }

}
