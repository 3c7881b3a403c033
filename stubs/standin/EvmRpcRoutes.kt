// Stand-in servers (see StandInServer.kt): an EVM node per chain, answering JSON-RPC at
// POST evm/{chain}/ from the chain ledger. Values are in wei (10^18 wei to a ledger unit);
// addresses are kept in lower-case hex. The one contract is the atomic-swap contract
// (AtomicSwapContract); any other address is an ERC-20 token for approve(address,uint256), which
// sets the allowance (StandInStore.allowances), and allowance(address,address), which reads it;
// eth_call of anything else answers empty bytes.
package standin

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.math.BigDecimal
import java.math.BigInteger

/**
 * Reads each JSON-RPC request, answers it by method in answer, and replies with the request's id
 * plus either the result or an RpcError's code and message. Balances and transfers go through the
 * chain's ledger in StandInStore, and swap-contract calls go to AtomicSwapContract.
 */
object EvmRpcRoutes {
    /** Gas price the node suggests: 20 gwei; EIP-1559: base fee 10 gwei, priority fee 1 gwei. */
    private val GAS_PRICE = BigInteger.valueOf(20_000_000_000)
    private val BASE_FEE = BigInteger.valueOf(10_000_000_000)
    private val PRIORITY_FEE = BigInteger.valueOf(1_000_000_000)
    private const val TRANSFER_GAS = 21_000L
    private const val GAS_PER_INPUT_BYTE = 68L

    /** Call data prefixes of ERC-20 approve(address,uint256) and allowance(address,address). */
    private const val APPROVE = "0x095ea7b3"
    private const val ALLOWANCE = "0xdd62ed3e"

    fun register(server: StandInServer) {
        val store = server.store
        server.route("POST", "evm/([^/]+)/?") { call ->
            val request = Json.obj(call.body)
            val id = request.get("id") ?: JsonNull.INSTANCE
            val params = request.get("params")?.takeIf { it.isJsonArray }?.asJsonArray ?: JsonArray()
            val reply = JsonObject().apply { addProperty("jsonrpc", "2.0"); add("id", id) }
            try {
                reply.add("result", answer(store, call.groups[0], request.get("method")?.asString ?: "", params))
            } catch (e: RpcError) {
                reply.add("error", JsonObject().apply { addProperty("code", e.code); addProperty("message", e.message) })
            }
            StandInServer.json(Json.gson.toJson(reply))
        }
    }

    private class RpcError(val code: Int, message: String) : Exception(message)

