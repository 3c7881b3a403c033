/*
 * Tests the Balance tab's multisig section against the StandIns server, both through the UI and by
 * calling the server's multisig and ledger routes directly with OkHttp. The app's account uses one
 * fixed mnemonic, and a test that needs a partner derives a co-signer from its own number. service
 * sends a request as a given mnemonic, identified by its hash. twoOfTwo builds a 2-of-2 address
 * from the co-signer and optionally adds the app's key, while standInPost funds addresses and sets
 * prices. Each test then opens the section with openMultisigSection and checks what the screen
 * shows or what the server recorded; snackbar reads scenario, which only openMultisigSection sets,
 * so it must run first.
 */
package org.jaltato.wallet.jaltato.multisig

import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ActivityScenario
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.math.BigDecimal
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.bitcoinj.core.ECKey
import org.bitcoinj.crypto.MnemonicCode
import org.bitcoinj.core.LegacyAddress
import org.bitcoinj.core.SegwitAddress
import org.bitcoinj.params.MainNetParams
import org.jaltato.wallet.StandIns
import org.jaltato.wallet.addAccount
import org.jaltato.wallet.fitDialogs
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.ITransactionsAdapter
import org.jaltato.wallet.entities.AccountType
import org.jaltato.wallet.entities.transactionrecords.TransactionRecord
import org.jaltato.wallet.jaltato.multisig.network.models.multisig.AddressObj
import org.jaltato.wallet.jaltato.multisig.transactionrecords.MultiSigIncomingTransactionRecord
import org.jaltato.wallet.jaltato.multisig.utils.Sign
import org.jaltato.wallet.jaltato.multisig.utils.bip.BIP39KeyPair
import org.jaltato.wallet.jaltato.multisig.views.MultisigViewModel
import org.jaltato.wallet.launchMain
import org.jaltato.wallet.modules.main.MainActivity
import org.jaltato.wallet.modules.transactions.FilterTransactionType
import org.jaltato.wallet.standInPost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h914dp")
class MultisigTest {
    /**
     * Empty because launchMain starts the activity; the rule only reaches its Compose tree.
     */
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(StandIns()).around(compose)

    /**
     * One client for every direct call; execute blocks the test thread until the answer arrives.
     */
    private val http = OkHttpClient()

    /**
     * BIP39 vectors of their own: the app's account, and for each test a co-signer who acts at the
     * service directly (its own keys make its own addresses, whose coins no other test touches).
     */
    private val words = "test test test test test test test test test test test junk".split(" ")

    /**
     * Sixteen bytes of entropy give a 12-word mnemonic. Every byte is 0x70 plus the test number,
     * so cosigner(1) is all 0x71 and each number gives a different co-signer.
     */
    private fun cosigner(test: Int): List<String> = MnemonicCode.INSTANCE.toMnemonic(ByteArray(16) { (0x70 + test).toByte() })

    /**
     * The server identifies an account by this hash, sent as the mnemonicHash query parameter.
     */
    private fun hash(words: List<String>) = AccountType.Mnemonic(words, "").sha3_256Key()

    /** Calls the stand-in as [words]' account would; the answer's text, after a 200. */
    private fun service(method: String, path: String, words: List<String>, query: String = "", body: String? = null): String {
        // An extra query must start with "&" because it is appended after mnemonicHash.
        val url = "http://127.0.0.1:18080/$path?mnemonicHash=${hash(words)}$query"
        // Only POST carries a body, an empty JSON one when body is null; any other method sends
        // none, as OkHttp requires for GET.
        val request = Request.Builder().url(url)
            .method(method, (body ?: "").takeIf { method == "POST" }?.toRequestBody("application/json".toMediaType())).build()
        return http.newCall(request).execute().use {
            // The body is read before the status check, so a non-200 failure prints the server's
            // answer as the assertion message.
            val text = it.body!!.string()
            assertEquals(text, 200, it.code)
            text
        }
    }

    private fun addresses(words: List<String>): JsonArray =
        JsonParser.parseString(service("GET", "multisig/address", words)).asJsonArray

    private fun address(words: List<String>, id: String): JsonObject =
        addresses(words).map { it.asJsonObject }.first { it["id"].asString == id }

