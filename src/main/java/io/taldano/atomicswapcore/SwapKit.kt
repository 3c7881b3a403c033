package io.taldano.atomicswapcore

import android.content.Context
import android.util.Log
import androidx.room.Room
import io.taldano.atomicswapcore.data.SwapDao
import io.taldano.atomicswapcore.data.SwapDatabase
import io.taldano.atomicswapcore.model.BailTx
import io.taldano.atomicswapcore.model.RedeemTx
import io.taldano.atomicswapcore.model.Swap
import java.math.BigDecimal
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.UUID
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch

/**
 * Atomic swaps between two coins, each reached through the ISwapBlockchain its registered creator
 * builds (creators are keyed by coin code, e.g. "BNB_NATIVE").
 *
 * The initiator makes a secret and sends its hash in a SwapRequest; the responder answers with a
 * SwapResponse. Then: the initiator bails on its coin's chain, the responder sees that bail and
 * bails on its own coin's chain, the initiator sees that bail and redeems it with the secret, the
 * responder sees the redeem, takes the secret from it and redeems the initiator's bail. Either
 * side may instead refund its own bail.
 *
 * Swaps are kept in the Room database SwapDatabase; each running swap is one coroutine on the IO
 * dispatcher that takes the swap from state to state, saving after every step. A step that fails
 * is logged and ends the coroutine; processNext starts it again from the saved state.
 *
 * The getters and the other non-suspending methods read the database on the calling thread.
 */
class SwapKit(context: Context) {

    private val swapDao: SwapDao = Room
        .databaseBuilder(context.applicationContext, SwapDatabase::class.java, DATABASE_NAME)
        // Callers (view models among them) read swaps on the main thread.
        .allowMainThreadQueries()
        .build()
        .getSwapDao()

    private val creators = LinkedHashMap<String, ISwapBlockchainCreator>()

