// Stand-in servers (see StandInServer.kt): the multisig service (multisig/...) and the Bitcoin
// explorer calls the multisig screens and wallet read (blockchain/balance, blockchain/multiaddr). Addresses, their keys,
// the transactions waiting for signatures and the sessions are kept here; coins are held on the
// chain ledger (chain "bitcoin") and move there once enough signers have signed.
package standin

import java.math.BigDecimal
import java.security.MessageDigest
import java.util.UUID
import okhttp3.mockwebserver.MockResponse
import org.bitcoinj.core.Address
import org.bitcoinj.core.ECKey
import org.bitcoinj.core.LegacyAddress
import org.bitcoinj.core.Utils
import org.bitcoinj.params.MainNetParams
import org.bitcoinj.script.ScriptBuilder
import standin.Json.string

/**
 * Imitates a multisig service and a Bitcoin explorer in memory, with state that lasts only as long
 * as this server. Addresses are real P2SH addresses that bitcoinj builds from the signers' keys. A
 * fully signed Bitcoin transaction is never built or broadcast here: once out signers have signed,
 * the coins just move on the ledger under chain "bitcoin". The sigHash each signer signs is a
 * double SHA-256 of a text line that describes the transfer, not the signature hash of a Bitcoin
 * transaction.
 */
object MultisigRoutes {

    /** The ledger chain the multisig addresses hold their coins on. */
    const val CHAIN = "bitcoin"

    private const val SATOSHIS = 100_000_000L

    /** A pending transaction nobody has finished signing expires after this long. */
    private const val EXPIRY_MILLIS = 24 * 60 * 60 * 1000L

    private class MsAddress(
        val id: String,
        val created: Long,
        val of: Int,
        val out: Int,
    ) {
        /** Public keys (hex, compressed) in the order they were added. */
        val pubkeys = mutableListOf<String>()

        /** mnemonicHash of each signer to its public key. */
        val owners = linkedMapOf<String, String>()
        var address: String? = null
    }

    private class MsTx(
        val id: String,
        val addressId: String,
        val created: Long,
        val toAddress: String,
        val amount: BigDecimal,
        val fee: BigDecimal,
        val sigHashes: List<String>,
    ) {
        /** Public key of each signer who signed, to their signatures. */
        val signatures = linkedMapOf<String, List<String>>()
        var status = "PENDING"
        var description = "Waiting for signatures"
        var txHash: String? = null
        var errorMessage: String? = null
    }

    private class State {
        val addresses = LinkedHashMap<String, MsAddress>()
        val transactions = LinkedHashMap<String, MsTx>()
        val sessions = HashMap<String, MutableSet<String>>()
    }

