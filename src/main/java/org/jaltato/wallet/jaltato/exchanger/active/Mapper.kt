/*
 * Converts an exchange record received over the socket into the app's ExchangeObj model, copying
 * fields one by one. The nested coin and settings objects are rebuilt by the two private helpers.
 * Nullable source values mostly pass through unchanged.
 */
package org.jaltato.wallet.jaltato.exchanger.active

import org.jaltato.wallet.jaltato.exchanger.tab.model.CoinObj
import org.jaltato.wallet.jaltato.exchanger.tab.model.SocketExchangesObj
import org.jaltato.wallet.jaltato.models.exchanger.CoinDex
import org.jaltato.wallet.jaltato.models.exchanger.ExchangeObj
import org.jaltato.wallet.jaltato.models.exchanger.ExchangerSettingObj
import org.jaltato.wallet.jaltato.models.exchanger.SessionIdObj

class Mapper {
    fun map(socket: SocketExchangesObj) : ExchangeObj {
        val exchangeObj = ExchangeObj()
        // The raw session id is wrapped in a new SessionIdObj because the model stores it as an
        // object, not a plain value.
        val sessionId = SessionIdObj()
        sessionId.sessionId = socket.sessionId
        // A missing id becomes an empty string rather than null.
        exchangeObj.id = socket.id ?: ""
        exchangeObj.amount1 = socket.amount1
        // amount2 and exchangerConfirmedAmount (set below) both receive exchangerConfirmedAmount;
        // amount1 is copied directly.
        exchangeObj.amount2 = socket.exchangerConfirmedAmount
        exchangeObj.coinPair = socket.coinPair
        exchangeObj.clientPaymentMethod = socket.clientPaymentMethod
        exchangeObj.clientTransactionHash = socket.clientTransactionHash
        exchangeObj.clientWalletAddress = socket.clientWalletAddress
        exchangeObj.priceAdjustment = socket.priceAdjustment
        exchangeObj.exchangerPaymentMethod = socket.exchangerPaymentMethod
        exchangeObj.exchangerSettingsObj = settings(socket)
        exchangeObj.exchangerWalletAddressInNetwork2 = socket.exchangerWalletAddressInNetwork2
        exchangeObj.status = socket.status
        exchangeObj.statusHistory = socket.statusHistory
        exchangeObj.transactionFee = socket.transactionFee
        exchangeObj.exchangerSessionId = sessionId
        exchangeObj.exchangerConfirmedAmount = socket.exchangerConfirmedAmount
        exchangeObj.unread = socket.unread
        exchangeObj.isApproved = socket.isApproved
        // A null setting id stays null; otherwise it is narrowed with toInt.
        exchangeObj.exchangerId = socket.exchangerSettingId?.toInt()
        exchangeObj.clientParams = socket.clientParams
        exchangeObj.exchangerParams = socket.exchangerParams
        // The creation time comes from the first status history entry. A null history gives null,
        // but an empty list makes get(0) throw.
        exchangeObj.cdt = socket.statusHistory?.get(0)?.cdt
        exchangeObj.clientSafe = socket.clientSafe
        exchangeObj.exchangerSafe = socket.exchangerSafe

        return exchangeObj
    }

    /**
     * The coin pair and refund time live in a nested settings object on the model, so they are
     * grouped here.
     */
    private fun settings(socket: SocketExchangesObj): ExchangerSettingObj {
        val obj = ExchangerSettingObj()
        obj.from = coin(socket.from)
        obj.to = coin(socket.to)
        obj.timeToRefund = socket.timeToRefund
        return obj
    }

    /**
     * A null CoinObj still yields a CoinDex, with every field null, so callers never get a null
     * coin. Numeric ids are widened to Long.
     */
    private fun coin(from: CoinObj?): CoinDex {
        val obj = CoinDex()
        obj.id = from?.id?.toLong()
        obj.networkId = from?.networkId?.toLong()
        obj.networkName = from?.networkName
        obj.networkType = from?.networkType
        obj.ticker = from?.ticker
        obj.tokenName = from?.tokenName
        obj.uuid = from?.uuid
        return obj
    }
}
