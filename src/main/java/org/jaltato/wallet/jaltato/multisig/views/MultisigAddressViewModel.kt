/*
 * Holds the state of a screen that creates, lists and deletes multisig addresses on a remote
 * service, keyed by the active account mnemonic's sha3_256Key(). Each create request sends the
 * chosen total and minimum signature counts together with the public key derived from the
 * mnemonic. Calls run on the IO scheduler and report through one-shot success and failure events.
 * Constructing the view model starts a refresh, and subscriptions are disposed when it is cleared.
 */
package org.jaltato.wallet.jaltato.multisig.views

import android.util.Log
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.taldano.core.SingleLiveEvent
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import org.jaltato.wallet.core.IAccountManager
import org.jaltato.wallet.jaltato.multisig.network.MultiSigManager
import org.jaltato.wallet.jaltato.multisig.network.models.multisig.AddressBody
import org.jaltato.wallet.jaltato.multisig.network.models.multisig.AddressObj
import org.jaltato.wallet.jaltato.multisig.utils.bip.BIP39KeyPair
import org.jaltato.wallet.entities.AccountType

class MultisigAddressViewModel(
        accountManager: IAccountManager,
        private val multiSigManager: MultiSigManager
) : ViewModel() {

    val onSuccessLiveEvent = SingleLiveEvent<String>()
    val onFailedLiveEvent = SingleLiveEvent<String>()
    val totalSignatures = mutableStateOf(3)
    val minimumSignatures = mutableStateOf(2)
    val addressUUIDs = mutableStateOf(listOf<AddressObj>())
    private val _isRefreshing = MutableLiveData(false)
    val isRefreshing: LiveData<Boolean> = _isRefreshing
    private val disposables = CompositeDisposable()

    /**
     * Both mnemonic fields cast the active account type, so construction throws when there is no
     * active account or it is not a mnemonic account.
     */
    private val mnemonic = accountManager.activeAccount?.type.let { (it as AccountType.Mnemonic).words }
    private val mnemonicHash = accountManager.activeAccount?.type.let { (it as AccountType.Mnemonic).sha3_256Key() }
    private val bip39 = BIP39KeyPair(mnemonic)
    /**
     * Computed once here and reused for every create request.
     */
    private var pubKey = bip39.publicKey()

    init {
        onRefresh()
    }

    fun create() {
        val addressBody = AddressBody()
        // The defaults give a 2-of-3 address: the total of 3 goes into of and the minimum of 2
        // into out.
        addressBody.of = totalSignatures.value
        addressBody.out = minimumSignatures.value
        addressBody.pubKey = pubKey

        // On success, this refetches the list by calling addressIds directly, which bypasses the
        // refreshing guard and does not set the flag.
        disposables.add(multiSigManager.addressCreate(mnemonicHash!!, addressBody)
                .subscribeOn(Schedulers.io())
                .subscribe(
                        { result -> onSuccessLiveEvent.postValue("Multisign address: " + result); addressIds() },
                        { t ->
                            onFailedLiveEvent.postValue(t.localizedMessage)
                            Log.d("CypherManagerImpl", "" + t.localizedMessage)
                        }
                ))
    }


    fun delete(addressId: String) {
        // A successful delete reloads through onRefresh, so that reload is skipped while another
        // fetch is marked in progress.
        disposables.add(multiSigManager.addressDelete(mnemonicHash!!, addressId)
                .subscribeOn(Schedulers.io())
                .subscribe(
                        { result -> onSuccessLiveEvent.postValue("Delete address ID: " + result); onRefresh() },
                        { t ->
                            onFailedLiveEvent.postValue(t.localizedMessage)
                            Log.d("CypherManagerImpl", "" + t.localizedMessage)
                        }
                ))
    }


    /**
     * Both outcomes clear the refreshing flag, and only a failure posts a failed event.
     */
    private fun addressIds() {
        disposables.add(multiSigManager.address(mnemonicHash!!)
                .subscribeOn(Schedulers.io())
                .subscribe(
                        { result -> _isRefreshing.postValue(false); addressUUIDs.value = result },
                        { t ->
                            onFailedLiveEvent.postValue(t.localizedMessage)
                            _isRefreshing.postValue(false)
                            Log.d("CypherManagerImpl", "" + t.localizedMessage)
                        }
                ))

    }

    fun onRefresh() {
        // Returns early while a fetch is marked in progress, so overlapping list requests are
        // avoided.
        if (_isRefreshing.value != null && _isRefreshing.value == true)
            return

        _isRefreshing.postValue(true)
        addressIds()
    }

    override fun onCleared() {
        // Disposes pending subscriptions so that no callback runs after the view model is cleared.
        disposables.clear()
        super.onCleared()
    }
}
