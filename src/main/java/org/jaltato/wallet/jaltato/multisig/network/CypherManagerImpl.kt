/*
 * Implements CypherManager with two kinds of work: building a P2SH multisig address locally with
 * bitcoinj, and reading address history from the explorer through CypherApi, then turning it into
 * MultisigTransaction objects. getMultisigTransactions builds on
 * getMultisigBlockchainTransactions. That method runs the HTTP call synchronously inside
 * Observable.fromCallable, so the subscriber's scheduler decides the thread. Replies without a
 * body pass through result, which turns them into an error. new and send only emit errors.
 */
package org.jaltato.wallet.jaltato.multisig.network

import io.reactivex.Observable
import io.reactivex.Single
import java.time.Instant
import org.bitcoinj.core.ECKey
import org.bitcoinj.core.LegacyAddress
import org.bitcoinj.core.Utils
import org.bitcoinj.params.MainNetParams
import org.bitcoinj.script.ScriptBuilder
import org.jaltato.wallet.core.UnsupportedFilterException
import org.jaltato.wallet.jaltato.multisig.models.MultisigTransaction
import org.jaltato.wallet.jaltato.multisig.network.api.CypherApi
import org.jaltato.wallet.jaltato.multisig.network.models.blockchain.MultiAddrObj
import org.jaltato.wallet.jaltato.multisig.network.models.blockcypher.AddressKeychain
import org.jaltato.wallet.jaltato.multisig.network.models.blockcypher.TX
import org.jaltato.wallet.jaltato.multisig.network.models.blockcypher.TXInput
import org.jaltato.wallet.jaltato.multisig.network.models.blockcypher.TXOutput
import org.jaltato.wallet.jaltato.multisig.network.models.blockcypher.TXSkeleton
import org.jaltato.wallet.modules.transactions.FilterTransactionType
import org.json.JSONObject
import retrofit2.Call

/**
 * The multisig wallet's chain data from the Bitcoin explorer ([CypherApi]): the history of its
 * addresses. Multisig addresses are made locally from their keys; transactions are built and
 * signed through the multisig service ([MultiSigManager]), not here.
 */
class CypherManagerImpl : CypherManager {

    /** The P2SH address of an m-of-n redeem script of [pubkeys] (in order); [script_type] is "multisig-m-of-n". */
    override fun address(pubkeys: List<String>, script_type: String): Single<AddressKeychain> = Single.fromCallable {
        // script_type must match the whole pattern. For example, "multisig-2-of-3" gives m = "2"
        // and n = "3", while "multisig-2-of-3-x" throws.
        val match = Regex("multisig-(\\d+)-of-(\\d+)").matchEntire(script_type)
            ?: throw IllegalArgumentException("unknown script type $script_type")
        val (m, n) = match.destructured
        // n must equal the number of keys, and m must lie between 1 and that number, so a 2-of-3
        // with three keys passes and a 4-of-3 fails. Inside fromCallable, any failure here becomes
        // the Single's error rather than being thrown to the caller.
        require(n.toInt() == pubkeys.size) { "$n keys expected, ${pubkeys.size} given" }
        require(m.toInt() in 1..pubkeys.size) { "$m signatures of ${pubkeys.size} keys" }
        // Each key is lowercased before hex decoding, so upper-case and lower-case hex give the
        // same key. Invalid hex fails the Single.
        val keys = pubkeys.map { ECKey.fromPublicOnly(Utils.HEX.decode(it.lowercase())) }
        // Keys enter the script in the given order, so the same keys in another order give a
        // different redeem script and a different address.
        val redeemScript = ScriptBuilder.createMultiSigOutputScript(m.toInt(), keys)
        AddressKeychain().apply {
            // The address is always built for mainnet: the HASH160 of the redeem script under the
            // mainnet P2SH version, which gives an address starting with 3.
            address = LegacyAddress.fromScriptHash(MainNetParams.get(), Utils.sha256hash160(redeemScript.program)).toString()
            this.pubkeys = pubkeys
            scriptType = script_type
        }
    }

