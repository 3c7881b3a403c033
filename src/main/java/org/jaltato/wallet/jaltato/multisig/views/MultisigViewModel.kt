/*
 * Loads the multisig addresses and pending transactions of the active mnemonic account and
 * publishes them as LiveData for the screen. onRefresh fetches the address list, passes each
 * address through getAddressBalanceObj and then getFullPriceObj in turn, and posts the enriched
 * list. addressSign registers the account's BIP39 public key for one address and refreshes again
 * when that succeeds. wallet turns a single address into a Wallet entity. Every subscription is
 * added to one CompositeDisposable, which onCleared clears.
 */
package org.jaltato.wallet.jaltato.multisig.views

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.taldano.bitcoincore.utils.Base58AddressConverter
import io.taldano.bitcoinkit.MainNet
import io.taldano.core.SingleLiveEvent
import io.taldano.marketkit.models.Blockchain
import io.taldano.marketkit.models.BlockchainType
import io.taldano.marketkit.models.Coin
import io.taldano.marketkit.models.CoinPrice
import io.taldano.marketkit.models.Token
import io.taldano.marketkit.models.TokenType
import io.taldano.marketkit.providers.HsProvider
import io.taldano.marketkit.providers.RetrofitUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.IAccountManager
import org.jaltato.wallet.core.managers.CurrencyManager
import org.jaltato.wallet.jaltato.multisig.network.MultiSigManager
import org.jaltato.wallet.jaltato.multisig.network.models.multisig.AddressBody
import org.jaltato.wallet.jaltato.multisig.network.models.multisig.AddressObj
import org.jaltato.wallet.jaltato.multisig.network.models.multisig.TransactionObj
import org.jaltato.wallet.jaltato.multisig.network.models.multisig.TransactionStatus
import org.jaltato.wallet.jaltato.multisig.utils.CoinSettingType
import org.jaltato.wallet.jaltato.multisig.utils.CoinSettings
import org.jaltato.wallet.jaltato.multisig.utils.MultisigKit
import org.jaltato.wallet.jaltato.multisig.utils.bip.BIP39KeyPair
import org.jaltato.wallet.entities.AccountType
import org.jaltato.wallet.entities.Currency
import org.jaltato.wallet.entities.Wallet
import org.jaltato.wallet.entities.getDerivation
import org.jaltato.wallet.modules.balance.DeemedValue

