/*
 * Declares the reactive calls for deriving a multisig address, building and sending a transaction
 * skeleton, and paging transaction history. Single-shot results come back as a Single, and history
 * comes back as an Observable.
 */
package org.jaltato.wallet.jaltato.multisig.network

import io.reactivex.Observable
import io.reactivex.Single
import org.jaltato.wallet.jaltato.multisig.models.MultisigTransaction
import org.jaltato.wallet.jaltato.multisig.network.models.blockchain.MultiAddrObj
import org.jaltato.wallet.jaltato.multisig.network.models.blockcypher.AddressKeychain
import org.jaltato.wallet.jaltato.multisig.network.models.blockcypher.TX
import org.jaltato.wallet.jaltato.multisig.network.models.blockcypher.TXSkeleton
import org.jaltato.wallet.modules.transactions.FilterTransactionType

interface CypherManager {
    fun address(pubkeys: List<String>, script_type: String): Single<AddressKeychain>

    fun new(body: TX): Single<TXSkeleton>

    fun send(token: String, body: TXSkeleton): Single<TXSkeleton>

    /**
     * Unlike the blockchain variant below, this call also takes an asset id and a list of
     * MultisigTransaction items, and it emits lists of that type rather than a raw MultiAddrObj.
     */
    fun getMultisigTransactions(address: String, assetId: String, limit: Int, after: String, input: List<MultisigTransaction>, filterType: FilterTransactionType): Observable<List<MultisigTransaction>>

    fun getMultisigBlockchainTransactions(addresses: String, limit: Int, after: String, filterType: FilterTransactionType): Observable<MultiAddrObj>
}
