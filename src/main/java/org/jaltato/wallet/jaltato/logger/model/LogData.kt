/*
 * One log record as sent to the server, with every field already converted to plain values.
 */
package org.jaltato.wallet.jaltato.logger.model

class LogData(
    val cdt: Long,
    val eventType: String,
    val area: String,
    val data: String,
    val deviceId: String,
    val apiKey: String,
    val mnemonicHash: String,
    val userMode: String,
)
