// Stand-in servers (see StandInServer.kt): the atomic-swap (hash time lock) contract that the EVM
// nodes of EvmRpcRoutes run at its one address on every chain, and the Tron node of TronRoutes at
// its own (a Host: how the chain's ledger names addresses), on the chain ledger.
//
// initiateNewSwap(address recipient, bytes32 hashLock, uint256 expiration, address token, uint256 amount)
//   locks [amount] base units of the chain's coin (token 0x0, sent as the value) or of the token
//   (taken from the sender's token balance) under the swap id
//   sha256(sender ‖ recipient ‖ token ‖ amount ‖ hashLock ‖ expiration), 20-byte addresses and
//   32-byte words; [expiration] counts seconds from the lock.
// claimSwap(bytes32 id, bytes32 secret) pays the recipient when sha256(secret) is the hash lock,
//   before the expiration; refundSwap(bytes32 id) pays the sender back from the expiration on.
// swaps(bytes32 id) answers eight words: recipient, sender, token, amount, the expiration time
//   (unix seconds), the hash lock (the secret once claimed), refunded, claimed; all zero for an
//   unknown id.
// A call that breaks a rule is reverted: the node answers an error and nothing moves.
package standin

import io.taldano.ethereumkit.contracts.ContractMethodHelper
import java.math.BigDecimal
import java.math.BigInteger
import java.security.MessageDigest

object AtomicSwapContract {
    const val ADDRESS = "0xac98e7242f8aa005f44accd6baeed1ff5af6824e"

    private const val NATIVE = "0x0000000000000000000000000000000000000000"

    /** Decimal places of the tokens the ledger carries (their contracts' decimals()); others have 18. */
    private val TOKEN_DECIMALS = mapOf(
        "0xdac17f958d2ee523a2206206994597c13d831ec7" to 6,
        "0x55d398326f99059ff775485246999027b3197955" to 18,
        "0xa614f803b6fd780986a42c78ec9c7f77e6ded13c" to 6,
    )

    /**
     * A chain the contract runs on: the ledger's name of the contract, its name of a 0x-hex
     * account or token address, and the decimals of the chain's coin.
     */
    class Host(val contract: String, val decimals: Int, val address: (String) -> String)

    /** The EVM chains, whose ledgers keep addresses in 0x-hex. */
    val EVM = Host(ADDRESS, 18) { it }

    private val INITIATE = id("initiateNewSwap(address,bytes32,uint256,address,uint256)")
    private val CLAIM = id("claimSwap(bytes32,bytes32)")
    private val REFUND = id("refundSwap(bytes32)")
    private val SWAPS = id("swaps(bytes32)")

    class Swap(
        val sender: String,
        val recipient: String,
        val token: String,
        val amount: BigInteger,
        val hashLock: ByteArray,
        val expiresAt: Long,
    ) {
        var secret: ByteArray? = null
        var refunded = false
    }

    /** eth_call: the swap that swaps(bytes32) asks for. */
    fun call(store: StandInStore, chain: String, data: ByteArray): ByteArray {
        require(data.size >= 4 && data.copyOfRange(0, 4).contentEquals(SWAPS)) { "execution reverted: unknown method" }
        val swap = store.atomicSwaps[key(chain, word(data, 0))] ?: return ByteArray(8 * 32)
        return address(swap.recipient) + address(swap.sender) + address(swap.token) + uint(swap.amount) +
            uint(BigInteger.valueOf(swap.expiresAt)) + (swap.secret ?: swap.hashLock) +
            uint(if (swap.refunded) BigInteger.ONE else BigInteger.ZERO) +
            uint(if (swap.secret != null) BigInteger.ONE else BigInteger.ZERO)
    }