class MultisigViewModel(
    private val accountManager: IAccountManager,
    private val multiSigManager: MultiSigManager,
    private val currencyManager: CurrencyManager
) :
    ViewModel() {

    /**
     * One-shot events: success carries the string returned by addressSignAdd, and failure carries
     * the localized error message of whichever request failed.
     */
    val onSuccessLiveEvent = SingleLiveEvent<String?>()
    val onFailedLiveEvent = SingleLiveEvent<String?>()

    /**
     * Marks a running address load so that onRefresh can drop calls that overlap it.
     */
    private val _isRefreshing = MutableLiveData(false)
    val isRefreshing: LiveData<Boolean> = _isRefreshing

    private val _multisigViewItemsLiveData = MutableLiveData<List<AddressObj>>()
    val multisigViewItems: LiveData<List<AddressObj>> = _multisigViewItemsLiveData

    private val _transactionObj = MutableLiveData<List<TransactionObj>>()
    val transactionObj: LiveData<List<TransactionObj>> = _transactionObj

    private val disposables = CompositeDisposable()

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }

    fun onRefresh() {
        // Returns early until the previous address load has posted false, on either its success
        // path or its error path.
        if (_isRefreshing.value != null && _isRefreshing.value == true)
            return

        _isRefreshing.postValue(true)
        // The hashed key identifies the account to the multisig service. The active account must
        // be a Mnemonic account, or this cast throws.
        val socketKey = (accountManager.activeAccount?.type as AccountType.Mnemonic).sha3_256Key()
        // The outer call fetches the raw address list. The inner chain emits each address on its
        // own, so that concatMap can enrich the addresses one at a time while keeping their order.
        disposables.add(multiSigManager.address(socketKey)
            .subscribeOn(Schedulers.io())
            .subscribe({ tr ->
                // Each address is enriched with its balance and then its price, one after another
                disposables.add(Observable.fromArray(tr)
                    .flatMapIterable { viewItems -> viewItems }
                    .concatMap { viewItem -> getAddressBalanceObj(viewItem) }
                    .concatMap { viewItem -> getFullPriceObj(viewItem) }
                    .subscribeOn(Schedulers.io())
                    .toList()
                    .subscribe({
                        // The flag is cleared before the list is posted, and both error paths
                        // clear it as well, so a failed load does not block later refreshes.
                        _isRefreshing.postValue(false)
                        _multisigViewItemsLiveData.postValue(it)
                    }, {
                        Log.e("multiSigManager", "Error:${it.localizedMessage}")
                        _isRefreshing.postValue(false)
                        onFailedLiveEvent.postValue(it.localizedMessage)
                    }))
            }, {
                _isRefreshing.postValue(false)
                onFailedLiveEvent.postValue(it.localizedMessage)
                Log.d("MultisigImpl", "" + it.localizedMessage)
            }))


        // Pending transactions load alongside the addresses and leave the refresh flag untouched.
        // An error here only raises the failure event.
        disposables.add(multiSigManager.transactionByStatus(
            socketKey,
            TransactionStatus.Status.PENDING
        )
            .subscribeOn(Schedulers.io())
            .subscribe({
                _transactionObj.postValue(it)
            }, {
                onFailedLiveEvent.postValue(it.localizedMessage)
                Log.d("MultisigImpl", "" + it.localizedMessage)

            }))
    }


    /**
     * The market API client is built on the first price lookup and then reused. Its base URL gets
     * the /v1/ suffix, and the configured key is passed under the name apikey.
     */
    private val service by lazy {
        val appConfigProvider = App.appConfigProvider
        RetrofitUtils.build(
            appConfigProvider.marketApiBaseUrl + "/v1/",
            mapOf(
                "apikey" to appConfigProvider.marketApiKey
            )
        ).create(HsProvider.MarketService::class.java)
    }

    /**
     * Emits the same item exactly once and then completes, whether or not the price request
     * succeeds. This lets the concatMap chain go on to the next address. An empty price response
     * leaves diff and exchangeValue unchanged.
     */
    private fun getFullPriceObj(viewItem: AddressObj): Observable<AddressObj> {
        return Observable.create { emitter ->
            val currency = currencyManager.baseCurrency

            service.getCoinPrices(
                viewItem.network!!.UUID!!,
                currency.code
            )
                .subscribeOn(Schedulers.io())
                .subscribe({ coinPriceResponses ->

                    if (coinPriceResponses.isNotEmpty()) {
                        // Only the first response is used, and its price is read for the base
                        // currency code that was requested.
                        val coinPriceResponse = coinPriceResponses[0]
                        val coinPrice = coinPriceResponse.coinPrice(currency.code)
                        viewItem.diff = coinPrice?.diff!!
                        viewItem.exchangeValue =
                            rateValue(currency, coinPrice, false)
                    }

                    emitter.onNext(viewItem)
                    emitter.onComplete()
                }, { error ->
                    emitter.onNext(viewItem)
                    emitter.onComplete()
                })
        }
    }

    /**
     * Wraps a fiat price in a DeemedValue. The amount gets the currency symbol, two as its fixed
     * decimal setting and the number of significant decimals computed for that amount.
     */
    private fun rateValue(
        currency: Currency,
        coinPrice: CoinPrice?,
        canBeOutdated: Boolean,
    ): DeemedValue<String> {
        // With no price, the value counts as not expired.
        val expired = coinPrice?.expired ?: false

        val currencyValue = coinPrice?.let {
            val decimal =
                App.numberFormatter.getSignificantDecimalFiat(it.value)
            App.numberFormatter.formatFiat(
                it.value,
                currency.symbol,
                2,
                decimal
            )
        }

        // The third argument is the inverse of canBeOutdated. getFullPriceObj passes false, so it
        // is true there.
        return DeemedValue(
            currencyValue.toString(),
            expired,
            !canBeOutdated,
            coinPrice?.value,
            symbol = currency.symbol
        )
    }


    /**
     * Same contract as getFullPriceObj: the item is always emitted once and completed. An item
     * without an address, or whose balance request fails, passes through with its balance
     * untouched.
     */
    private fun getAddressBalanceObj(viewItem: AddressObj): Observable<AddressObj> {
        return Observable.create { emitter ->
            viewItem.apply {
                if (viewItem.address != null) {
                    Log.d("MultisigImpl", "${viewItem.address}")
                    multiSigManager.balance(viewItem.address!!)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            // The raw balance is divided by MultisigKit.RATE in Double arithmetic
                            // before it becomes a BigDecimal, so the result carries Double
                            // precision.
                            viewItem.balance = java.math.BigDecimal.valueOf(
                                it.balance!!.toDouble() / MultisigKit.RATE
                            )
                            emitter.onNext(viewItem)
                            emitter.onComplete()
                        }, {
                            emitter.onNext(viewItem)
                            emitter.onComplete()
                        })
                } else {
                    emitter.onNext(viewItem)
                    emitter.onComplete()
                }
            }
        }

    }

    /**
     * Requires the active account to be a Mnemonic account, because both the seed words and the
     * socket key come from casting it.
     */
    fun addressSign(addressId: String) {
        var seedWords: List<String> = (accountManager.activeAccount?.type as AccountType.Mnemonic).words

        val socketKey = (accountManager.activeAccount?.type as AccountType.Mnemonic).sha3_256Key()

        // The public key sent to the service is derived from the account's seed words. The id
        // names the multisig address being signed.
        val bip39 = BIP39KeyPair(seedWords)
        val builder: AddressBody = AddressBody()
        builder.pubKey = bip39.publicKey()
        builder.id = addressId

        Log.d("MultisigImpl", "${builder.pubKey}")
        Log.d("MultisigImpl", "${builder.id}")


        disposables.add(multiSigManager.addressSignAdd(socketKey, builder)
            .subscribeOn(Schedulers.io())
            .subscribe({
                onSuccessLiveEvent.postValue(it)
                // Reloads addresses and pending transactions so that the screen shows the new
                // signature.
                onRefresh()
            }, {
                onFailedLiveEvent.postValue(it.localizedMessage)
                Log.d("MultisigImpl", "" + it.localizedMessage)
            }))
    }

    /**
     * Builds a Bitcoin multisig wallet for one address. A missing address or id becomes an empty
     * string in the settings. The item's network and its UUID and code must be non-null.
     */
    fun wallet(viewItem: AddressObj): Wallet {
        val settings = CoinSettings(
            mapOf(
                CoinSettingType.bitcoinMultisigAddress to (viewItem.address ?: ""),
                CoinSettingType.bitcoinMultisigAddressId to (viewItem.id ?: ""),
                CoinSettingType.bitconMultisig to (viewItem.address ?: "")
            )
        )

        // The script type comes from decoding the address with the main network's address
        // versions, and it selects the derivation of the token below.
        val scriptType = Base58AddressConverter(
            MainNet().addressVersion,
            MainNet().addressScriptVersion
        ).convert(viewItem.address ?: "").scriptType

        // The coin takes its uid and code from the item's network and has a fixed name and slug.
        // The token uses 8 decimals, and the wallet belongs to the active account.
        return Wallet(
            Token(
                Coin(
                    viewItem.network!!.UUID!!,
                    "Bitcoin",
                    viewItem.network!!.code!!,
                    1,
                    "bitcoin",
                ), Blockchain(
                    BlockchainType.BitcoinMultisig,
                    "Bitcoin",
                    null
                ),
                TokenType.Derived(getDerivation(scriptType)),
                8
            ),
            accountManager.activeAccount!!,
            settings
        )
    }
}
