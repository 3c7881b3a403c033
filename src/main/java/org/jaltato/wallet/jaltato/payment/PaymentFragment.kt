/*
 * Shows a bottom-sheet dialog for adding or editing a payment method, built in Compose inside a
 * ComposeView, and passes every user action to PaymentViewModel as a PaymentEvent. Selection
 * dialogs for currency, country and bank send their choice back through fragment results, which
 * are turned into events. QR images for IMAGE fields come in through an activity-result launcher,
 * or through the older onActivityResult path, as PaymentEvent.Image with the field index. Card and
 * IBAN text is shown in groups by a visual transformation that leaves the stored value alone. A
 * ShakeController lets callers shake the selection cards.
 */
package org.jaltato.wallet.jaltato.payment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.unit.dp
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.io.File
import java.io.IOException
import java.math.BigDecimal
import org.jaltato.wallet.R
import org.jaltato.wallet.core.BaseDialogFragment
import org.jaltato.wallet.core.dismissOnBackPressed
import org.jaltato.wallet.jaltato.payment.models.Field
import org.jaltato.wallet.jaltato.payment.models.FlagObj
import org.jaltato.wallet.jaltato.payment.models.PaymentMethod
import org.jaltato.wallet.jaltato.payment.models.PaymentMethodObj
import org.jaltato.wallet.jaltato.payment.select.BankDialogFragment
import org.jaltato.wallet.jaltato.payment.select.CountryDialogFragment
import org.jaltato.wallet.jaltato.payment.select.CurrencyDialogFragment
import org.jaltato.wallet.jaltato.payment.ui.PaymentEvent
import org.jaltato.wallet.jaltato.payment.ui.PaymentState
import org.jaltato.wallet.modules.qrscanner.QRPaymentCameraScannerActivity
import org.jaltato.wallet.modules.qrscanner.QRPaymentImageScannerActivity
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.components.body_leah
import org.jaltato.wallet.ui.compose.components.caption_grey
import org.jaltato.wallet.ui.compose.components.subhead2_grey

/**
 * Dialog fragment that owns the payment form; every composable below reads from or sends events to
 * the same viewModel.
 */
class PaymentFragment : BaseDialogFragment() {
    /**
     * Created lazily through PaymentFragmentViewModelProviderFactory and scoped to this fragment,
     * so it outlives recompositions and holds all form state.
     */
    val viewModel by viewModels<PaymentViewModel>(factoryProducer = PaymentFragmentViewModelProviderFactory)


    /**
     * Draws one dynamic form field at position index. The index is what ties a scan result or text
     * change back to the right entry in the view model.
     */
    @Composable
    fun CardMapper(index : Int, item: Field, enabled: Boolean) {
        // One launcher per field. It is shared by both scanner choices in scanImageDialog, so a
        // camera scan and an image pick both end up in this callback.
        val qrScannerLauncher = rememberLauncherForActivityResult(
            contract = ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // A missing SCAN_INDEX extra gives -1. Below, s is non-null only when data was
                // non-null, so scanIndex is non-null inside the let block.
                val scanIndex = result.data?.getIntExtra("SCAN_INDEX", -1)
                Log.e("onActivityResult", "1 SCAN_PAYMENT_QR:index:${scanIndex}")
                val s = result.data?.getStringExtra("SCAN_PAYMENT_QR")
                s?.let {
                    Log.e("onActivityResult", "SCAN_PAYMENT_QR:${it}")
                    viewModel.onEvent(PaymentEvent.Image(scanIndex!!, it))
                }
            }
        }