    fun register(server: StandInServer) {
        val store = server.store
        val state = State()

        // ---------- addresses ----------

        server.route("POST", "multisig/address/create") { call ->
            val user = call.user()
            val body = Json.obj(call.body)
            val of = body.get("of")?.asInt ?: throw IllegalArgumentException("of is missing")
            val out = body.get("out")?.asInt ?: throw IllegalArgumentException("out is missing")
            require(of in 1..15) { "of must be between 1 and 15" }
            require(out in 1..of) { "out must be between 1 and of" }
            val pubKey = checkedPubKey(body.string("pubKey"))
            synchronized(state) {
                val address = MsAddress(UUID.randomUUID().toString(), System.currentTimeMillis(), of, out)
                address.pubkeys += pubKey
                address.owners[user] = pubKey
                completeIfFull(address)
                state.addresses[address.id] = address
                text(address.id)
            }
        }

        server.route("POST", "multisig/address/sign/add") { call ->
            val user = call.user()
            val body = Json.obj(call.body)
            val id = body.string("id")
            val pubKey = checkedPubKey(body.string("pubKey"))
            synchronized(state) {
                val address = state.addresses[id] ?: return@route StandInServer.error(404, "no address $id")
                require(address.address == null) { "the address has all its keys" }
                require(user !in address.owners) { "this account has already added its key" }
                require(pubKey !in address.pubkeys) { "this key is already in the address" }
                address.pubkeys += pubKey
                address.owners[user] = pubKey
                completeIfFull(address)
                text(address.address ?: address.id)
            }
        }

        server.route("GET", "multisig/address") { call ->
            val user = call.user()
            synchronized(state) {
                StandInServer.json(Json.gson.toJson(state.addresses.values.filter { user in it.owners }.map { addressJson(it) }))
            }
        }

        /** Takes the caller's key holder off the address; the address goes when nobody holds it. */
        server.route("DELETE", "multisig/address") { call ->
            val user = call.user()
            val id = call.required("addressId")
            synchronized(state) {
                val address = state.owned(id, user)
                address.owners.remove(user)
                if (address.owners.isEmpty()) {
                    state.addresses.remove(id)
                    state.transactions.values.removeIf { it.addressId == id }
                }
                text(id)
            }
        }

        // ---------- transactions ----------

        server.route("GET", "multisig/transaction") { call ->
            val user = call.user()
            val addressId = call.required("addressId")
            synchronized(state) {
                val address = state.owned(addressId, user)
                val list = state.transactions.values.filter { it.addressId == addressId }
                list.forEach { expire(it) }
                StandInServer.json(Json.gson.toJson(list.map { txJson(it, address) }))
            }
        }

        server.route("GET", "multisig/transaction/hash") { call ->
            val user = call.user()
            val hash = call.required("hash")
            synchronized(state) {
                val tx = state.transactions.values.firstOrNull { it.txHash == hash }
                    ?: return@route StandInServer.error(404, "no transaction $hash")
                StandInServer.json(Json.gson.toJson(txJson(tx, state.owned(tx.addressId, user))))
            }
        }

        server.route("GET", "multisig/transaction/id") { call ->
            val user = call.user()
            val id = call.required("id")
            synchronized(state) {
                val tx = state.transactions[id] ?: return@route StandInServer.error(404, "no transaction $id")
                expire(tx)
                StandInServer.json(Json.gson.toJson(txJson(tx, state.owned(tx.addressId, user))))
            }
        }

        server.route("GET", "multisig/transaction/status") { call ->
            val user = call.user()
            val status = call.required("status")
            require(status in listOf("SEND", "PENDING", "ERROR", "EXPIRED")) { "unknown status $status" }
            synchronized(state) {
                val list = state.transactions.values.mapNotNull { tx ->
                    val address = state.addresses[tx.addressId]?.takeIf { user in it.owners } ?: return@mapNotNull null
                    expire(tx)
                    if (tx.status == status) txJson(tx, address) else null
                }
                StandInServer.json(Json.gson.toJson(list))
            }
        }

        server.route("GET", "multisig/transaction/weight") { call ->
            val user = call.user()
            val addressId = call.required("addressId")
            val amount = BigDecimal(call.required("amount"))
            checkedRecipient(call.required("toAddress"))
            require(amount > BigDecimal.ZERO) { "amount must be positive" }
            synchronized(state) {
                val address = state.owned(addressId, user)
                require(address.address != null) { "the address still waits for keys" }
                text(size(address.out, address.of).toString())
            }
        }

        server.route("POST", "multisig/transaction/create") { call ->
            val user = call.user()
            val addressId = call.required("addressId")
            val amount = BigDecimal(call.required("amount"))
            val fee = BigDecimal(call.required("fee"))
            val toAddress = checkedRecipient(call.required("toAddress"))
            require(amount > BigDecimal.ZERO) { "amount must be positive" }
            require(fee >= BigDecimal.ZERO) { "fee must not be negative" }
            synchronized(state) {
                val address = state.owned(addressId, user)
                val from = address.address ?: throw IllegalArgumentException("the address still waits for keys")
                require(store.balance(CHAIN, from) >= amount + fee) { "insufficient balance" }
                val id = UUID.randomUUID().toString()
                val created = System.currentTimeMillis()
                // One input (the address's coins on the ledger), so one hash to sign: SHA-256d of
                // what the transaction moves.
                val sigHash = sha256d("$id|$from|$toAddress|${amount.toPlainString()}|${fee.toPlainString()}|$created")
                val tx = MsTx(id, addressId, created, toAddress, amount, fee, listOf(sigHash))
                state.transactions[id] = tx
                StandInServer.json(Json.gson.toJson(txJson(tx, address)))
            }
        }

        /**
         * The body holds the caller's DER signature of each sigHash, in order; each must verify
         * against the caller's key in the address. With out signers in, the coins move on the
         * ledger and the answer is the ledger hash; before that it is the transaction id.
         */
        server.route("POST", "multisig/transaction/sign") { call ->
            val user = call.user()
            val id = call.required("transactionId")
            val signatures = Json.gson.fromJson(call.body, Array<String>::class.java)?.toList()
                ?: throw IllegalArgumentException("signatures are missing")
            synchronized(state) {
                val tx = state.transactions[id] ?: return@route StandInServer.error(404, "no transaction $id")
                val address = state.owned(tx.addressId, user)
                expire(tx)
                require(tx.status == "PENDING") { "the transaction is no longer pending (${tx.status})" }
                val pubKey = address.owners.getValue(user)
                require(pubKey !in tx.signatures) { "this account has already signed" }
                require(signatures.size == tx.sigHashes.size) { "expected ${tx.sigHashes.size} signatures" }
                val key = ECKey.fromPublicOnly(Utils.HEX.decode(pubKey))
                tx.sigHashes.zip(signatures).forEach { (hash, signature) ->
                    val valid = try {
                        key.verify(Utils.HEX.decode(hash), Utils.HEX.decode(signature))
                    } catch (e: Exception) {
                        false
                    }
                    require(valid) { "a signature does not verify" }
                }
                tx.signatures[pubKey] = signatures
                if (tx.signatures.size >= address.out) {
                    try {
                        val sent = store.send(CHAIN, address.address!!, tx.toAddress, tx.amount, tx.fee, null)
                        tx.txHash = sent.hash
                        tx.status = "SEND"
                        tx.description = "Sent"
                    } catch (e: IllegalArgumentException) {
                        tx.status = "ERROR"
                        tx.description = "Not sent"
                        tx.errorMessage = e.message
                    }
                }
                text(tx.txHash ?: tx.id)
            }
        }

        server.route("POST", "multisig/transaction/decline") { call ->
            val user = call.user()
            val id = call.required("transactionId")
            synchronized(state) {
                val tx = state.transactions[id] ?: return@route StandInServer.error(404, "no transaction $id")
                state.owned(tx.addressId, user)
                expire(tx)
                require(tx.status == "PENDING") { "the transaction is no longer pending (${tx.status})" }
                tx.status = "ERROR"
                tx.description = "Declined"
                tx.errorMessage = "Declined by a signer"
                text(tx.id)
            }
        }

        // ---------- users ----------

        server.route("POST", "multisig/users/session") { call ->
            val user = call.user()
            synchronized(state) {
                val session = UUID.randomUUID().toString()
                state.sessions.getOrPut(user) { mutableSetOf() } += session
                text(session)
            }
        }

        server.route("POST", "multisig/users/drop") { call ->
            val user = call.user()
            val deviceId = call.required("deviceId")
            synchronized(state) {
                val removed = state.sessions[user]?.remove(deviceId) ?: false
                require(removed) { "no session $deviceId" }
                text(deviceId)
            }
        }

        // ---------- explorer ----------

        /** "active" holds one or more addresses separated by "|"; amounts are in satoshis. */
        server.route("GET", "blockchain/balance") { call ->
            val result = linkedMapOf<String, Map<String, Long>>()
            call.required("active").split("|").filter { it.isNotBlank() }.forEach { address ->
                val transactions = store.transactions(CHAIN, address)
                val received = transactions.filter { it.to == address }.fold(BigDecimal.ZERO) { sum, tx -> sum + tx.amount }
                result[address] = mapOf(
                    "final_balance" to satoshis(store.balance(CHAIN, address)),
                    "n_tx" to transactions.size.toLong(),
                    "total_received" to satoshis(received),
                )
            }
            StandInServer.json(Json.gson.toJson(result))
        }

        /**
         * The history of one or more addresses ("active", "|"-separated) as one wallet, newest
         * first: "n" transactions from "offset", "filter" sent / received / all. Each transaction's
         * height is its place on the ledger's chain; "result" is what it changed the addresses'
         * balance by and "balance" their balance after it (satoshis).
         */
        server.route("GET", "blockchain/multiaddr") { call ->
            val addresses = call.required("active").split("|").filter { it.isNotBlank() }.toSet()
            val limit = call.query("n")?.toIntOrNull()?.coerceIn(1, 100) ?: 50
            val offset = call.query("offset")?.toIntOrNull()?.coerceAtLeast(0) ?: 0
            val filter = call.query("filter") ?: "all"
            require(filter in listOf("all", "sent", "received")) { "unknown filter $filter" }
            val chain = store.chainTransactions(CHAIN)
            val fees = synchronized(state) { state.transactions.values.filter { it.txHash != null }.associate { it.txHash!! to it.fee } }
            var running = 0L
            val rows = chain.mapIndexedNotNull { index, tx ->
                val sent = tx.from in addresses
                val received = tx.to in addresses
                if (!sent && !received) return@mapIndexedNotNull null
                // A fee is known only for ledger transfers that the sign route sent, so every
                // other outgoing transfer shows a fee of 0, whereas an explorer reports the fee
                // each transaction actually paid.
                val fee = if (sent) satoshis(fees[tx.hash] ?: BigDecimal.ZERO) else 0L
                val change = (if (received) satoshis(tx.amount) else 0L) - (if (sent) satoshis(tx.amount) + fee else 0L)
                running += change
                Triple(tx, index + 1, Triple(change, running, fee))
            }
            val listed = rows.filter { (tx, _, _) ->
                when (filter) {
                    "sent" -> tx.from in addresses
                    "received" -> tx.to in addresses
                    else -> true
                }
            }
            // Each transaction is shown with exactly one input and one output and no change
            // output, so vin_sz and vout_sz are always 1, whereas an explorer lists all the inputs
            // and outputs a real Bitcoin transaction has.
            val txs = listed.reversed().drop(offset).take(limit).map { (tx, height, amounts) ->
                linkedMapOf(
                    "hash" to tx.hash,
                    "time" to tx.timestamp / 1000,
                    "block_height" to height,
                    "result" to amounts.first,
                    "balance" to amounts.second,
                    "fee" to amounts.third,
                    "vin_sz" to 1,
                    "vout_sz" to 1,
                    "inputs" to listOf(mapOf("index" to 0, "prev_out" to mapOf("addr" to tx.from, "value" to satoshis(tx.amount) + amounts.third, "n" to 0))),
                    "out" to listOf(mapOf("addr" to tx.to, "value" to satoshis(tx.amount), "n" to 0)),
                )
            }
            val perAddress = addresses.map { address ->
                val mine = rows.filter { (tx, _, _) -> tx.from == address || tx.to == address }
                linkedMapOf(
                    "address" to address,
                    "final_balance" to satoshis(store.balance(CHAIN, address)),
                    "n_tx" to mine.size,
                    "total_received" to mine.filter { it.first.to == address }.sumOf { satoshis(it.first.amount) },
                    "total_sent" to mine.filter { it.first.from == address }.sumOf { satoshis(it.first.amount) + it.third.third },
                )
            }
            val wallet = linkedMapOf(
                "n_tx" to rows.size,
                "n_tx_filtered" to listed.size,
                "total_received" to perAddress.sumOf { it["total_received"] as Long },
                "total_sent" to perAddress.sumOf { it["total_sent"] as Long },
                "final_balance" to running,
            )
            // latest_block height is the count of all ledger transactions on chain "bitcoin", not
            // the height of a real block.
            StandInServer.json(Json.gson.toJson(linkedMapOf(
                "addresses" to perAddress,
                "wallet" to wallet,
                "txs" to txs,
                "info" to mapOf("latest_block" to mapOf("height" to chain.size)),
            )))
        }
    }

