package org.jaltato.wallet.core.storage

import org.jaltato.wallet.core.IDexLogsStorage
import org.jaltato.wallet.jaltato.logger.model.LogData

/**
 * The queue of remote log entries kept in the LogData table until the server accepts them.
 */
class DexLogsStorage(appDatabase: AppDatabase) : IDexLogsStorage {

    private val dao = appDatabase.dexLogsDao()

    override fun save(logData: LogData) {
        dao.insert(logData)
    }

    override fun loadAll(): List<LogData> {
        return dao.getAll()
    }

    override fun deleteTo(cdt: Long) {
        dao.deleteTo(cdt)
    }
}
