/*
 * Robolectric tests that drive the payment-methods settings screen through Compose and check what
 * lands in StandIns.server.store. Every test runs its body inside launchAs, which adds the
 * account, counts that user's earlier sign-ins, launches MainActivity and opens the list through
 * openPaymentMethods. Saved entries are written into the store before launch. The add dialog is
 * reached with openNewMethod and filled with type, and results are read back with methods. The QR
 * tests render codes with ZXing into PNG bytes or files, pass them through the image scanner's
 * picker result, and decode stored or copied bytes back to text with decodeQr, while MediaFiles
 * answers the media store writes made by the copy and share actions.
 */
package org.jaltato.wallet.jaltato.payment

import android.app.Activity
import android.app.Instrumentation
import android.content.ClipboardManager
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.database.Cursor
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.gson.JsonObject
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeWriter
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.time.Duration
import java.util.Collections
import org.jaltato.wallet.R
import org.jaltato.wallet.StandIns
import org.jaltato.wallet.addAccount
import org.jaltato.wallet.destination
import org.jaltato.wallet.entities.AccountType
import org.jaltato.wallet.jaltato.payment.select.QrDetailDialogFragment
import org.jaltato.wallet.fitDialogs
import org.jaltato.wallet.launchMain
import org.jaltato.wallet.modules.main.MainActivity
import org.jaltato.wallet.modules.qrscanner.QRPaymentImageScannerActivity
import org.jaltato.wallet.waitForSignIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.Json