    private fun StandInServer.Call.required(name: String): String =
        query(name)?.takeIf { it.isNotEmpty() } ?: throw IllegalArgumentException("$name is missing")

    private fun StandInServer.Call.user(): String = required("mnemonicHash")

    private fun State.owned(addressId: String, user: String): MsAddress {
        val address = addresses[addressId] ?: throw IllegalArgumentException("no address $addressId")
        require(user in address.owners) { "this account holds no key of the address" }
        return address
    }

    private fun text(body: String): MockResponse =
        MockResponse().setResponseCode(200).setHeader("Content-Type", "text/plain; charset=utf-8").setBody(body)

    private fun checkedPubKey(hex: String): String {
        val bytes = try {
            Utils.HEX.decode(hex.lowercase())
        } catch (e: Exception) {
            throw IllegalArgumentException("pubKey is not hex")
        }
        require(bytes.size == 33 || bytes.size == 65) { "pubKey is not a public key" }
        return ECKey.fromPublicOnly(bytes).publicKeyAsHex
    }

    private fun checkedRecipient(address: String): String {
        Address.fromString(MainNetParams.get(), address)
        return address
    }

    /** Once every key is in: the P2SH address of the out-of-of redeem script, keys in order added. */
    private fun completeIfFull(address: MsAddress) {
        if (address.pubkeys.size < address.of) return
        val keys = address.pubkeys.map { ECKey.fromPublicOnly(Utils.HEX.decode(it)) }
        val redeemScript = ScriptBuilder.createMultiSigOutputScript(address.out, keys)
        address.address = LegacyAddress.fromScriptHash(MainNetParams.get(), Utils.sha256hash160(redeemScript.program)).toString()
    }

