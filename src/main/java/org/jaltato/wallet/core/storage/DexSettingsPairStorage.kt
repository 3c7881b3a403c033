package org.jaltato.wallet.core.storage

import org.jaltato.wallet.core.IDexSettingsPairStorage
import org.jaltato.wallet.jaltato.models.exchanger.ExchangerSettingCache
import org.jaltato.wallet.jaltato.models.exchanger.ExchangerSettingObj

/**
 * The exchanger's pair settings as confirmed on this device, compared later with what the server
 * holds (see CheckSettings). Saving a setting replaces the stored copy and clears its fee error.
 */
class DexSettingsPairStorage(appDatabase: AppDatabase) : IDexSettingsPairStorage {

    private val dao = appDatabase.dexSettingsPairDao()

    override fun load(id: Int): ExchangerSettingCache? {
        return dao.get(id)
    }

    // A setting without an id has not been stored on the server yet, so there is nothing to key
    // it by. Missing tickers, network types and price source are stored as empty text.
    override fun save(setting: ExchangerSettingObj) {
        val id = setting.id ?: return
        dao.insert(
            ExchangerSettingCache(
                id = id,
                active = setting.active,
                fromTicker = setting.from?.ticker.orEmpty(),
                fromNetworkType = setting.from?.networkType.orEmpty(),
                paymentMethod = setting.paymentMethod?.data,
                toTicker = setting.to?.ticker.orEmpty(),
                toNetworkType = setting.to?.networkType.orEmpty(),
                slippage = setting.slippage,
                transactionFee = setting.transactionFee,
                walletAddress = setting.walletAddress,
                price = setting.coinPair.price,
                currencyAggregator = setting.coinPair.currencyAggregator.orEmpty(),
                exchangersPolicy = setting.exchangersPolicy,
                minimumExchangeAmountCoin1 = setting.minimumExchangeAmountCoin1,
                maximumExchangeAmountCoin1 = setting.maximumExchangeAmountCoin1,
                timeToPay = setting.timeToPay,
                priceAdjustment = setting.priceAdjustment,
                errorCalculate = false
            )
        )
    }

    override fun delete(id: Int) {
        dao.delete(id)
    }

    override fun activeOff(id: Int) {
        dao.updateActive(id)
    }

    override fun errorCalculate(id: Int) {
        dao.update(id)
    }
}
