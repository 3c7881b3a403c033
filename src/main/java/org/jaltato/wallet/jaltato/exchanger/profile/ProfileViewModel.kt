/*
 * Loads the exchanger profile and the user's sessions on the IO scheduler as soon as it is built,
 * and publishes them through LiveData, Compose state and one-shot events. Edits, avatar changes
 * and deletions each go through the network manager. Calls that need credentials first read the
 * stored API key. The profile cached by the initial load is the base for every edit. Session edits
 * and deletions reload the session list. Subscriptions kept in the composite disposable are
 * dropped when the view model is cleared.
 */
package org.jaltato.wallet.jaltato.exchanger.profile

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import io.taldano.core.SingleLiveEvent
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.Base64
import java.util.concurrent.TimeUnit
import org.jaltato.wallet.R
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.core.subscribeIO
import org.jaltato.wallet.jaltato.models.Avatar
import org.jaltato.wallet.jaltato.models.ProfileObj
import org.jaltato.wallet.jaltato.network.DexApiKeyManager
import org.jaltato.wallet.jaltato.network.DexNetworkManager

class ProfileViewModel(
    var networkManager: DexNetworkManager,
    var dexApiKeyMamager: DexApiKeyManager
) : ViewModel() {
    /**
     * Edit success carries the edited profile's id, or 0 when it had none.
     */
    val onEditDexSuccessLiveEvent = SingleLiveEvent<Int>()
    val onEditFailedLiveEvent = SingleLiveEvent<String>()
    /**
     * Carries the server's reply, or an empty string when no API key is stored.
     */
    val onDeletedLiveEvent = SingleLiveEvent<String>()
    val onDeletedFailedLiveEvent = SingleLiveEvent<String>()

    val avatarLiveData = MutableLiveData<String>()
    var nameLiveData = mutableStateOf("")
    /**
     * Last profile loaded in init. It stays a default ProfileObj until that load succeeds, so an
     * edit made earlier copies the default.
     */
    private var profileObj: ProfileObj = ProfileObj()
    var profileLiveData = mutableStateOf(ProfileObj())
    private val _onSessionObjs = MutableLiveData<List<SessionObj>>()
    val onSessionObjs: LiveData<List<SessionObj>> = _onSessionObjs
    val isRefreshingLiveData = MutableLiveData<Boolean>()
    private val disposables = CompositeDisposable()

    init {
        // A failed load is reported through the edit-failure event, the same channel that edits
        // use.
        disposables.add(networkManager.getDexExchangerInfo()
            .subscribeOn(Schedulers.io())
            .subscribe({
                Log.d("ProfileViewModel", "${it.timestamp}")
                profileObj = it
                // When the profile has no avatar, avatarLiveData is left without a value.
                if (it.avatar != null) {
                    avatarLiveData.postValue(it.photo())
                }
                nameLiveData.value = "${it.name}"
                profileLiveData.value = it
            }, {
                Log.e("ProfileViewModel", "${it.localizedMessage}")
                onEditFailedLiveEvent.postValue(it.localizedMessage)
            }))


        // Sessions are requested alongside the profile, not after it.
        getUserSessions()
        Log.e("ProfileViewModel", "${App.walletManager.activeWallets}")
    }

    /** Pull to refresh: reads the sessions again; the indicator clears when they arrive. */
    fun refresh() {
        // setValue must run on the main thread. The flag is cleared in getUserSessions on both
        // success and error.
        isRefreshingLiveData.value = true
        getUserSessions()
    }

    /** Saves [name] as the exchanger's name. */
    fun saveProfile(name: String) {
        editDexExchanger(name, null)
    }

    fun editDexExchanger(name: String, avatar: String?) {
        // The id is read before the request, so the success event reports the id of the profile
        // that was copied.
        val id: Int? = profileObj.id
        // Replaces the name and clears the sixth and seventh profile fields
        val newProfileObj = profileObj.copy(
            profileObj.component1(),
            name,
            profileObj.component3(),
            profileObj.component4(),
            profileObj.component5(),
            null,
            null
        )
        newProfileObj.timestamp = System.currentTimeMillis()
        networkManager.editDexExchanger(newProfileObj)
            .subscribeIO({
                onEditDexSuccessLiveEvent.postValue(id ?: 0)
            }, {
                onEditFailedLiveEvent.postValue(it.localizedMessage)
            })
    }

    @SuppressLint("NewApi")
    private fun encodeImage(context: Context, uri: Uri): String {
        // Returns an empty string when the content cannot be read. setImage treats that as nothing
        // to upload.
        return readBytes(uri, context)?.let { Base64.getEncoder().encodeToString(it) } ?: ""
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1. It returns null if opening
     * throws IOException, if the resolver gives no stream, or if a read fails. The finally block
     * closes both streams only once the stream has been opened.
     */
    private fun readBytes(uri: Uri, context: Context): ByteArray? {
        val inputStream = try {
            context.contentResolver.openInputStream(uri)
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        }
        if (inputStream == null) return null
        val byteBuffer = ByteArrayOutputStream()
        val bufferSize = 1024
        val buffer = ByteArray(bufferSize)

        try {
            var len = inputStream.read(buffer)
            while (len != -1) {
                byteBuffer.write(buffer, 0, len)
                len = inputStream.read(buffer)
            }
            return byteBuffer.toByteArray()
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        } finally {
            inputStream.close()
            byteBuffer.close()
        }
    }

    fun setImage(
        context: Context,
        path: Uri?,
    ) {
        // Does nothing when no Uri is given, no API key is stored or the image cannot be read.
        path?.let { uri ->
            dexApiKeyMamager.loadDexApiKey()?.let {
                var avatar = Avatar()
                avatar.timestamp = System.currentTimeMillis()
                // return@let leaves the inner block, so an unreadable image sends no request.
                avatar.avatar = encodeImage(context, uri).takeIf { it.isNotEmpty() } ?: return@let
                disposables.add(networkManager.saveAvatar(it, avatar)
                    .subscribeOn(Schedulers.io())
                    .subscribe({
                        Log.d("saveAvatar", it)
                        // The reply loses its first and last characters before being appended to
                        // the base URL and "public/avatar/". For example, "\"a.png\"" becomes
                        // a.png.
                        avatarLiveData.postValue(
                            Translator.getString(R.string.BASE_URL) +
                                "public/avatar/" +
                                it.drop(1).dropLast(1)
                        )
                    }, {
                        Log.e("saveAvatar", "${it.localizedMessage}")
                        onEditFailedLiveEvent.postValue(it.localizedMessage)
                    }))
            }
        }
    }

    fun getUserSessions() {
        disposables.add(networkManager.getUserSessions()
            .subscribeOn(Schedulers.io())
            .subscribe({
                // A session is marked current when its deviceId contains this device's id. When no
                // device id is stored, every session gets null.
                val deviceId = dexApiKeyMamager.deviceId()
                _onSessionObjs.postValue(
                    it.map { session ->
                        session.current = deviceId?.let { session.deviceId.contains(deviceId) }
                        session
                    }.sortedBy { it.current }.reversed()
                )
                isRefreshingLiveData.postValue(false)
                Log.e("getUserSessions", "${Gson().toJson(it)}")
            }, {
                isRefreshingLiveData.postValue(false)
                Log.e("getUserSessions", "ERROR:" + it.localizedMessage)
            }))
    }

    /**
     * With no stored key, the deleted event fires with an empty string and no request is made.
     */
    fun deleteExchanger() {
        dexApiKeyMamager.loadDexApiKey()?.let {
            disposables.add(networkManager.deleteExchanger(it)
                .subscribeOn(Schedulers.io())
                .subscribe({
                    onDeletedLiveEvent.postValue(it)
                }, {
                    onDeletedFailedLiveEvent.postValue(it.localizedMessage)
                }))
        } ?: run {
            onDeletedLiveEvent.postValue("")
        }
    }

    fun deletePhoto() {
        dexApiKeyMamager.loadDexApiKey()?.let {
            disposables.add(networkManager.deleteAvatar(it)
                .subscribeOn(Schedulers.io())
                .subscribe({
                    // An empty string tells observers the avatar is gone.
                    avatarLiveData.postValue("")
                }, {
                    onDeletedFailedLiveEvent.postValue(it.localizedMessage)
                }))
        }
    }

    fun editSessionObj(value: SessionObj) {
        // On success the whole list is reloaded. Failures go through the delete-failure event.
        disposables.add(networkManager.editSessionName(value)
            .subscribeOn(Schedulers.io())
            .subscribe({
                getUserSessions()
            }, {
                onDeletedFailedLiveEvent.postValue(it.localizedMessage)
            }))
    }

    fun deleteSessionById(value: SessionObj) {
        // value.id must be non-null, or this throws before any request is made. The success result
        // is held back five seconds before the list is reloaded.
        disposables.add(networkManager.deleteSessionById(value.id!!)
            .subscribeOn(Schedulers.io())
            .delay(5, TimeUnit.SECONDS)
            .subscribe({
                Log.e("deleteSessionById", "deleteSessionById:$it")
                getUserSessions()
            }, {
                Log.e("deleteSessionById", "deleteSessionById:${it.localizedMessage}")
                onDeletedFailedLiveEvent.postValue(it.localizedMessage)
            }))
    }

    override fun onCleared() {
        // Disposes every held subscription so their callbacks stop posting once the view model is
        // gone.
        disposables.clear()
        super.onCleared()
    }
}
