/*
 * Reads and writes each account's per-blockchain restore settings through the DAO, one record per
 * setting key.
 */
package org.jaltato.wallet.modules.enablecoin.restoresettings

import io.taldano.marketkit.models.BlockchainType
import org.jaltato.wallet.core.storage.RestoreSettingDao
import org.jaltato.wallet.core.storage.RestoreSettingRecord
import org.jaltato.wallet.entities.Account

/**
 * Keeps the restore settings of each account and blockchain in the database.
 */
class RestoreSettingsManager(private val dao: RestoreSettingDao) {

    /**
     * Loads every record and filters in memory by account id and blockchain uid; a record whose
     * key matches no RestoreSettingType is skipped, and no matches gives empty settings.
     */
    fun settings(account: Account, blockchainType: BlockchainType): RestoreSettings {
        val settings = RestoreSettings()
        dao.getAll()
            .filter { it.accountId == account.id && it.blockchainTypeUid == blockchainType.uid }
            .forEach { record ->
                RestoreSettingType.fromKey(record.key)?.let { settings.values[it] = record.value }
            }
        return settings
    }

    /**
     * One insert per key/value pair, so settings with no values write nothing.
     */
    fun save(settings: RestoreSettings, account: Account, blockchainType: BlockchainType) {
        settings.values.forEach { (type, value) ->
            dao.insert(RestoreSettingRecord(account.id, blockchainType.uid, type.key, value))
        }
    }
}
