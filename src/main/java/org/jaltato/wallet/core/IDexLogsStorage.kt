package org.jaltato.wallet.core

import org.jaltato.wallet.jaltato.logger.model.LogData

/**
 * Remote log entries waiting to be sent, oldest first.
 */
interface IDexLogsStorage {
    fun save(logData: LogData)
    fun loadAll(): List<LogData>
    fun deleteTo(cdt: Long)
}