    /**
     * A transaction from [from] (0x-hex) with [value] base units of the coin (wei) and call [data],
     * paying [fee] in the chain's coin, on [host]. With [apply] false it is only checked
     * (eth_estimateGas). Gives the ledger transaction that stands for it. Throws
     * IllegalArgumentException ("execution reverted: ...") on a broken rule.
     */
    @Synchronized
    fun send(store: StandInStore, chain: String, from: String, value: BigInteger, data: ByteArray, fee: BigDecimal, apply: Boolean = true, host: Host = EVM): StandInStore.LedgerTx? {
        require(data.size >= 4) { "execution reverted: no method" }
        val method = data.copyOfRange(0, 4)
        val memo = "0x" + data.joinToString("") { "%02x".format(it) }
        val now = System.currentTimeMillis() / 1000
        when {
            method.contentEquals(INITIATE) -> {
                val recipient = addressOf(word(data, 0))
                val hashLock = word(data, 1)
                val expiration = BigInteger(1, word(data, 2))
                val token = addressOf(word(data, 3))
                val amount = BigInteger(1, word(data, 4))
                require(amount.signum() > 0) { "execution reverted: nothing to lock" }
                val id = sha256(address(from).copyOfRange(12, 32) + address(recipient).copyOfRange(12, 32) +
                    address(token).copyOfRange(12, 32) + uint(amount) + hashLock + uint(expiration))
                require(store.atomicSwaps[key(chain, id)] == null) { "execution reverted: the swap exists" }
                val units = units(host, token, amount)
                if (token == NATIVE) {
                    require(value == amount) { "execution reverted: the value is not the amount" }
                } else {
                    require(value.signum() == 0) { "execution reverted: a token swap takes no value" }
                    require(store.balance(ledger(host, chain, token), host.address(from)) >= units) { "execution reverted: insufficient token balance" }
                }
                if (!apply) return null
                val tx = if (token == NATIVE) {
                    store.send(chain, host.address(from), host.contract, units, fee, memo)
                } else {
                    store.call(chain, host.address(from), host.contract, fee, memo).also {
                        store.send(ledger(host, chain, token), host.address(from), host.contract, units, BigDecimal.ZERO, memo)
                    }
                }
                store.atomicSwaps[key(chain, id)] = Swap(from, recipient, token, amount, hashLock, now + expiration.toLong())
                return tx
            }
            method.contentEquals(CLAIM) || method.contentEquals(REFUND) -> {
                require(value.signum() == 0) { "execution reverted: takes no value" }
                val swap = store.atomicSwaps[key(chain, word(data, 0))]
                require(swap != null) { "execution reverted: no such swap" }
                require(swap.secret == null && !swap.refunded) { "execution reverted: the swap is closed" }
                val claim = method.contentEquals(CLAIM)
                val secret = if (claim) word(data, 1) else null
                if (secret != null) {
                    require(sha256(secret).contentEquals(swap.hashLock)) { "execution reverted: wrong secret" }
                    require(now < swap.expiresAt) { "execution reverted: the swap has expired" }
                } else {
                    require(from == swap.sender) { "execution reverted: only the sender refunds" }
                    require(now >= swap.expiresAt) { "execution reverted: the swap has not expired" }
                }
                if (!apply) return null
                val tx = store.call(chain, host.address(from), host.contract, fee, memo)
                store.send(ledger(host, chain, swap.token), host.contract, host.address(if (claim) swap.recipient else swap.sender), units(host, swap.token, swap.amount), BigDecimal.ZERO, memo)
                if (claim) swap.secret = secret else swap.refunded = true
                return tx
            }
            else -> throw IllegalArgumentException("execution reverted: unknown method")
        }
    }

    private fun ledger(host: Host, chain: String, token: String) = if (token == NATIVE) chain else "$chain:${host.address(token)}"

    private fun units(host: Host, token: String, amount: BigInteger): BigDecimal =
        BigDecimal(amount).movePointLeft(if (token == NATIVE) host.decimals else TOKEN_DECIMALS[token] ?: 18).stripTrailingZeros()

    private fun key(chain: String, id: ByteArray) = chain + "|" + id.joinToString("") { "%02x".format(it) }

    private fun word(data: ByteArray, index: Int): ByteArray {
        val start = 4 + index * 32
        require(data.size >= start + 32) { "execution reverted: short call data" }
        return data.copyOfRange(start, start + 32)
    }

    private fun addressOf(word: ByteArray) = "0x" + word.copyOfRange(12, 32).joinToString("") { "%02x".format(it) }

    private fun address(hex: String): ByteArray =
        ByteArray(12) + hex.removePrefix("0x").chunked(2).map { it.toInt(16).toByte() }.toByteArray()

    private fun uint(value: BigInteger): ByteArray {
        val bytes = value.toByteArray().let { if (it.size > 32) it.copyOfRange(it.size - 32, it.size) else it }
        return ByteArray(32 - bytes.size) + bytes
    }

    private fun sha256(data: ByteArray): ByteArray = MessageDigest.getInstance("SHA-256").digest(data)

    private fun id(signature: String) = ContractMethodHelper.getMethodId(signature)
}