    private fun answer(store: StandInStore, chain: String, method: String, params: JsonArray): JsonElement = when (method) {
        "eth_getBalance" -> hex(toWei(store.balance(chain, address(params, 0))))
        "eth_getTransactionCount" -> {
            val address = address(params, 0)
            hex(BigInteger.valueOf(store.transactions(chain, address).count { it.from == address }.toLong()))
        }
        "eth_gasPrice" -> hex(GAS_PRICE)
        "eth_maxPriorityFeePerGas" -> hex(PRIORITY_FEE)
        "eth_getBlockByNumber" -> JsonObject().apply { add("baseFeePerGas", hex(BASE_FEE)) }
        "eth_estimateGas" -> {
            val tx = tx(params)
            // Every byte of data costs 68 and execution costs nothing, unlike a node, which
            // charges 4 per zero byte and 16 per non-zero byte and adds the gas execution uses.
            val gas = gasOf(tx)
            if (costOf(tx, gas) > toWei(store.balance(chain, tx.from))) {
                throw RpcError(-32000, "insufficient funds for gas * price + value")
            }
            if (tx.to == AtomicSwapContract.ADDRESS) {
                try {
                    AtomicSwapContract.send(store, chain, tx.from, tx.value, bytes(tx.data), BigDecimal.ZERO, apply = false)
                } catch (e: IllegalArgumentException) {
                    throw RpcError(3, e.message ?: "execution reverted")
                }
            }
            hex(BigInteger.valueOf(gas))
        }
        "eth_call" -> {
            val call = params.get(0).asJsonObject
            val to = call.get("to")?.asString?.lowercase()
            val data = call.get("data")?.asString?.lowercase() ?: "0x"
            if (to != AtomicSwapContract.ADDRESS) {
                if (to != null && data.startsWith(ALLOWANCE) && data.length >= ALLOWANCE.length + 128) {
                    val owner = addressWord(data, 0)
                    val spender = addressWord(data, 1)
                    JsonPrimitive("0x" + (store.allowances[allowanceKey(chain, to, owner, spender)] ?: BigInteger.ZERO).toString(16).padStart(64, '0'))
                } else JsonPrimitive("0x")
            } else try {
                JsonPrimitive("0x" + AtomicSwapContract.call(store, chain, bytes(call.get("data")?.asString ?: "0x")).joinToString("") { "%02x".format(it) })
            } catch (e: IllegalArgumentException) {
                throw RpcError(3, e.message ?: "execution reverted")
            }
        }
        "eth_sendTransaction" -> {
            val tx = tx(params)
            val gas = tx.gas ?: gasOf(tx)
            if (gas < gasOf(tx)) throw RpcError(-32000, "intrinsic gas too low")
            // Charges the whole gas limit at maxFeePerGas or gasPrice; 21000 gas at 20 gwei gives
            // 0.00042. A node charges only the gas used, at the lower of maxFeePerGas and base fee
            // plus priority fee.
            val fee = fromWei(BigInteger.valueOf(gas).multiply(tx.price))
            val ledgerTx = try {
                val memo = tx.data.takeIf { it != "0x" }
                if (tx.to == AtomicSwapContract.ADDRESS) AtomicSwapContract.send(store, chain, tx.from, tx.value, bytes(tx.data), fee)!!
                else if (tx.value.signum() == 0 && tx.data.lowercase().startsWith(APPROVE) && tx.data.length >= APPROVE.length + 128) {
                    store.call(chain, tx.from, tx.to, fee, memo).also {
                        val data = tx.data.lowercase()
                        store.allowances[allowanceKey(chain, tx.to, tx.from, addressWord(data, 0))] = BigInteger(data.substring(APPROVE.length + 64, APPROVE.length + 128), 16)
                    }
                }
                else if (tx.value.signum() == 0) store.call(chain, tx.from, tx.to, fee, memo)
                else store.send(chain, tx.from, tx.to, fromWei(tx.value), fee, memo)
            } catch (e: IllegalArgumentException) {
                throw RpcError(-32000, if (e.message == "insufficient balance") "insufficient funds for gas * price + value" else e.message ?: "rejected")
            }
            JsonPrimitive("0x" + ledgerTx.hash)
        }
        "eth_getTransactionReceipt" -> {
            val hash = params.get(0).asString.removePrefix("0x")
            store.transaction(chain, hash)?.let { ledgerTx ->
                JsonObject().apply {
                    addProperty("transactionHash", "0x" + ledgerTx.hash)
                    addProperty("from", ledgerTx.from)
                    addProperty("to", ledgerTx.to)
                    // Every receipt found reports success and has no block, gas or logs, unlike a
                    // node's receipt.
                    addProperty("status", "0x1")
                }
            } ?: JsonNull.INSTANCE
        }
        else -> throw RpcError(-32601, "the method $method does not exist")
    }

    private class Tx(val from: String, val to: String, val value: BigInteger, val data: String, val gas: Long?, val price: BigInteger)

    private fun tx(params: JsonArray): Tx {
        val obj = params.get(0).asJsonObject
        fun field(name: String) = obj.get(name)?.takeIf { !it.isJsonNull }?.asString
        val price = field("maxFeePerGas") ?: field("gasPrice")
        return Tx(
            from = field("from")?.lowercase() ?: throw RpcError(-32602, "from is missing"),
            to = field("to")?.lowercase() ?: throw RpcError(-32602, "to is missing"),
            value = field("value")?.let(::fromHex) ?: BigInteger.ZERO,
            data = field("data") ?: "0x",
            gas = field("gas")?.let(::fromHex)?.toLong(),
            price = price?.let(::fromHex) ?: GAS_PRICE,
        )
    }

    /** Gas of a transfer plus 68 for each byte of call data. */
    private fun gasOf(tx: Tx): Long = TRANSFER_GAS + GAS_PER_INPUT_BYTE * (tx.data.removePrefix("0x").length / 2)

    private fun costOf(tx: Tx, gas: Long): BigInteger = tx.value + BigInteger.valueOf(gas).multiply(tx.price)

    private fun address(params: JsonArray, index: Int): String =
        params.get(index)?.asString?.lowercase() ?: throw RpcError(-32602, "an address is expected")

    /** The address in 32-byte word [index] of the arguments after a 4-byte selector in hex [data]. */
    private fun addressWord(data: String, index: Int): String = "0x" + data.substring(10 + 64 * index + 24, 10 + 64 * (index + 1))

    private fun allowanceKey(chain: String, token: String, owner: String, spender: String) = "$chain:$token|$owner|$spender"

    private fun toWei(amount: BigDecimal): BigInteger = amount.movePointRight(18).toBigInteger()

    private fun fromWei(wei: BigInteger): BigDecimal = BigDecimal(wei).movePointLeft(18).stripTrailingZeros()

    private fun fromHex(text: String): BigInteger = text.removePrefix("0x").let { if (it.isEmpty()) BigInteger.ZERO else BigInteger(it, 16) }

    private fun bytes(text: String): ByteArray = text.removePrefix("0x").chunked(2).map { it.toInt(16).toByte() }.toByteArray()

    private fun hex(value: BigInteger): JsonPrimitive = JsonPrimitive("0x" + value.toString(16))
}