    /** A 2-of-2 address the co-signer creates; with [join] the app's account adds its key too. */
    private fun twoOfTwo(cosigner: List<String>, join: Boolean): JsonObject {
        // The create call answers with the new id as bare text. At that point the address holds
        // only the co-signer's key, so added is 1.
        val id = service("POST", "multisig/address/create", cosigner,
            body = """{"of":2,"out":2,"pubKey":"${BIP39KeyPair(cosigner).publicKey()}"}""")
        // With join the app's key becomes the second of the two.
        if (join) service("POST", "multisig/address/sign/add", words,
            body = """{"id":"$id","pubKey":"${BIP39KeyPair(words).publicKey()}"}""")
        // Read again after the optional join, so the object reflects every key added.
        return address(cosigner, id)
    }

    private fun ledgerBalance(address: String): BigDecimal {
        val request = Request.Builder().url("http://127.0.0.1:18080/ledger/bitcoin/balance/$address").build()
        return http.newCall(request).execute().use {
            // The balance string is pulled out with a regex. BigDecimal keeps the scale the server
            // sent, which is why comparisons strip trailing zeros.
            BigDecimal(Regex("\"balance\":\"([^\"]+)\"").find(it.body!!.string())!!.groupValues[1])
        }
    }

    private fun waitForText(text: String, substring: Boolean = false) {
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }
    }

    /** Scrolls the balance list to the card of [address] once the section has read it. */
    private fun showCard(address: String) = compose.waitUntil(10_000) {
        // performScrollToNode throws while no item matches, so the wait retries until the list
        // holds the card.
        runCatching { compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText(address)) }.isSuccess
    }

    private var scenario: ActivityScenario<MainActivity>? = null

    /** The text of the message bar the screen shows, if any. */
    private fun snackbar(): String? {
        var text: String? = null
        // onActivity runs the block on the main thread and returns afterwards, so the var holds
        // the text. It is null when no snackbar view is attached.
        scenario!!.onActivity { text = it.window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString() }
        return text
    }

    /** Launches the app on the account and opens the Balance tab's multisig section. */
    private fun openMultisigSection() {
        addAccount("multisig", words.joinToString(" "))
        scenario = launchMain()
        // The card opens the section, and "Create" shows that it has opened.
        waitForText("Multi signature card")
        compose.onNodeWithText("Multi signature card").performClick()
        waitForText("Create")
    }

    @Test
    fun createdAddressShowsInTheBalanceSection() {
        // Counted first, so the wait below reacts only to the address this test creates.
        val before = addresses(words).size()
        openMultisigSection()
        compose.onNodeWithText("Create").performClick()
        waitForText("Generate")
        // The signatures a transaction needs: one of 1..3, the total.
        compose.onNodeWithText("Transaction signatures").performClick()
        // The choice is a View-based AlertDialog, and idling lets it show before ShadowDialog
        // fetches it.
        shadowOf(Looper.getMainLooper()).idle()
        val choice = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(3, choice.listView.count)
        // Position 2 is the third of the three choices, so the address created below has of = 3;
        // out is 3 as well.
        choice.listView.performItemClick(null, 2, 2)
        compose.onNodeWithText("Generate").performClick()
        compose.waitUntil(10_000) { addresses(words).size() > before }
        val created = addresses(words).last().asJsonObject
        assertEquals(3, created["of"].asInt)
        assertEquals(3, created["out"].asInt)
        // The creator's own key comes first in pubkeys.
        assertEquals(BIP39KeyPair(words).publicKey(), created["pubkeys"].asJsonArray[0].asString)
        // The address screen lists the new id.
        waitForText(created["id"].asString)
        compose.onNodeWithText(created["id"].asString).assertExists()
        compose.onNodeWithText("Create address").assertExists()
    }

    @Test
    fun joiningAddsThisWalletsKeyToAKnownIdOnly() {
        val cosigner = cosigner(1)
        val id = twoOfTwo(cosigner, join = false)["id"].asString
        openMultisigSection()
        // The section's Add opens the join dialog, which refuses an id not of the id's form.
        compose.onNodeWithText("Add").performClick()
        compose.fitDialogs()
        waitForText("List of multi signature identifiers")
        compose.onNode(hasSetTextAction()).performTextInput("not an address id")
        // With the dialog open, two nodes read Add; the last one is the dialog's button.
        compose.onAllNodesWithText("Add").onLast().performClick()
        waitForText("Error")
        // The malformed id never changed the server, so the address still holds only the
        // co-signer's key.
        assertEquals(1, address(cosigner, id)["added"].asInt)
        // An id the service doesn't know is refused, and the balance screen shows its error.
        val unknown = "00000000-0000-4000-8000-000000000000"
        compose.onNode(hasSetTextAction()).performTextReplacement(unknown)
        compose.onAllNodesWithText("Add").onLast().performClick()
        // The snackbar is a View read through the scenario; the main looper is idled on every poll
        // until its text names the unknown id.
        compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); snackbar()?.contains("no address $unknown") == true }

        // The join dialog is opened again for the real id.
        compose.onNodeWithText("Add").performClick()
        compose.fitDialogs()
        compose.onNode(hasSetTextAction()).performTextReplacement(id)
        compose.onAllNodesWithText("Add").onLast().performClick()
        // added reaches 2 once the server stores the app's key, which sits at index 1 after the
        // co-signer's.
        compose.waitUntil(10_000) { address(cosigner, id)["added"].asInt == 2 }
        val joined = address(words, id)
        assertEquals(BIP39KeyPair(words).publicKey(), joined["pubkeys"].asJsonArray[1].asString)
        // Once every key is in the address has its P2SH address, which the section shows after a pull.
        val list = compose.onNode(hasScrollToIndexAction())
        list.performScrollToIndex(0)
        // A downward swipe from the top of the list, after scrolling to its first item, makes the
        // section read the addresses again.
        list.performTouchInput { swipeDown(startY = top + 10f, endY = bottom) }
        showCard(joined["address"].asString)
    }

    @Test
    fun balancePriceAndHistoryComeFromTheLedger() {
        val cosigner = cosigner(2)
        // join = true, so both keys are in and the address has its P2SH form to fund.
        val address = twoOfTwo(cosigner, join = true)["address"].asString
        standInPost("ledger/bitcoin/fund", """{"address":"$address","amount":"0.25"}""")
        standInPost("market/prices", """[{"uid":"bitcoin","currency":"USD","price":"40000","priceChange24h":"1.5"}]""")
        openMultisigSection()
        showCard(address)
        compose.onNode(hasText(address) and hasText("0.25")).assertExists()
        compose.onNode(hasText(address) and hasClickAction()).performSemanticsAction(SemanticsActions.OnClick)
        waitForText("Balance: 0.25 BTC")
        // The fiat value is the balance at the market price.
        waitForText("10000", substring = true)

        // The wallet's history, as its adapter reads it from the explorer.
        val item = Gson().fromJson(addresses(words).first { it.asJsonObject["address"]?.takeIf { a -> !a.isJsonNull }?.asString == address }, AddressObj::class.java)
        val wallet = MultisigViewModel(App.accountManager, App.multiSigManager, App.currencyManager).wallet(item)
        val adapter = App.adapterManager.getAdapterForWallet(wallet) as ITransactionsAdapter
        fun history(type: FilterTransactionType): List<TransactionRecord> {
            var records: List<TransactionRecord>? = null
            // An error from the subscription is rethrown. The wait idles the main looper on each
            // poll so work posted there runs.
            adapter.getTransactionsAsync(null, null, 10, type).subscribe({ records = it }, { throw it })
            compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); records != null }
            return records!!
        }
        // One funding gives one incoming record, and single fails on any other count.
        val record = history(FilterTransactionType.All).single() as MultiSigIncomingTransactionRecord
        assertEquals(BigDecimal("0.25"), record.amount.stripTrailingZeros())
        assertEquals(address, record.to)
        assertTrue(history(FilterTransactionType.Outgoing).isEmpty())

        // A balance above 2^31 satoshis (21.47 BTC) is read like any other.
        standInPost("ledger/bitcoin/fund", """{"address":"$address","amount":"30"}""")
        // 30 BTC is 3,000,000,000 satoshis, above 2^31 = 2,147,483,648. The second funding adds a
        // second record.
        assertEquals(2, history(FilterTransactionType.All).size)
    }

    @Test
    fun signingAPendingTransactionSendsIt() {
        val cosigner = cosigner(3)
        val address = twoOfTwo(cosigner, join = true)
        standInPost("ledger/bitcoin/fund", """{"address":"${address["address"].asString}","amount":"0.4"}""")
        // A fresh random key gives a recipient whose ledger balance starts at zero.
        val recipient = LegacyAddress.fromKey(MainNetParams.get(), ECKey()).toString()
        val tx = JsonParser.parseString(service("POST", "multisig/transaction/create", cosigner,
            "&amount=0.1&toAddress=$recipient&addressId=${address["id"].asString}&fee=0.0001")).asJsonObject
        // The co-signer signs every sigHash with its private key, which gives the first of the two
        // signatures the address needs.
        val signatures = tx["sigHashes"].asJsonArray.map { Sign(it.asString, BIP39KeyPair(cosigner).privateKey())()!! }
        service("POST", "multisig/transaction/sign", cosigner, "&transactionId=${tx["id"].asString}",
            JsonArray().apply { signatures.forEach { add(it) } }.toString())

        openMultisigSection()
        showCard(address["address"].asString)
        compose.onNode(hasText(address["address"].asString) and hasClickAction()).performSemanticsAction(SemanticsActions.OnClick)
        // The app shows the co-signer's signature as the one so far.
        waitForText("Signed: 1", substring = true)
        compose.onNodeWithText("Sign").performClick()
        // The app's signature completes 2-of-2; the wait polls the ledger until the recipient is
        // credited.
        compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); ledgerBalance(recipient).signum() > 0 }
        // The recipient gets exactly the amount; the 0.0001 fee is not taken from it.
        assertEquals(BigDecimal("0.1"), ledgerBalance(recipient).stripTrailingZeros())
        // Once sent, the transaction is no longer listed as pending.
        waitForText("No transactions yet")
    }

    @Test
    fun sendCreatesATransactionThisWalletHasSigned() {
        val cosigner = cosigner(4)
        val address = twoOfTwo(cosigner, join = true)
        val id = address["id"].asString
        standInPost("ledger/bitcoin/fund", """{"address":"${address["address"].asString}","amount":"0.3"}""")
        val recipient = LegacyAddress.fromKey(MainNetParams.get(), ECKey()).toString()
        openMultisigSection()
        showCard(address["address"].asString)
        // Picks the Send inside this address's card, not the one of any other card.
        compose.onNode(hasText("Send") and hasAnyAncestor(hasText(address["address"].asString))).performClick()
        waitForText("Send BTC")
        // Each field is found by its label text together with its edit action.
        val amountField = hasSetTextAction() and hasText("Amount", substring = true)
        val addressField = hasSetTextAction() and hasText("Recipient address", substring = true)
        compose.onNode(amountField).performTextInput("0.05")
        // A recipient that is no Base58 address is refused.
        compose.onNode(addressField).performTextInput("1NotAnAddress")
        compose.waitForIdle()
        compose.onNodeWithText("Proceed").assertIsNotEnabled()
        // A native segwit (bech32) recipient is taken.
        compose.onNode(addressField).performTextClearance()
        compose.onNode(addressField).performTextInput(SegwitAddress.fromKey(MainNetParams.get(), ECKey()).toString())
        // The Proceed state may settle after the input, so it is polled.
        compose.waitUntil(10_000) { runCatching { compose.onNodeWithText("Proceed").assertIsEnabled() }.isSuccess }
        compose.onNode(addressField).performTextClearance()
        compose.onNode(addressField).performTextInput(recipient)
        compose.waitUntil(10_000) { runCatching { compose.onNodeWithText("Proceed").assertIsEnabled() }.isSuccess }
        compose.onNodeWithText("Proceed").performClick()
        waitForText("Confirm send")
        compose.onNodeWithText(recipient).assertExists()
        compose.onNodeWithText("Send").performClick()
        compose.waitUntil(10_000) {
            shadowOf(Looper.getMainLooper()).idle()
            // The co-signer's view is polled until a transaction carries one signature, the app's.
            JsonParser.parseString(service("GET", "multisig/transaction", cosigner, "&addressId=$id")).asJsonArray
                .any { it.asJsonObject["signedCount"].asInt == 1 }
        }
        val tx = JsonParser.parseString(service("GET", "multisig/transaction", cosigner, "&addressId=$id")).asJsonArray[0].asJsonObject
        // It stays PENDING because the 2-of-2 address still needs the co-signer's signature.
        assertEquals("PENDING", tx["status"].asJsonObject["value"].asString)
        assertEquals(1, tx["signedCount"].asInt)
        assertEquals(recipient, tx["toAddress"].asString)
        assertEquals(BigDecimal("0.05"), tx["amount"].asBigDecimal.stripTrailingZeros())
        // Sent, the form goes back to the balance screen.
        waitForText("Multi signature card")
    }
}