    private val scope = CoroutineScope(
        SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, error ->
            Log.e(TAG, "swap step failed", error)
        }
    )

    /** The coroutine working on each swap id, at most one per swap. */
    private val jobs = HashMap<String, Job>()
    private val jobsLock = Any()

    private val random = SecureRandom()

    /** Coin codes with a registered creator. */
    val supportedCoins: Set<String>
        get() = synchronized(creators) { creators.keys.toSet() }

    fun registerSwapBlockchainCreator(coinCode: String, creator: ISwapBlockchainCreator) {
        synchronized(creators) { creators[coinCode] = creator }
    }

    /** Forgets every creator; swaps already running keep the blockchains they were started with. */
    fun clearSwapBlockchains() {
        synchronized(creators) { creators.clear() }
    }

    fun feeInSafe(coinCode: String): BigDecimal = creator(coinCode).feeInSafe

    fun coefficientFee(coinCode: String): BigDecimal = creator(coinCode).coefficientFee

    /** The coin's swap contract address, or "" when no creator is registered for the coin. */
    fun swapContractAddress(coinCode: String): String =
        creatorOrNull(coinCode)?.swapContractAddress() ?: ""

    /**
     * Starts a swap as initiator: makes a random 32-byte secret and its SHA-256 hash, takes this
     * wallet's redeem key on the wanted coin's chain and refund key on its own coin's chain, and
     * stores the swap (state REQUESTED) under a new random id, the request's id.
     * timeToRefund is stored and sent as the requested refund time; the responder turns it into
     * the refund times of both bails (see createSwapResponse).
     */
    fun createSwapRequest(
        coinHave: String,
        coinWant: String,
        amountFrom: String,
        amountTo: String,
        timeToRefund: Long
    ): SwapRequest {
        val initiatorBlockchain = blockchain(coinHave)
        val responderBlockchain = blockchain(coinWant)

        val secret = ByteArray(SECRET_SIZE).also { random.nextBytes(it) }
        val secretHash = sha256(secret)
        val redeemKey = responderBlockchain.getRedeemPublicKey()
        val refundKey = initiatorBlockchain.getRefundPublicKey()

        val swap = Swap().apply {
            id = UUID.randomUUID().toString()
            initiator = true
            state = Swap.State.REQUESTED
            initiatorCoinCode = coinHave
            responderCoinCode = coinWant
            initiatorRedeemPKH = redeemKey.publicKeyHash
            initiatorRedeemPKId = redeemKey.publicKeyId
            initiatorRefundPKH = refundKey.publicKeyHash
            initiatorRefundPKId = refundKey.publicKeyId
            initiatorRefundTime = timeToRefund
            initiatorAmount = amountFrom
            responderAmount = amountTo
            this.secret = secret
            this.secretHash = secretHash
            cdt = System.currentTimeMillis()
        }
        swapDao.save(swap)

        return SwapRequest(
            id = swap.id,
            initiatorCoinCode = coinHave,
            responderCoinCode = coinWant,
            initiatorAmount = amountFrom,
            responderAmount = amountTo,
            secretHash = secretHash,
            initiatorRedeemPKH = redeemKey.publicKeyHash,
            initiatorRefundPKH = refundKey.publicKeyHash,
            initiatorRefundTime = timeToRefund
        )
    }

    /**
     * Answers a request as responder: this wallet's redeem key on the initiator coin's chain,
     * refund key on the responder coin's chain, and the refund times of both bails from the
     * requested one (the initiator's bail "the day after tomorrow", the responder's "tomorrow", as
     * each chain counts them), so the responder's bail expires first. Nothing is stored here;
     * respondSwap stores the swap.
     */
    fun createSwapResponse(request: SwapRequest): SwapResponse {
        val initiatorBlockchain = blockchain(request.initiatorCoinCode)
        val responderBlockchain = blockchain(request.responderCoinCode)

        val redeemKey = initiatorBlockchain.getRedeemPublicKey()
        val refundKey = responderBlockchain.getRefundPublicKey()

        return SwapResponse(
            id = request.id,
            initiatorRefundTime = initiatorBlockchain.dayAfterTomorrow(request.initiatorRefundTime),
            responderRefundTime = responderBlockchain.tomorrow(request.initiatorRefundTime),
            responderRedeemPKH = redeemKey.publicKeyHash,
            responderRefundPKH = refundKey.publicKeyHash,
            responderRedeemPKId = redeemKey.publicKeyId,
            responderRefundPKId = refundKey.publicKeyId,
            responderAmount = request.responderAmount
        )
    }

    /**
     * Stores a responder's swap (state RESPONDED). A swap already stored under the same id is
     * kept as it is, since it may be further along. The swap starts with processNext.
     */
    fun respondSwap(swap: Swap) {
        if (swapDao.load(swap.id) != null) {
            Log.d(TAG, "respondSwap: swap ${swap.id} is already stored")
            return
        }
        if (swap.cdt == 0L) {
            swap.cdt = System.currentTimeMillis()
        }
        swapDao.save(swap)
    }

    /**
     * Completes the initiator's stored swap [id] with the responder's answer and starts it (the
     * initiator bails first). False when there is no such swap waiting for a response or a coin
     * of it has no registered creator.
     */
    fun initiateSwap(response: SwapResponse, id: String): Boolean {
        val swap = swapDao.load(id) ?: return false
        if (!swap.initiator || swap.state != Swap.State.REQUESTED) return false
        val initiatorBlockchain = blockchainOrNull(swap.initiatorCoinCode) ?: return false
        val responderBlockchain = blockchainOrNull(swap.responderCoinCode) ?: return false

        swap.initiatorRefundTime = response.initiatorRefundTime
        swap.responderRefundTime = response.responderRefundTime
        swap.responderRedeemPKH = response.responderRedeemPKH
        swap.responderRedeemPKId = response.responderRedeemPKId
        swap.responderRefundPKH = response.responderRefundPKH
        swap.responderRefundPKId = response.responderRefundPKId
        swap.responderAmount = response.responderAmount
        swap.state = Swap.State.RESPONDED
        swapDao.save(swap)

        launchFor(id, replace = false) { run(id, initiatorBlockchain, responderBlockchain) }
        return true
    }

    /**
     * Carries swap [id] on from its stored state unless it is already being worked on. True when
     * the swap is under way or finished; false when there is no such swap, it still waits for a
     * response (see initiateSwap), or a coin of it has no registered creator.
     */
    fun processNext(id: String): Boolean {
        val swap = swapDao.load(id) ?: return false
        if (swap.state == Swap.State.REQUESTED) return false
        if (isFinished(swap)) return true
        val initiatorBlockchain = blockchainOrNull(swap.initiatorCoinCode) ?: return false
        val responderBlockchain = blockchainOrNull(swap.responderCoinCode) ?: return false

        launchFor(id, replace = false) { run(id, initiatorBlockchain, responderBlockchain) }
        return true
    }

    /**
     * Stops swap [id] and refunds this side's bail (the initiator's on the initiator coin's chain,
     * the responder's on the responder coin's chain), in the background. The refund transaction's
     * hash is stored and the swap ends in state REFUNDED. Nothing is sent when this side has not
     * bailed.
     */
    fun refund(id: String) {
        launchFor(id, replace = true) {
            val swap = swapDao.load(id) ?: return@launchFor
            val coinCode = if (swap.initiator) swap.initiatorCoinCode else swap.responderCoinCode
            val ownBail = if (swap.initiator) swap.initiatorBailTx else swap.responderBailTx
            val blockchain = blockchain(coinCode)
            val bailTx = if (ownBail.isEmpty()) null else blockchain.deserializeBailTx(ownBail)
            if (bailTx == null) {
                Log.w(TAG, "refund: swap $id has no bail of this side")
                return@launchFor
            }

            val refundTx = if (swap.initiator) {
                blockchain.sendRefundTx(
                    redeemPKH = swap.responderRedeemPKH,
                    secretHash = swap.secretHash,
                    refundPKH = swap.initiatorRefundPKH,
                    refundPKId = swap.initiatorRefundPKId,
                    refundTime = swap.initiatorRefundTime,
                    bailTx = bailTx
                )
            } else {
                blockchain.sendRefundTx(
                    redeemPKH = swap.initiatorRedeemPKH,
                    secretHash = swap.secretHash,
                    refundPKH = swap.responderRefundPKH,
                    refundPKId = swap.responderRefundPKId,
                    refundTime = swap.responderRefundTime,
                    bailTx = bailTx
                )
            }

            swap.refundTx = refundTx.txHash
            swap.state = Swap.State.REFUNDED
            swapDao.save(swap)
        }
    }

    /** Deletes swaps created more than MAX_AGE_MILLIS ago. */
    fun deleteOld() {
        val oldest = System.currentTimeMillis() - MAX_AGE_MILLIS
        swapDao.all().filter { it.cdt < oldest }.forEach { clearSwap(it.id) }
    }

    fun clearSwaps() {
        synchronized(jobsLock) {
            jobs.values.forEach { it.cancel() }
            jobs.clear()
        }
        swapDao.deleteAll()
    }

    fun clearSwap(id: String) {
        synchronized(jobsLock) { jobs.remove(id)?.cancel() }
        swapDao.delete(id)
    }

    /**
     * Marks the stored responder swap [id] as redeemed (RESPONDER_REDEEMED) once its redeem has
     * been handed on, and stops any work still running for it. A finished swap and an unknown id
     * are left as they are.
     */
    fun markResponderRedeemed(id: String) {
        val swap = swapDao.load(id) ?: return
        if (swap.initiator || isFinished(swap)) return
        synchronized(jobsLock) { jobs.remove(id)?.cancel() }
        swap.state = Swap.State.RESPONDER_REDEEMED
        swapDao.save(swap)
    }

    /**
     * Gives the initiator's swap made by createSwapRequest (id [oldId]) the id the callers use
     * once the exchange order exists: "i-" followed by the order id [newId].
     */
    fun updateId(oldId: String, newId: String) {
        swapDao.updateId(oldId, INITIATOR_ID_PREFIX + newId)
    }

    /** The initiator's bail, or a BailTx with an empty hash while there is none. */
    fun initiatorBailTx(id: String): BailTx {
        val swap = swapDao.load(id) ?: return noBailTx()
        return storedBailTx(swap.initiatorCoinCode, swap.initiatorBailTx)
    }

    /** The responder's bail, or a BailTx with an empty hash while there is none. */
    fun responderBailTx(id: String): BailTx {
        val swap = swapDao.load(id) ?: return noBailTx()
        return storedBailTx(swap.responderCoinCode, swap.responderBailTx)
    }

    /** Hex hash of the initiator's redeem (on the responder coin's chain), or "". */
    fun initiatorRedeemTx(id: String): String {
        val swap = swapDao.load(id) ?: return ""
        return storedRedeemTxHash(swap.responderCoinCode, swap.initiatorRedeemTx)
    }

    /** Hex hash of the responder's redeem (on the initiator coin's chain), or "". */
    fun responderRedeemTx(id: String): String {
        val swap = swapDao.load(id) ?: return ""
        return storedRedeemTxHash(swap.initiatorCoinCode, swap.responderRedeemTx)
    }

    /** Hex hash of this side's refund, or "". */
    fun refundTx(id: String): String {
        val hash = swapDao.refundTx(id) ?: return ""
        return if (hash.isEmpty()) "" else hash.toReversedHex()
    }

    private suspend fun run(
        id: String,
        initiatorBlockchain: ISwapBlockchain,
        responderBlockchain: ISwapBlockchain
    ) {
        while (true) {
            val swap = swapDao.load(id) ?: return
            val stepped = if (swap.initiator) {
                initiatorStep(swap, initiatorBlockchain, responderBlockchain)
            } else {
                responderStep(swap, initiatorBlockchain, responderBlockchain)
            }
            if (!stepped) return
            Log.d(TAG, "swap $id is now ${swap.state}")
            swapDao.save(swap)
        }
    }

    /** Takes the initiator's swap one state further; false when there is nothing more to do. */
    private suspend fun initiatorStep(
        swap: Swap,
        initiatorBlockchain: ISwapBlockchain,
        responderBlockchain: ISwapBlockchain
    ): Boolean {
        when (swap.state) {
            Swap.State.RESPONDED -> {
                val bailTx = initiatorBlockchain.sendBailTx(
                    redeemPKH = swap.responderRedeemPKH,
                    secretHash = swap.secretHash,
                    refundPKH = swap.initiatorRefundPKH,
                    refundTime = swap.initiatorRefundTime,
                    amount = swap.initiatorAmount
                )
                swap.initiatorBailTx = initiatorBlockchain.serializeBailTx(bailTx)
                swap.state = Swap.State.INITIATOR_BAILED
            }
            Swap.State.INITIATOR_BAILED -> {
                val bailTx = waitForBailTx(
                    responderBlockchain,
                    redeemPKH = swap.initiatorRedeemPKH,
                    secretHash = swap.secretHash,
                    refundPKH = swap.responderRefundPKH,
                    refundTime = swap.responderRefundTime,
                    amount = swap.responderAmount
                ) ?: return false
                swap.responderBailTx = responderBlockchain.serializeBailTx(bailTx)
                swap.state = Swap.State.RESPONDER_BAILED
            }
            Swap.State.RESPONDER_BAILED -> {
                val bailTx = checkNotNull(responderBlockchain.deserializeBailTx(swap.responderBailTx)) {
                    "swap ${swap.id}: responder bail cannot be read"
                }
                val redeemTx = responderBlockchain.sendRedeemTx(
                    redeemPKH = swap.initiatorRedeemPKH,
                    redeemPKId = swap.initiatorRedeemPKId,
                    secret = swap.secret,
                    secretHash = swap.secretHash,
                    refundPKH = swap.responderRefundPKH,
                    refundTime = swap.responderRefundTime,
                    bailTx = bailTx
                )
                swap.initiatorRedeemTx = responderBlockchain.serializeRedeemTx(redeemTx)
                swap.state = Swap.State.INITIATOR_REDEEMED
            }
            else -> return false
        }
        return true
    }

    /** Takes the responder's swap one state further; false when there is nothing more to do. */
    private suspend fun responderStep(
        swap: Swap,
        initiatorBlockchain: ISwapBlockchain,
        responderBlockchain: ISwapBlockchain
    ): Boolean {
        when (swap.state) {
            Swap.State.RESPONDED -> {
                val bailTx = waitForBailTx(
                    initiatorBlockchain,
                    redeemPKH = swap.responderRedeemPKH,
                    secretHash = swap.secretHash,
                    refundPKH = swap.initiatorRefundPKH,
                    refundTime = swap.initiatorRefundTime,
                    amount = swap.initiatorAmount
                ) ?: return false
                swap.initiatorBailTx = initiatorBlockchain.serializeBailTx(bailTx)
                swap.state = Swap.State.INITIATOR_BAILED
            }
            Swap.State.INITIATOR_BAILED -> {
                val bailTx = responderBlockchain.sendBailTx(
                    redeemPKH = swap.initiatorRedeemPKH,
                    secretHash = swap.secretHash,
                    refundPKH = swap.responderRefundPKH,
                    refundTime = swap.responderRefundTime,
                    amount = swap.responderAmount
                )
                swap.responderBailTx = responderBlockchain.serializeBailTx(bailTx)
                swap.state = Swap.State.RESPONDER_BAILED
            }
            Swap.State.RESPONDER_BAILED -> {
                val bailTx = checkNotNull(responderBlockchain.deserializeBailTx(swap.responderBailTx)) {
                    "swap ${swap.id}: responder bail cannot be read"
                }
                // Ends without a redeem when the bail was refunded instead.
                val redeemTx = waitForRedeemTx(responderBlockchain, bailTx) ?: return false
                swap.initiatorRedeemTx = responderBlockchain.serializeRedeemTx(redeemTx)
                swap.secret = redeemTx.secret
                swap.state = Swap.State.INITIATOR_REDEEMED
            }
            Swap.State.INITIATOR_REDEEMED -> {
                val bailTx = checkNotNull(initiatorBlockchain.deserializeBailTx(swap.initiatorBailTx)) {
                    "swap ${swap.id}: initiator bail cannot be read"
                }
                val redeemTx = initiatorBlockchain.sendRedeemTx(
                    redeemPKH = swap.responderRedeemPKH,
                    redeemPKId = swap.responderRedeemPKId,
                    secret = swap.secret,
                    secretHash = swap.secretHash,
                    refundPKH = swap.initiatorRefundPKH,
                    refundTime = swap.initiatorRefundTime,
                    bailTx = bailTx
                )
                swap.responderRedeemTx = initiatorBlockchain.serializeRedeemTx(redeemTx)
                swap.state = Swap.State.RESPONDER_REDEEMED
            }
            else -> return false
        }
        return true
    }

    /** Suspends until the blockchain reports the bail; null if it stops watching without one. */
    private suspend fun waitForBailTx(
        blockchain: ISwapBlockchain,
        redeemPKH: ByteArray,
        secretHash: ByteArray,
        refundPKH: ByteArray,
        refundTime: Long,
        amount: String
    ): BailTx? {
        var seen: BailTx? = null
        val listener = object : ISwapBailTxListener {
            override fun onBailTransactionSeen(bailTx: BailTx) {
                Log.d(TAG, "bail seen: $bailTx")
                seen = bailTx
            }
        }
        blockchain.setBailTxListener(listener, redeemPKH, secretHash, refundPKH, refundTime, amount)
        return seen
    }

    /** Suspends until the blockchain reports a redeem of the bail; null when it was refunded. */
    private suspend fun waitForRedeemTx(blockchain: ISwapBlockchain, bailTx: BailTx): RedeemTx? {
        var seen: RedeemTx? = null
        val listener = object : ISwapRedeemTxListener {
            override fun onRedeemTransactionSeen(redeemTx: RedeemTx) {
                Log.d(TAG, "redeem seen: $redeemTx")
                seen = redeemTx
            }
        }
        blockchain.setRedeemTxListener(listener, bailTx)
        return seen
    }

    /**
     * Runs [block] as the one coroutine of swap [id]. Without [replace] nothing happens while one
     * is running; with it the running one is cancelled (and awaited) first.
     */
    private fun launchFor(id: String, replace: Boolean, block: suspend () -> Unit) {
        synchronized(jobsLock) {
            val running = jobs[id]?.takeIf { it.isActive }
            if (running != null && !replace) return

            val job = scope.launch(start = CoroutineStart.LAZY) {
                running?.cancelAndJoin()
                block()
            }
            jobs[id] = job
            job.invokeOnCompletion {
                synchronized(jobsLock) {
                    if (jobs[id] === job) jobs.remove(id)
                }
            }
            job.start()
        }
    }

    private fun isFinished(swap: Swap): Boolean = when (swap.state) {
        Swap.State.REFUNDED -> true
        Swap.State.INITIATOR_REDEEMED -> swap.initiator
        Swap.State.RESPONDER_REDEEMED -> true
        else -> false
    }

    private fun storedBailTx(coinCode: String, data: ByteArray): BailTx {
        if (data.isEmpty()) return noBailTx()
        val blockchain = blockchainOrNull(coinCode) ?: return noBailTx()
        return blockchain.deserializeBailTx(data) ?: noBailTx()
    }

    private fun storedRedeemTxHash(coinCode: String, data: ByteArray): String {
        if (data.isEmpty()) return ""
        val blockchain = blockchainOrNull(coinCode) ?: return ""
        return blockchain.deserializeRedeemTx(data).txHash.toReversedHex()
    }

    private fun noBailTx() = BailTx(ByteArray(0), "")

    private fun creatorOrNull(coinCode: String): ISwapBlockchainCreator? =
        synchronized(creators) { creators[coinCode] }

    private fun creator(coinCode: String): ISwapBlockchainCreator =
        creatorOrNull(coinCode) ?: throw IllegalStateException("No swap blockchain for $coinCode")

    private fun blockchainOrNull(coinCode: String): ISwapBlockchain? = creatorOrNull(coinCode)?.create()

    private fun blockchain(coinCode: String): ISwapBlockchain = creator(coinCode).create()

    private fun sha256(data: ByteArray): ByteArray = MessageDigest.getInstance("SHA-256").digest(data)

    private companion object {
        const val TAG = "SwapKit"
        const val DATABASE_NAME = "swap_kit.db"
        const val SECRET_SIZE = 32
        const val INITIATOR_ID_PREFIX = "i-"
        const val MAX_AGE_MILLIS = 30L * 24 * 60 * 60 * 1000
    }
}
