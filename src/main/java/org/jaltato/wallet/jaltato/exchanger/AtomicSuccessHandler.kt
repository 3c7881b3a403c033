/*
 * On success, pushes the order into the service's successSubject, then logs the received string
 * with the order id.
 */
package org.jaltato.wallet.jaltato.exchanger

import android.util.Log
import org.jaltato.wallet.jaltato.exchanger.tab.model.SocketExchangesObj

internal class AtomicSuccessHandler(
        private val service: JaltaToService,
        private val tx: SocketExchangesObj
) : (String) -> Unit {
    override fun invoke(it: String) {
        service.successSubject.onNext(tx)
        // The id is asserted non-null only after the emission, so subscribers are notified first.
        Log.v("ISendAdapter1", "success:$it :${tx.id!!}")
    }
}
