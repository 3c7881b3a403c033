/*
 * Holds mutable filter, sort and paging values, where null leaves a criterion unset, paging starts
 * at page 1 with 8 per page, and timestamp records when the instance was created.
 */
package org.jaltato.wallet.jaltato.models

data class ExchangeFilter(
    var fromTicker: String? = null,
    var isExchanger: Boolean? = null,
    var toTicker: String? = null,
    var ticker: String? = null,
    var sort: String? = null,
    var includedStatuses: List<String>? = null,
    var excludedStatuses: List<String> = listOf(),
    var orderBy: String? = null,
    var page: Int = 1,
    var size: Int = 8,
    var timestamp: Long = System.currentTimeMillis(),
    var network: String? = null,
    var dateFrom: Long? = null,
    var dateTo: Long? = null
)