        // Fields of any other type draw nothing at all, not even an empty slot.
        when (item.fieldType) {
            "TEXT_FIELD" -> TextItem(item, enabled, onChange = CardNumberTextChange(item, this, index))
            "IMAGE" -> ImageItem(item, enabled, onChange = {
                scanImageDialog(qrScannerLauncher, index)
            })
            else -> {}
        }
    }


    /**
     * Shows the chosen country and calls onChange on tap. It is always clickable, unlike the
     * currency and payment cards.
     */
    @Composable
    fun CountrySelect(
        country: String,
        shakeController: ShakeController,
        onChange: () -> Unit
    ) {
        // shake comes before padding and clickable, so the whole padded, clickable card moves when
        // the controller fires.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .shake(shakeController)
                .padding(vertical = 8.dp)
                .clickable { onChange.invoke() },
            shape = RoundedCornerShape(16.dp),
            backgroundColor = ComposeAppTheme.colors.lawrence,
            elevation = 0.dp,
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {

                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    caption_grey(
                        text = getString(R.string.country),
                    )
                    body_leah(
                        text = country
                    )
                }

                Icon(
                    painter = painterResource(id = R.drawable.ic_arrow_right),
                    contentDescription = getString(R.string.country),
                    tint = ComposeAppTheme.colors.black50,
                )
            }
        }
    }

    /**
     * Same layout as CountrySelect, but a tap only counts when enabled is true.
     */
    @Composable
    fun CurrencySelect(
        currency: String,
        shakeController: ShakeController,
        enabled: Boolean,
        onChange: () -> Unit
    ) {
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .shake(shakeController)
                .padding(vertical = 8.dp)
                .clickable(enabled = enabled) {
                    onChange.invoke()
                },
            shape = RoundedCornerShape(16.dp),
            backgroundColor = ComposeAppTheme.colors.lawrence,
            elevation = 0.dp,
        ) {
            CurrencyCardContent(enabled, currency)
        }
    }

    /**
     * Has no shake controller, so this card cannot be shaken to flag an error.
     */
    @Composable
    fun PaymentSelect(
        payment: String,
        enabled: Boolean,
        onChange: () -> Unit
    ) {
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 8.dp)
                .clickable(enabled = enabled) {
                    onChange.invoke()
                },
            shape = RoundedCornerShape(16.dp),
            backgroundColor = ComposeAppTheme.colors.lawrence,
            elevation = 0.dp,
        ) {
            PaymentCardContent(enabled, payment)
        }
    }

    /**
     * Shows the account balance with a border that reflects its state; focus is tracked locally
     * and is not sent to the view model.
     */
    @Composable
    fun BalanceSelect(state: PaymentState) {
        var focused by remember { mutableStateOf(false) }
        // Red wins over focus. A null balance counts as zero, so with balanceRequired true a null
        // or 0 balance gives a red border even while focused.
        val borderColor = if (state.balanceRequired && (state.account.balance
                ?: BigDecimal.ZERO) <= BigDecimal.ZERO
        )
            ComposeAppTheme.colors.redL
        else if (focused)
            ComposeAppTheme.colors.jacob
        else
            ComposeAppTheme.colors.grey50
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 8.dp)
                .focusable()
                .onFocusChanged { focused = it.isFocused },
            shape = RoundedCornerShape(16.dp),
            backgroundColor = ComposeAppTheme.colors.lawrence,
            border = BorderStroke(1.dp, borderColor),
            elevation = 0.dp,
        ) {
            BalanceCardContent(state)
        }
    }


    /**
     * Bordered card for a TEXT_FIELD entry. A field that fails validation stays red whether or not
     * it has focus.
     */
    @Composable
    private fun TextItem(
        item: Field,
        enabled: Boolean,
        onChange: (String) -> Unit
    ) {
        var focused by remember { mutableStateOf(false) }
        val borderColor = if (item.isValid)
            (if (focused) ComposeAppTheme.colors.jacob else ComposeAppTheme.colors.grey50)
        else
            ComposeAppTheme.colors.redL
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 8.dp)
                .focusable()
                .onFocusChanged { focused = it.isFocused },
            shape = RoundedCornerShape(16.dp),
            backgroundColor = ComposeAppTheme.colors.lawrence,
            border = BorderStroke(1.dp, borderColor),
            elevation = 0.dp,
        ) {
            TextItemContent(item, onChange, enabled = enabled)
        }
    }

    /**
     * Turns a field's contentType into hint text. ADDITIONAL_INFO_WITH_TITLE uses the field's own
     * name. Unknown types fall back to name, then to the raw contentType, then to an empty string.
     */
    fun placeholder(contentType: String?, name: String?): String {
        return when (contentType) {
            "USERNAME" -> getString(R.string.username)
            "FULL_NAME" -> getString(R.string.full_name)
            "ACCOUNT_OPENING_DEPARTMENT" -> getString(R.string.account_opening_departament)
            "LAST_4_DIGITS" -> getString(R.string.last_4_digits)
            "EMAIL" -> getString(R.string.email)
            "PHONE" -> getString(R.string.phone)
            "CARD_NUMBER" -> getString(R.string.number_card)
            "BANK_NAME" -> getString(R.string.bank_name)
            "IBAN_OR_CARD_NUMBER" -> getString(R.string.iban_or_card)
            "BAN" -> getString(R.string.ban)
            "IBAN" -> getString(R.string.iban)
            "ADDITIONAL_INFO" -> getString(R.string.additional_info)
            "ADDITIONAL_INFO_WITH_TITLE" -> name ?: ""
            "NUMBER_ONLY" -> getString(R.string.number_only)
            "IMAGE_QR" -> {
                getString(R.string.type_image)
            }
            else -> name ?: contentType ?: ""
        }
    }

    /**
     * Shows a label, a 150dp tappable tile for the QR image, and a caption listing accepted
     * formats. The border rules match TextItem.
     */
    @Composable
    private fun ImageItem(
        item: Field,
        enabled: Boolean,
        onChange: (String) -> Unit
    ) {
        var focused by remember { mutableStateOf(false) }
        val borderColor = if (item.isValid)
            (if (focused) ComposeAppTheme.colors.jacob else ComposeAppTheme.colors.grey50)
        else
            ComposeAppTheme.colors.redL
        Spacer(Modifier.height(10.dp))
        body_leah(text = getString(R.string.collect_qr_code))
        Spacer(Modifier.height(8.dp))
        // The tile can be clicked even when disabled, but onChange only runs when enabled. The
        // empty string it passes is ignored by CardMapper, which just opens scanImageDialog.
        Card(
            modifier = Modifier
                .clickable(onClick = {
                    if(enabled) onChange.invoke("")
                })
                .size(150.dp)
                .focusable()
                .onFocusChanged { focused = it.isFocused },
            shape = RoundedCornerShape(16.dp),
            backgroundColor = ComposeAppTheme.colors.lawrence,
            border = BorderStroke(1.dp, borderColor),
            elevation = 0.dp,
        ) {
            ImageItemContent(item)
        }
        Spacer(Modifier.height(8.dp))
        subhead2_grey(text = getString(R.string.jpg_jpeg_png_bpm))
    }


    /**
     * Asks whether to scan with the camera or pick an image, or lets the user clear the field's
     * image.
     */
    fun scanImageDialog(
        qrScannerLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
        index: Int
    ) {
        // The lambda captures and changes this local. OK reads it later, so with no change of
        // choice the first option, the camera, is used.
        var checkedItem = 0
        val items = arrayOf(
            getString(R.string.scan_from_camera),
            getString(R.string.scan_from_image)
        )
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(getString(R.string.choose_an_option))
            .setSingleChoiceItems(items, checkedItem) { dialog, which ->
                checkedItem = which
            }
            .setPositiveButton(getString(R.string.Button_Ok)) { dialog, which ->
                when (checkedItem) {
                    0 -> startQrCamera(qrScannerLauncher, index)
                    1 -> startQrImage(qrScannerLauncher, index)
                }
            }.setNeutralButton(getString(R.string.delete)) { dialog, which ->
                viewModel.onEvent(PaymentEvent.Image(index, ""))
            }
            .setNegativeButton(getString(R.string.Alert_Cancel)) { dialog, which ->
                dialog.dismiss()
            }
            .show()
    }


    /**
     * Builds the camera scanner intent with the field index and starts it through the Compose
     * launcher. The launcher's callback reads SCAN_INDEX back from the result.
     */
    fun startQrCamera(qrScannerLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>, index: Int) {
        val intent = QRPaymentCameraScannerActivity.getPaymentScanQrIntent(
            requireContext(),
            false,
            index
        )
        qrScannerLauncher.launch(intent)

    }

    /**
     * Same as startQrCamera, but opens the image-picker scanner.
     */
    fun startQrImage(qrScannerLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>, index: Int) {
        val intent = QRPaymentImageScannerActivity.getPaymentScanQrIntent(
            requireContext(),
            false,
            index
        )
        qrScannerLauncher.launch(intent)
    }

    /**
     * Handles a scan result that arrives through the fragment's result callback instead of the
     * Compose launcher, using the same extras and event.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 49374 is the request code used by the QR scanner
        if (requestCode == 49374 && resultCode == Activity.RESULT_OK) {
            val scanIndex = data?.getIntExtra("SCAN_INDEX", -1)
            Log.e("onActivityResult", "2 SCAN_PAYMENT_QR:index:${scanIndex}")
            val s = data?.getStringExtra("SCAN_PAYMENT_QR")
            s?.let {
                Log.e("onActivityResult", "SCAN_PAYMENT_QR:${it}")
                viewModel.onEvent(PaymentEvent.Image(scanIndex!!, it))
                // Returning here keeps super from seeing a result that has already been handled.
                // Any other request falls through to super.
                return
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Reads the whole file into memory and encodes it as Base64. With Base64.DEFAULT the output
     * has line breaks. An IOException gives an empty string.
     */
    private fun getBase64FromPath(path: String): String {
        var base64 = ""
        try {
            val file = File(path)
            val buffer = file.readBytes()

            base64 = Base64.encodeToString(buffer, Base64.DEFAULT)
            return base64
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return base64
    }

    /**
     * Sets the dialog's animation and back-press dismissal before building the view, then hosts
     * the whole UI in a ComposeView themed with ComposeAppTheme.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        dialog?.window?.setWindowAnimations(R.style.BottomDialogLargeAnimation)
        dialog?.dismissOnBackPressed {
            dismiss()
        }

        val view = ComposeView(requireContext())
        // Ties disposal of the composition to the view lifecycle, so it is torn down with the view
        // even though the fragment can live longer.
        view.setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnLifecycleDestroyed(
                viewLifecycleOwner
            )
        )
        view.setContent {
            ComposeAppTheme {
                PaymentContent(this)
            }
        }
        return view
    }

    /**
     * Each key is used twice: as an argument key and as the fragment result request key and bundle
     * key.
     */
    companion object {
        const val EDIT_BANK_CARD: String = "EditBankCard"
        const val CURRENCY: String = "Currency"
    }

    /**
     * Both arguments are optional and are applied in order: LoadAccount first, then LoadCurrency.
     * If both are present, the currency event comes after the account is loaded.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // containsKey is checked first, but a key that is present with a null value would still
        // fail on the !! below.
        if (arguments?.containsKey(EDIT_BANK_CARD) == true) {
            viewModel.onEvent(PaymentEvent.LoadAccount(requireArguments().getParcelable<PaymentMethodObj>(EDIT_BANK_CARD)!!))
        }
        if (arguments?.containsKey(CURRENCY) == true) {
            viewModel.onEvent(PaymentEvent.LoadCurrency(requireArguments().getString(CURRENCY)!!))
        }
        // When the send succeeds, the saved method goes to the caller under EDIT_BANK_CARD and the
        // dialog closes. The caller must listen on that same key.
        viewModel.onSendSuccessfulLiveEvent.observe(viewLifecycleOwner) {
            val result = Bundle()
            result.putParcelable(EDIT_BANK_CARD, it)
            setFragmentResult(EDIT_BANK_CARD, result)
            dismiss()
        }
        // Each selection dialog's class name is both the request key and the bundle key, so a
        // dialog must return its result under its own class name.
        val currencyDS = CurrencyDialogFragment::class.java.name
        setFragmentResultListener(currencyDS) { _, bundle ->
            val currency = bundle.getParcelable<FlagObj>(currencyDS)!!
            viewModel.onEvent(PaymentEvent.Currency(currency))
        }
        val countryDS = CountryDialogFragment::class.java.name
        setFragmentResultListener(countryDS) { _, bundle ->
            viewModel.onEvent(PaymentEvent.Country(bundle.getParcelable(countryDS)!!))
        }
        val paymentDS = BankDialogFragment::class.java.name
        setFragmentResultListener(paymentDS) { _, bundle ->
            val paymentBank: PaymentMethod = bundle.getParcelable(paymentDS)!!
            viewModel.onEvent(PaymentEvent.Payment(paymentBank))
        }
    }

    /**
     * Picks a display transformation by contentType. Only card-like fields are grouped; all others
     * show the text as it is.
     */
    fun transformedText(text: AnnotatedString, contentType: String?): TransformedText {
        return when (contentType) {
            "CARD_NUMBER" -> creditCardFilter(text)
            "IBAN_OR_CARD_NUMBER" ->
                // Which type to transform, we not know yet
                if (text.text.firstOrNull()?.isDigit() == true)
                    // A leading digit means a card number. For example, "4111" is grouped, while
                    // "DE12" stays unchanged.
                    creditCardFilter(text)
                else
                    TransformedText(text, OffsetMapping.Identity)

            else -> TransformedText(text, OffsetMapping.Identity)
        }
    }

    /**
     * Only the first 16 characters are drawn. Extra input stays in the real value but is not
     * shown.
     */
    private fun creditCardFilter(text: AnnotatedString): TransformedText {
        // Groups up to 16 digits by four and pads the rest with grey underscores
        val trimmed = if (text.text.length >= 16) text.text.substring(0..15) else text.text
        val annotatedStringBuilder = AnnotatedString.Builder()
        for (i in trimmed.indices) {
            annotatedStringBuilder.append(trimmed[i])
            // Adds two spaces after each fourth character, but not after the sixteenth. A full
            // 16-digit number then fills the 22-character template exactly.
            if (i % 4 == 3 && i != 15) {
                annotatedStringBuilder.append("  ")
            }
        }
        // Everything added after this point is grey, so only the filler underscores change color.
        annotatedStringBuilder.pushStyle(SpanStyle(color = Color.Gray))
        val placeholder = "____  ____  ____  ____"
        // Adds the tail of the template that is not yet covered. For example, "12345" becomes
        // "1234  5" (7 characters), and takeLast(15) adds "___  ____  ____". For 16 digits,
        // takeLast(0) adds nothing.
        annotatedStringBuilder.append(placeholder.takeLast(placeholder.length - annotatedStringBuilder.length))

        val creditCardOffsetTranslator = object : OffsetMapping {

            // Skips two characters per finished group. For example, offset 4 maps to 6, just past
            // the separator, and offset 5 maps to 7. Any offset over 15 maps to 22, the end of the
            // template.
            override fun originalToTransformed(offset: Int): Int {
                return when (offset) {
                    in 0..3 -> offset
                    in 4..7 -> offset + 2
                    in 8..11 -> offset + 4
                    in 12..15 -> offset + 6
                    else -> 22
                }
            }

            // This is the reverse of originalToTransformed over the 22-character formatted text.
            // For example, transformed offset 12 maps back to 8, and anything past 21 maps to 16,
            // the most digits ever shown. The result never exceeds the number of digits shown.
            override fun transformedToOriginal(offset: Int): Int {
                return when (offset) {
                    in 0..4 -> offset
                    in 5..9 -> offset - 2
                    in 10..14 -> offset - 4
                    in 15..21 -> offset - 6
                    else -> 16
                }.coerceAtMost(trimmed.length)
            }
        }

        // Empty input shows no template, so the plain text field can show its own hint. The
        // mapping still works, because offset 0 maps to 0.
        return if (text.text.isEmpty()) {
            TransformedText(text, creditCardOffsetTranslator)
        } else {
            TransformedText(annotatedStringBuilder.toAnnotatedString(), creditCardOffsetTranslator)
        }
    }

    /**
     * Keeps one controller per composition position, so a shake set on it survives recompositions.
     */
    @Composable
    fun rememberShakeController(): ShakeController {
        return remember {
            ShakeController()
        }
    }

    /**
     * Holds the latest shake request as snapshot state. Setting it recomposes every shake modifier
     * that reads it, and only shake() can change it.
     */
    class ShakeController {
        var shakeConfig: ShakeConfig? by mutableStateOf(null)
            private set

        /**
         * Passing a new config restarts the animation. An equal config would not, because
         * LaunchedEffect is keyed on data-class equality.
         */
        fun shake(shakeConfig: ShakeConfig) {
            this.shakeConfig = shakeConfig
        }
    }

    /**
     * Every transform field is a peak amount that is multiplied by the animated value, which is
     * aimed alternately at 1 and -1. intensity is used as the spring stiffness. trigger is set at
     * creation time, so configs made at different moments differ even with the same values and
     * still restart the shake.
     */
    data class ShakeConfig(
        val iterations: Int,
        val intensity: Float = 100000F,
        val rotate: Float = 0F,
        val rotateX: Float = 0F,
        val rotateY: Float = 0F,
        val scaleX: Float = 0F,
        val scaleY: Float = 0F,
        val translateX: Float = 0F,
        val translateY: Float = 0F,
        val trigger: Long = System.currentTimeMillis(),
    )

    /**
     * Applies no transform until a config exists. composed gives each modified element its own
     * remembered Animatable.
     */
    private fun Modifier.shake(
        shakeController: ShakeController,
    ): Modifier = composed {
        // Swings back and forth for the configured number of iterations, then settles
        shakeController.shakeConfig?.let { config ->
            val shakeValue = remember { Animatable(0f) }
            LaunchedEffect(config) {
                // Aims at 1, -1, 1 and so on. For example, with iterations 3 it goes 1, -1, 1 and
                // then settles at 0. Each step waits for the previous spring to finish.
                repeat(config.iterations) { i ->
                    shakeValue.animateTo(
                        if (i % 2 == 0) 1f else -1f,
                        spring(stiffness = config.intensity)
                    )
                }
                // Uses the default spring, not the configured stiffness, so the settle back to
                // rest is softer than the swings.
                shakeValue.animateTo(0f)
            }
            // Reads shakeValue inside the layer block, so each animation frame only updates the
            // layer and does not recompose. scaleX 0.1, for example, swings the width between 0.9
            // and 1.1 times its size.
            graphicsLayer {
                rotationZ = shakeValue.value * config.rotate
                rotationX = shakeValue.value * config.rotateX
                rotationY = shakeValue.value * config.rotateY
                scaleX = 1f + shakeValue.value * config.scaleX
                scaleY = 1f + shakeValue.value * config.scaleY
                translationX = shakeValue.value * config.translateX
                translationY = shakeValue.value * config.translateY
            }
        } ?: this
    }
}