    override fun new(body: TX): Single<TXSkeleton> =
        Single.error(UnsupportedOperationException("The explorer builds no transactions: the multisig service creates them"))

    override fun send(token: String, body: TXSkeleton): Single<TXSkeleton> =
        Single.error(UnsupportedOperationException("The explorer sends no transactions: the multisig service sends them once signed"))

    /** [input] followed by the addresses' transactions from [after] on, in the explorer's transaction form. */
    override fun getMultisigTransactions(
        address: String,
        assetId: String,
        limit: Int,
        after: String,
        input: List<MultisigTransaction>,
        filterType: FilterTransactionType
    ): Observable<List<MultisigTransaction>> =
        getMultisigBlockchainTransactions(address, limit, after, filterType).map { result ->
            val latest = result.info?.latestBlock?.height ?: 0
            // input comes first, so pages loaded earlier keep their place and the new page is
            // appended after them.
            input + (result.txs ?: listOf()).map { tx ->
                MultisigTransaction().apply {
                    hash = tx.hash
                    blockHeight = tx.blockHeight
                    // confirmations counts the including block. For example, a latest height of
                    // 800010 and a block at 800000 give 11. A transaction without a block height
                    // gets null.
                    confirmations = tx.blockHeight?.let { latest - it + 1 }
                    // The epoch seconds become ISO-8601 text in UTC, and received reuses the same
                    // text. A missing time leaves both null.
                    confirmed = tx.time?.let { Instant.ofEpochSecond(it).toString() }
                    received = confirmed
                    fees = tx.fee
                    // total sums every output's value, counting a missing value as 0, so outputs
                    // paying back to the wallet are included.
                    total = tx.out?.sumOf { it.value ?: 0L }
                    // This merges the addresses of the spent outputs with those of the new
                    // outputs, dropping empty and repeated entries.
                    addresses = ((tx.inputs ?: listOf()).mapNotNull { it.prevOut?.addr } + (tx.out ?: listOf()).mapNotNull { it.addr })
                        .filter { it.isNotEmpty() }.distinct()
                    inputs = tx.inputs?.map { txInput ->
                        TXInput().apply {
                            addresses = listOfNotNull(txInput.prevOut?.addr?.takeIf { it.isNotEmpty() })
                            output_index = txInput.prevOut?.n
                            output_value = txInput.prevOut?.value
                        }
                    }
                    outputs = tx.out?.map { out ->
                        TXOutput().apply {
                            addresses = listOfNotNull(out.addr)
                            value = out.value
                        }
                    }
                    vinSz = tx.vinSz
                    voutSz = tx.voutSz
                }
            }
        }

    /** The history of [addresses] ("|"-separated) as one wallet: [limit] transactions from offset [after]. */
    override fun getMultisigBlockchainTransactions(
        addresses: String,
        limit: Int,
        after: String,
        filterType: FilterTransactionType
    ): Observable<MultiAddrObj> = Observable.fromCallable {
        // Only All, Incoming and Outgoing map to explorer filters. Any other type fails the
        // Observable with UnsupportedFilterException before a request is made.
        val filter = when (filterType) {
            FilterTransactionType.All -> "all"
            FilterTransactionType.Incoming -> "received"
            FilterTransactionType.Outgoing -> "sent"
            else -> throw UnsupportedFilterException()
        }
        result(CypherApi.blockchain().multiAddr(addresses, limit, after, filter))
    }

    // A reply without a body fails with the explorer's "message" (400) or its raw error text.
    private fun <T : Any> result(call: Call<T>): T {
        // execute blocks the calling thread; getMultisigBlockchainTransactions reaches it inside
        // fromCallable.
        val response = call.execute()
        response.body()?.let { return it }
        val error = response.errorBody()?.string()
        // For a 400 reply, the error body is read as JSON and its "message" is used, falling back
        // to the whole text when that key is missing. Other codes use the raw error text. With no
        // error body at all, the message is "HTTP" plus the code, for example "HTTP 503".
        val message = if (response.code() == 400 && error != null) JSONObject(error).optString("message", error) else error
        throw Throwable(message ?: "HTTP ${response.code()}")
    }
}
