/*
 * Backs a screen that lists the pending multisig transactions of one selected address and lets the
 * user sign or decline them. setAddressObj must be called, and its posted value delivered, before
 * onRefresh, because the fetch asserts that the address id is non-null. Signing derives the
 * private key from the active account's mnemonic, signs every sighash of the transaction, and
 * submits the resulting list. Both sign and decline refresh the list on success. Requests are
 * keyed by the mnemonic's sha3_256Key() and run on the IO scheduler.
 */
package org.jaltato.wallet.jaltato.multisig.views

import android.util.Log
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.taldano.core.SingleLiveEvent
import io.reactivex.schedulers.Schedulers
import org.jaltato.wallet.R
import org.jaltato.wallet.core.IAccountManager
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.jaltato.multisig.network.MultiSigManager
import org.jaltato.wallet.jaltato.multisig.network.models.multisig.AddressObj
import org.jaltato.wallet.jaltato.multisig.network.models.multisig.TransactionObj
import org.jaltato.wallet.jaltato.multisig.network.models.multisig.TransactionStatus
import org.jaltato.wallet.jaltato.multisig.utils.Sign
import org.jaltato.wallet.jaltato.multisig.utils.bip.BIP39KeyPair
import org.jaltato.wallet.entities.AccountType

class MultisigTransactionViewModel(
    accountManager: IAccountManager,
    private val multiSigManager: MultiSigManager
) : ViewModel() {

    val onSuccessLiveEvent = SingleLiveEvent<String>()
    val onFailedLiveEvent = SingleLiveEvent<String>()
    val transitionIDs = mutableStateOf(listOf<TransactionObj>())
    val addressObj = MutableLiveData<AddressObj?>()
    /**
     * As with mnemonicHash, construction throws unless the active account is a mnemonic account.
     */
    private val mnemonic =
        accountManager.activeAccount?.type.let { (it as AccountType.Mnemonic).words }
    private val mnemonicHash =
        accountManager.activeAccount?.type.let { (it as AccountType.Mnemonic).sha3_256Key() }
    private val _isRefreshing = MutableLiveData(false)
    val isRefreshing: LiveData<Boolean> = _isRefreshing

    private fun transitionIDs() {
        // The id assertion throws unless setAddressObj's value has already arrived. For example,
        // three results with one pending leave a one-item list.
        multiSigManager.transaction(mnemonicHash!!, addressObj.value?.id!!)
            .subscribeOn(Schedulers.io())
            .subscribe(
                { result ->
                    // Only pending transactions are shown
                    transitionIDs.value =
                        result.filter { it.status?.value == TransactionStatus.Status.PENDING }
                    _isRefreshing.postValue(false)
                },
                { t ->
                    _isRefreshing.postValue(false)
                    onFailedLiveEvent.postValue(t.localizedMessage)
                    Log.d("MultisigImpl", "" + t.localizedMessage)
                }
            )
    }

    fun onRefresh() {
        // Skips the call while a fetch is marked in progress; both outcomes of transitionIDs clear
        // the flag again.
        if (_isRefreshing.value != null && _isRefreshing.value == true)
            return
        _isRefreshing.postValue(true)
        transitionIDs()
        Log.e("111111", "publicKey:" + BIP39KeyPair(mnemonic).publicKey())
        Log.e("111111", "mnemonicHash set:" + (mnemonicHash != null))
    }

    /**
     * Derives a fresh key pair from the mnemonic on every call.
     */
    fun getPrivKey() = BIP39KeyPair(mnemonic).privateKey()

    fun transactionSign(transaction: TransactionObj) {
        val privKey = BIP39KeyPair(mnemonic).privateKey()
        val publicKey = BIP39KeyPair(mnemonic).publicKey()
        // Each sighash is signed in order with the private key, and a null result becomes an empty
        // string. Two sighashes therefore always give two entries, for example a signature
        // followed by an empty string.
        val signHashes = transaction.sigHashes!!.map { sigHash -> Sign(sigHash, privKey)() ?: "" }

        Log.e("111111", "mnemonicHash set:" + (mnemonicHash != null))
        Log.e("111111", "transaction.id!!:" + transaction.id!!)
        Log.e("111111", "signHashes:" + transaction.sigHashes)
        Log.e("111111", "sign:" + signHashes)
        Log.e("111111", "publicKey:" + publicKey)
        multiSigManager.transactionSign(
            mnemonicHash!!,
            transaction.id!!,
            signHashes
        )
            .subscribeOn(Schedulers.io())
            .subscribe(
                { response ->
                    Log.e("111111 TX", ":" + response);
                    // The message is the translated signed text plus the server response, after
                    // which the pending list is reloaded.
                    onSuccessLiveEvent.postValue(Translator.getString(R.string.signed) + " " + response);
                    onRefresh()
                },
                { t ->
                    onFailedLiveEvent.postValue(t.localizedMessage)
                    Log.d("MultisigImpl", "" + t.localizedMessage)
                }
            )
    }

    fun transactionDecline(transaction: TransactionObj) {
        // Declining needs no keys; only the mnemonic hash and the transaction id are passed.
        multiSigManager.transactionDecline(mnemonicHash!!, transaction.id!!)
            .subscribeOn(Schedulers.io())
            .subscribe(
                { response ->
                    onSuccessLiveEvent.postValue(Translator.getString(R.string.cancel) + " " + response)
                    onRefresh()
                },
                { t ->
                    onFailedLiveEvent.postValue(t.localizedMessage)
                    Log.d("111111", "" + t.message)
                    Log.d("MultisigImpl", "" + t.localizedMessage)
                }
            )
    }

    fun setAddressObj(item: AddressObj) {
        // The value is posted, so it reaches addressObj later on the main thread, and a refresh
        // called right afterwards may not see it.
        addressObj.postValue(item)
    }
}