    private fun expire(tx: MsTx) {
        if (tx.status == "PENDING" && System.currentTimeMillis() - tx.created > EXPIRY_MILLIS) {
            tx.status = "EXPIRED"
            tx.description = "Not signed in time"
        }
    }

    /**
     * Bytes of a P2SH m-of-n spend with one input and two outputs (recipient and change):
     * version, counts, lock time; the input with its scriptSig (OP_0, m signatures, the redeem
     * script); two 34-byte outputs.
     */
    private fun size(m: Int, n: Int): Long {
        val redeemScript = 3 + 34 * n
        val redeemPush = if (redeemScript < 76) 1 else if (redeemScript < 256) 2 else 3
        val scriptSig = 1 + m * 73 + redeemPush + redeemScript
        val scriptSigLength = if (scriptSig < 253) 1 else 3
        val input = 32 + 4 + scriptSigLength + scriptSig + 4
        return (4 + 1 + input + 1 + 2 * 34 + 4).toLong()
    }

    private fun satoshis(btc: BigDecimal): Long = btc.multiply(BigDecimal(SATOSHIS)).toLong()

    private fun sha256d(text: String): String {
        val sha = MessageDigest.getInstance("SHA-256")
        return Utils.HEX.encode(sha.digest(sha.digest(text.toByteArray())))
    }

    private fun addressJson(address: MsAddress): Map<String, Any?> = linkedMapOf(
        "id" to address.id,
        "address" to address.address,
        "cdt" to iso(address.created),
        "out" to address.out,
        "added" to address.pubkeys.size,
        "of" to address.of,
        "pubkeys" to address.pubkeys.toList(),
        "network" to NETWORK,
    )

    private fun txJson(tx: MsTx, address: MsAddress): Map<String, Any?> = linkedMapOf(
        "id" to tx.id,
        "addressId" to tx.addressId,
        "cdt" to iso(tx.created),
        "status" to mapOf("value" to tx.status, "description" to tx.description),
        "errorMessage" to tx.errorMessage,
        "txHash" to tx.txHash,
        "sigHashes" to tx.sigHashes,
        "toAddress" to tx.toAddress,
        "network" to NETWORK,
        "amount" to tx.amount,
        "fee" to tx.fee,
        "signedCount" to tx.signatures.size,
        "toSignCount" to address.out,
    )

    private val NETWORK = mapOf("value" to "BTC", "UUID" to "bitcoin", "code" to "BTC", "name" to "Bitcoin")

    private fun iso(millis: Long): String = java.time.Instant.ofEpochMilli(millis).toString()
}