/**
 * The qualifiers fix the screen at 411 by 914 dp, so rows reached with performScrollTo sit in the
 * same place in every run. NATIVE graphics makes Bitmap pixels, PNG compression and decoding work
 * on real pixel data, which the QR encode and decode round trips need.
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h914dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PaymentMethodsTest {
    /**
     * An empty rule starts no activity of its own; each test launches MainActivity or the scanner
     * through ActivityScenario and then drives it with this rule.
     */
    private val compose = createEmptyComposeRule()

    /**
     * StandIns is the outer rule, so it is set up before the Compose rule and torn down after it.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(StandIns()).around(compose)

    /**
     * A getter rather than a stored value, so the server is looked up again on every access and
     * each test sees the current store.
     */
    private val store get() = StandIns.server.store

    /** This class's own account (a BIP39 12-word mnemonic no other test uses). */
    private val words = "approve trouble budget left glide material fade dizzy business crop trust tenant"
    /**
     * Derived the same way as the key inside launchAs (mnemonic words with an empty passphrase),
     * so store entries written under it match the account the tests sign in with.
     */
    private val user = AccountType.Mnemonic(words.split(" "), "").sha3_256Key()

    /**
     * Runs every task queued on the paused Robolectric main looper, so posted UI and network
     * callbacks take effect before the next check.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Matches text as a substring and idles the looper on every poll, so posted work can finish
     * within the 10 s limit; for example, "**** 1111" also matches a longer row text.
     */
    private fun waitForText(text: String) =
        compose.waitUntil(10_000) { idle(); compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    /**
     * The inverse wait, used to tell that a picker or dialog has closed once its marker text has
     * gone.
     */
    private fun waitForNoText(text: String) =
        compose.waitUntil(10_000) { idle(); compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isEmpty() }

    /** The user's methods at the stand-in. */
    private fun methods(user: String): List<JsonObject> = store.paymentMethods[user]?.toList() ?: listOf()

    /** Signs [words] in, opens Settings → Payment methods and waits for the list. Returns the user. */
    private fun ActivityScenario<MainActivity>.openPaymentMethods(user: String, signIns: Int) {
        // The sign-in count comes from launchAs, which takes it before launch and passes it
        // through.
        compose.waitForSignIn(user, signIns)
        compose.onNodeWithText("Settings").performClick()
        // Payment methods may lie below the visible part of Settings, so the row is scrolled into
        // view before it is clicked.
        compose.onNodeWithText("Payment methods").performScrollTo().performClick()
        // Waits on the navigation destination rather than on any text, because the list's contents
        // differ from test to test.
        compose.waitUntil(10_000) { destination() == R.id.paymentMethodsSettingsFragment }
    }

    /**
     * The block receives the user key as its argument, so a test body can read and assert that
     * user's store entries.
     */
    private fun launchAs(words: String, block: ActivityScenario<MainActivity>.(String) -> Unit) {
        addAccount(words = words)
        val user = AccountType.Mnemonic(words.split(" "), "").sha3_256Key()
        // Counts the dexUsers entries that already map to this user; a user signed in twice by
        // earlier tests gives 2. This is taken before launch so it can be passed to waitForSignIn.
        val signIns = store.dexUsers.values.count { it == user }
        // use closes the scenario when the block returns or throws, so the next test starts with
        // no activity left over.
        launchMain().use {
            it.openPaymentMethods(user, signIns)
            it.block(user)
        }
    }

    /** Saves a Visa card of [number] in EUR for [user] at the stand-in, as an earlier session would have. */
    private fun storeVisaCard(user: String, number: String, balance: String) {
        // Replaces the user's whole list with this single entry. The id comes from
        // incrementAndGet, so it differs from every id issued before it. data is JSON encoded as a
        // string inside the JSON, hence the escaped quotes. balance is inserted without quotes, so
        // it must be a numeric literal such as "100".
        store.paymentMethods[user] = Collections.synchronizedList(mutableListOf(Json.obj(
            """{"userPaymentMethodId":${store.lastUserPaymentMethodId.incrementAndGet()},"currency":{"id":2,"iso":"EUR","name":"Euro"},
            "data":"{\"CARD_NUMBER\":\"$number\",\"FULL_NAME\":\"Ada Lovelace\"}","balance":$balance,"balanceIsRequired":false,
            "paymentMethod":{"paymentMethodId":1,"name":"Visa card","fields":[
              {"id":11,"name":"Card number","contentType":"CARD_NUMBER","fieldType":"TEXT_FIELD","required":true,"validate":true},
              {"id":12,"name":"Full name","contentType":"FULL_NAME","fieldType":"TEXT_FIELD","required":true,"validate":true}]}}"""
        )))
    }


    /** Opens the add dialog from the list and picks [currency] and [method] in their pickers. */
    private fun ActivityScenario<MainActivity>.openNewMethod(currency: String, method: String) {
        // The dialog is opened from the list screen, so this must run after openPaymentMethods.
        compose.onNodeWithText("Add payment method").performClick()
        // fitDialogs is called after each dialog or picker opens, before its nodes are searched.
        compose.fitDialogs()
        waitForText("Currency")
        // Requiring a click action selects the Currency row itself rather than any plain label
        // that also contains "Currency".
        compose.onNode(hasText("Currency") and hasClickAction()).performClick()
        compose.fitDialogs()
        waitForText(currency)
        compose.onNodeWithText(currency).performClick()
        // Waits for the currency picker to close before the method row is tapped, so the tap does
        // not land on the picker.
        waitForNoText(currency)
        compose.onNode(hasText("Payment method") and hasClickAction()).performClick()
        compose.fitDialogs()
        // The picker's own footer text marks that the method list is showing, and its
        // disappearance marks that the pick has been taken.
        waitForText("Show the payment methods of every currency")
        compose.onNodeWithText(method).performClick()
        waitForNoText("Show the payment methods of every currency")
    }

    /** Types [text] into the dialog's field whose placeholder is [placeholder]. */
    private fun type(placeholder: String, text: String) {
        // The field is found by its placeholder, so this only works while the field is still
        // empty. performTextInput adds to whatever text is already in the field.
        compose.onNode(hasSetTextAction() and hasText(placeholder)).performTextInput(text)
        idle()
    }

    @Test
    fun settingsListsTheUsersSavedMethods() {
        // Uses a separate mnemonic, so the entry saved here is kept apart from the class's own
        // account.
        val words = "cat swing flag economy stadium alone churn speed unique patch report train"
        val user = AccountType.Mnemonic(words.split(" "), "").sha3_256Key()
        // The entry has no balance and no field list. The list screen still shows it, masking the
        // card number down to its last four digits: "4111111111111111" gives "**** 1111".
        store.paymentMethods[user] = Collections.synchronizedList(mutableListOf(Json.obj(
            """{"userPaymentMethodId":1,"currency":{"id":2,"iso":"EUR","name":"Euro"},
            "data":"{\"CARD_NUMBER\":\"4111111111111111\"}","paymentMethod":{"paymentMethodId":1,"name":"Visa card"}}"""
        )))
        launchAs(words) {
            waitForText("**** 1111")
            compose.onNodeWithText("EUR").assertExists()
            compose.onNodeWithText("Visa card").assertExists()
        }
    }

    @Test
    fun addsAMethodThroughTheDialog() {
        // Clears the user's methods so the empty-list message shows and the single new entry can
        // be checked with single().
        store.paymentMethods.remove(user)
        launchAs(words) {
            waitForText("You have no payment methods yet")
            openNewMethod("Euro", "Visa card")
            // The labels used here are the placeholders the dialog shows for the Visa card fields
            // and the balance.
            type("Number card", "5500005555555559")
            type("Full name", "Ada Lovelace")
            type("Balance", "120.5")
            compose.onNodeWithText("Save").performClick()
            // The new row shows the masked number: the last four digits of 5500005555555559 give
            // "**** 5559".
            waitForText("**** 5559")
            compose.onNodeWithText("120.5").assertExists()
            // single() fails if the dialog saved nothing or saved more than one entry.
            val saved = methods(user).single()
            assertEquals("EUR", saved.getAsJsonObject("currency").get("iso").asString)
            assertEquals(1, saved.getAsJsonObject("paymentMethod").get("paymentMethodId").asInt)
            // data holds the field values as a JSON string, keyed by each field's contentType, so
            // it is parsed a second time.
            val data = Json.obj(saved.get("data").asString)
            assertEquals("5500005555555559", data.get("CARD_NUMBER").asString)
            assertEquals("Ada Lovelace", data.get("FULL_NAME").asString)
        }
    }

    /** The currency picker then lists only the picked country's currencies (Germany: the euro). */
    @Test
    fun theCountryRowShowsTheCountryPickedInItsPickerAndItsCurrenciesOnly() {
        launchAs(words) {
            waitForText("Add payment method")
            compose.onNodeWithText("Add payment method").performClick()
            compose.fitDialogs()
            waitForText("Country")
            // The row is matched with a click action, so the "Country" label alone is not tapped.
            compose.onNode(hasText("Country") and hasClickAction()).performClick()
            compose.fitDialogs()
            waitForText("Germany")
            compose.onNodeWithText("Germany").performClick()
            // Waits until a single clickable node carries both "Country" and "Germany", which
            // means the row now shows the picked country.
            compose.waitUntil(10_000) { idle(); compose.onAllNodes(hasText("Country") and hasText("Germany") and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
            // The currency control is reached by its content description rather than by text.
            compose.onNodeWithContentDescription("Currency").performClick()
            compose.fitDialogs()
            waitForText("Euro")
            // Checks for absence after "Euro" has appeared, so the list is known to be loaded and
            // the check does not pass early on an empty screen.
            compose.onNodeWithText("US dollar").assertDoesNotExist()
            compose.onNodeWithText("Pound sterling").assertDoesNotExist()
        }
    }

    @Test
    fun aMethodLeftIncompleteOrFailingItsChecksIsNotSent() {
        // Starts with no saved methods, so any entry found afterwards would have to come from this
        // dialog.
        store.paymentMethods.remove(user)
        launchAs(words) {
            waitForText("You have no payment methods yet")
            openNewMethod("Euro", "Visa card")
            // The full name is required and left empty.
            type("Number card", "5500005555555559")
            // The click follows the disabled assertion to show that tapping a disabled Save sends
            // nothing.
            compose.onNodeWithText("Save").assertIsNotEnabled().performClick()
            // A card number that fails the Luhn check.
            compose.onNode(hasSetTextAction() and hasText("5500", substring = true)).performTextReplacement("5500005555555558")
            type("Full name", "Ada Lovelace")
            // Save stays disabled even with every required field filled, because the number is
            // rejected.
            compose.onNodeWithText("Save").assertIsNotEnabled().performClick()
            // Idles before reading the store, so any request the clicks had queued would already
            // have reached it.
            idle()
            assertTrue(methods(user).isEmpty())
        }
    }

    @Test
    fun editsTheBalanceOfASavedMethod() {
        // Seeds a Visa card with balance 100, so its dialog opens with "100" in the balance field.
        storeVisaCard(user, "4012888888881881", "100")
        launchAs(words) {
            waitForText("**** 1881")
            compose.onNodeWithText("Visa card").performClick()
            compose.fitDialogs()
            waitForText("Save")
            // The balance field is found by its current text, "100", and its whole content is
            // replaced with "250".
            compose.onNode(hasSetTextAction() and hasText("100")).performTextReplacement("250")
            idle()
            compose.onNodeWithText("Save").performClick()
            // Waits for the dialog to close (its Save button disappears) before looking for the
            // new balance in the list.
            waitForNoText("Save")
            waitForText("250")
            // toPlainString prints the stored BigDecimal without an exponent, so a value held as
            // 2.5E+2 still compares equal to "250".
            assertEquals("250", methods(user).single().get("balance").asBigDecimal.toPlainString())
            // Checks that editing the balance left the card number in data unchanged.
            assertEquals("4012888888881881", Json.obj(methods(user).single().get("data").asString).get("CARD_NUMBER").asString)
        }
    }

    @Test
    fun deletesAMethodSwipedAside() {
        // Seeds one card, so the empty-list message can only appear once that card has been
        // deleted.
        storeVisaCard(user, "4012888888881881", "100")
        launchAs(words) {
            waitForText("**** 1881")
            // Swiping the row left uncovers the delete button under it.
            compose.onNodeWithText("Visa card").performTouchInput { swipeLeft() }
            idle()
            // The delete button under the card is the one clickable without text or description.
            val unlabeled = SemanticsMatcher("has no label") {
                // A node passes only when its semantics carry neither Text nor ContentDescription.
                SemanticsProperties.Text !in it.config && SemanticsProperties.ContentDescription !in it.config
            }
            // onNode fails unless exactly one node matches, so this also checks that the delete
            // button is the only unlabeled clickable node on screen.
            compose.onNode(hasClickAction() and unlabeled).performClick()
            waitForText("You have no payment methods yet")
            assertTrue(methods(user).isEmpty())
        }
    }

    @Test
    fun anImageFieldTakesTheQrCodeReadFromAPickedImage() {
        // Starts from an empty list, so single() later finds only the entry saved here.
        store.paymentMethods.remove(user)
        launchAs(words) {
            waitForText("You have no payment methods yet")
            openNewMethod("US dollar", "Mobile wallet")
            type("Phone", "+12025550143")
            // Tapping the image field opens a choice dialog; item 1 is then selected and
            // confirmed.
            compose.onNodeWithContentDescription("Payment QR code").performClick()
            idle()
            val choice = ShadowDialog.getLatestDialog() as AlertDialog
            // performItemClick needs a view, so the adapter builds the view for position 1 and
            // that view is passed with position 1 and id 1.
            choice.listView.performItemClick(choice.listView.adapter.getView(1, null, choice.listView), 1, 1L)
            choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            idle()
            lateinit var main: MainActivity
            onActivity { main = it }
            // Confirming starts the scanner for a result; Robolectric records that start rather
            // than launching the activity.
            val scan = shadowOf(main).nextStartedActivityForResult
            assertEquals(QRPaymentImageScannerActivity::class.java.name, scan.intent.component?.className)

            // Runs the recorded scanner intent in its own scenario on a PNG file of a QR code, and
            // keeps the result it finishes with.
            val result = scanImage(scan.intent, qrImage("upi://pay?pa=ada@bank&pn=Ada"))
            assertEquals(Activity.RESULT_OK, result.resultCode)
            // The scanner returns the decoded text in the SCAN_TEXT extra.
            assertEquals("upi://pay?pa=ada@bank&pn=Ada", result.resultData.getStringExtra("SCAN_TEXT"))
            // Hands the scanner's result back to MainActivity as the answer to its recorded
            // request, which fills the image field.
            shadowOf(main).receiveResult(scan.intent, result.resultCode, result.resultData)
            idle()
            compose.onNodeWithText("Save").performClick()
            // Saving is asynchronous, so the test waits until the store holds the entry.
            compose.waitUntil(10_000) { idle(); methods(user).isNotEmpty() }
            // data's IMAGE_QR value is the key under which the saved image's bytes sit in
            // store.paymentImages.
            val image = Json.obj(methods(user).single().get("data").asString).get("IMAGE_QR").asString
            // Decoding the stored bytes must give back the scanned text, which ties the saved
            // image to the picked QR code.
            assertEquals("upi://pay?pa=ada@bank&pn=Ada", decodeQr(store.paymentImages.getValue(image)))
        }
    }

    @Test
    fun aPickedImageWithoutAQrCodeGivesNoResult() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // A plain white 300 by 300 image, with no QR code in it.
        val blank = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
        // Launches the scanner directly with its own intent, without going through the payment
        // screens.
        ActivityScenario.launchActivityForResult<QRPaymentImageScannerActivity>(
            QRPaymentImageScannerActivity.getPaymentScanQrIntent(context, false, 0)
        ).use { scanner ->
            pickImage(scanner, file(blank))
            // Advances the main looper's clock by 2 s so decoding and the toast can happen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            assertEquals("QR decode exception", ShadowToast.getTextOfLatestToast())
            // The scanner is still RESUMED, so it did not finish with a result.
            assertEquals(Lifecycle.State.RESUMED, scanner.state)
        }
    }

    @Test
    fun theQrDetailDialogCopiesAndSharesTheMethodsImage() {
        // Registers MediaFiles under MediaStore.AUTHORITY, so the dialog's media store inserts and
        // reads reach that class.
        Robolectric.setupContentProvider(MediaFiles::class.java, MediaStore.AUTHORITY)
        // Seeds a PNG of a QR code under the key that is passed to the dialog as QR_CODE.
        store.paymentImages["0a1b2c3d4e5f60718293a4b5c6d7e8f9"] = png(qrBitmap("bank-qr:ada-lovelace"))
        launchAs(words) {
            onActivity {
                // Opens the QR detail dialog directly through the nav controller, with the title
                // and image key as arguments.
                val host = it.supportFragmentManager.findFragmentById(R.id.fragmentContainerView) as NavHostFragment
                host.navController.navigate(R.id.qrDetailDialogFragment, Bundle().apply {
                    putString(QrDetailDialogFragment.QR_TITLE, "Mobile wallet")
                    putString(QrDetailDialogFragment.QR_CODE, "0a1b2c3d4e5f60718293a4b5c6d7e8f9")
                })
            }
            compose.fitDialogs()
            waitForText("Copy")
            compose.onNodeWithText("Copy").performClick()
            val context = ApplicationProvider.getApplicationContext<Context>()
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Copying is asynchronous, so the test polls until the clipboard's first item holds a
            // URI.
            compose.waitUntil(10_000) { idle(); clipboard.primaryClip?.getItemAt(0)?.uri != null }
            val copied = clipboard.primaryClip!!.getItemAt(0).uri
            // Reading the copied URI goes through MediaFiles.openFile, and the bytes there must
            // decode to the seeded text.
            assertEquals("bank-qr:ada-lovelace", decodeQr(context.contentResolver.openInputStream(copied)!!.readBytes()))

            compose.onNodeWithText("Share").performClick()
            lateinit var main: MainActivity
            onActivity { main = it }
            var chooser: Intent? = null
            compose.waitUntil(10_000) {
                idle()
                // Takes recorded activity starts one at a time until it finds the chooser.
                // generateSequence stops at the first null, so starts made before the chooser are
                // skipped.
                chooser = generateSequence { shadowOf(main.application).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_CHOOSER }
                chooser != null
            }
            // The chooser wraps the actual share intent in EXTRA_INTENT, and the image URI sits in
            // that intent's EXTRA_STREAM.
            val shared = chooser!!.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
            val stream = shared.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
            assertEquals("bank-qr:ada-lovelace", decodeQr(context.contentResolver.openInputStream(stream)!!.readBytes()))
        }
    }

    /** Runs the image scanner of [intent], picks [image] in its picker and gives the result it ends with. */
    private fun scanImage(intent: Intent, image: Uri): Instrumentation.ActivityResult {
        // Launched for a result, so scanner.result can be read once the activity finishes.
        val scanner = ActivityScenario.launchActivityForResult<QRPaymentImageScannerActivity>(intent)
        pickImage(scanner, image)
        // Advances the looper 500 ms on each poll and stops once the activity is finishing, since
        // its result is only available then; the wait allows up to 20 s.
        compose.waitUntil(20_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            var finishing = false
            scanner.onActivity { finishing = it.isFinishing }
            finishing
        }
        return scanner.result
    }

    /** Taps the scanner's button and answers its image picker with [image]. */
    private fun pickImage(scanner: ActivityScenario<QRPaymentImageScannerActivity>, image: Uri) {
        // The button starts an image picker for a result.
        compose.onNodeWithText("Choose an option").performClick()
        idle()
        scanner.onActivity {
            // Reads the recorded picker request and answers it with RESULT_OK and the image URI as
            // data, which is how a picked image would arrive.
            val pick = shadowOf(it).nextStartedActivityForResult
            shadowOf(it).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(image))
        }
    }

    private fun qrBitmap(text: String): Bitmap {
        // ZXing returns a 400 by 400 BitMatrix in which true marks a dark module.
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400)
        val bitmap = Bitmap.createBitmap(matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
        // Copies each module into one pixel, black for set and white for unset.
        for (x in 0 until matrix.width) for (y in 0 until matrix.height) {
            bitmap.setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)
        }
        return bitmap
    }

    /**
     * PNG is lossless, so the quality argument of 100 has no effect on the bytes.
     */
    private fun png(bitmap: Bitmap): ByteArray =
        ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()

    /** [bitmap] saved as a PNG file, as the image picker hands it over. */
    private fun file(bitmap: Bitmap): Uri {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // The nanoTime suffix gives each picked file its own name within the cache directory.
        val file = File(context.cacheDir, "picked-${System.nanoTime()}.png").apply { writeBytes(png(bitmap)) }
        return Uri.fromFile(file)
    }

    private fun qrImage(text: String) = file(qrBitmap(text))

    /** The device's media store, as far as the app writes images to it and reads them back. */
    class MediaFiles : ContentProvider() {
        // Maps each id handed out by insert to the file that stores that entry's bytes.
        private val files = mutableMapOf<Long, File>()

        // Returning true reports the provider as loaded, and there is nothing to set up.
        override fun onCreate() = true

        override fun insert(uri: Uri, values: ContentValues?): Uri {
            // Ids run from the current map size plus one, so the first two inserts get ids 1 and
            // 2.
            val id = files.size + 1L
            // insert creates an empty file; the bytes arrive later through openFile, opened in the
            // caller's mode.
            files[id] = File.createTempFile("media-$id", ".img", context!!.cacheDir)
            return ContentUris.withAppendedId(uri, id)
        }

        // An id that insert never handed out gives FileNotFoundException, which is the error a
        // content resolver reports for a missing file.
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(files[ContentUris.parseId(uri)] ?: throw FileNotFoundException("$uri"), ParcelFileDescriptor.parseMode(mode))

        // update changes nothing and only reports 1 row for a known id and 0 otherwise.
        override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) =
            if (ContentUris.parseId(uri) in files) 1 else 0

        // Reports 1 when a file was registered under the id, and that id is then forgotten.
        override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) =
            if (files.remove(ContentUris.parseId(uri)) != null) 1 else 0

        // No query is answered; a null cursor is returned.
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? = null

        override fun getType(uri: Uri) = "image/*"
    }

    private fun decodeQr(bytes: ByteArray): String {
        // Turns the PNG bytes back into a Bitmap, then reads its ARGB pixels row by row, one row
        // of width pixels at a time.
        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        // HybridBinarizer turns luminance into black and white before reading. MultiFormatReader
        // throws NotFoundException when the image holds no barcode.
        return MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(source))).text
    }
}
