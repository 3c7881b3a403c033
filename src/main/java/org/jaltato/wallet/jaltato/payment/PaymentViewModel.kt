/*
 * Holds the editable state of one payment account and turns UI events into new immutable copies of
 * it. `onEvent` changes `vmState` only through `update`, and `uiState` exposes that state to
 * observers. Text and image input re-check the edited field by its `contentType` and then re-check
 * the whole account. `SaveAccount` sends the account to `DexPaymentManager`. It updates an
 * existing account when `oldAccountId` is set and creates a new one otherwise, then posts the
 * result once on `onSendSuccessfulLiveEvent`.
 */
package org.jaltato.wallet.jaltato.payment

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import io.taldano.core.SingleLiveEvent
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import org.jaltato.wallet.core.subscribeIO
import org.jaltato.wallet.jaltato.payment.models.Field
import org.jaltato.wallet.jaltato.payment.models.FlagObj
import org.jaltato.wallet.jaltato.payment.models.PaymentMethodObj
import org.jaltato.wallet.jaltato.payment.models.SavePayment
import org.jaltato.wallet.jaltato.payment.network.DexPaymentManager
import org.jaltato.wallet.jaltato.payment.ui.PaymentEvent
import org.jaltato.wallet.jaltato.payment.ui.PaymentState

class PaymentViewModel(private val dexPaymentManager: DexPaymentManager) : ViewModel() {

    private val vmState = MutableStateFlow(PaymentState())
    /**
     * Started eagerly in `viewModelScope` with the current value, so a collector gets the latest
     * state as soon as it subscribes.
     */
    val uiState: StateFlow<PaymentState> = vmState.stateIn(
        scope = viewModelScope,
        started = SharingStarted.Eagerly,
        initialValue = vmState.value
    )

    /**
     * Emits once per successful save, carrying the account with the `userPaymentMethodId` returned
     * by the server.
     */
    val onSendSuccessfulLiveEvent = SingleLiveEvent<PaymentMethodObj>()

    fun onEvent(event: PaymentEvent) {
        when (event) {
            is PaymentEvent.LoadAccount -> {
                // Stored data is a JSON object of field values; null data parses as "{}", an empty
                // map, so no field is prefilled.
                var value = Gson().fromJson(event.bankAccount.data ?: "{}", Map::class.java)
                Log.d("PaymentEvent.Load", event.bankAccount.data ?: "")
                // Fields are filled in place in two passes. A plain `contentType` key is applied
                // first, then a "contentType:id" key overrides it; the second form matches the
                // keys `saveBankAccount` writes for ADDITIONAL_INFO_WITH_TITLE.
                event.bankAccount.paymentMethod?.fields?.run {
                    forEach { field -> if (value.containsKey(field.contentType)) field.value = value[field.contentType].toString() }
                    forEach { field -> if (value.containsKey(field.contentType + ":" + field.id)) field.value = value[field.contentType + ":" + field.id].toString() }
                }
                // A loaded account starts as valid, and setting `oldAccountId` makes a later save
                // take the update branch.
                vmState.update { state ->
                    state.copy(
                        account = event.bankAccount,
                        oldAccountId = event.bankAccount.userPaymentMethodId,
                        balanceRequired = event.bankAccount.balanceIsRequired,
                        isValid = true
                    )
                }
            }
            is PaymentEvent.LoadCurrency -> {
                Log.d("PaymentEvent.Load", event.currency)
                // Reuses the `Currency` handler with a `FlagObj` carrying only the ISO code.
                onEvent(PaymentEvent.Currency(FlagObj(iso = event.currency)))
            }
            PaymentEvent.SaveAccount -> {
                saveBankAccount()
            }
            is PaymentEvent.Text -> {
                // `event.index` must be a valid position in the field list. The edited field is
                // copied with its new value and validity, swapped into a copy of the list, and the
                // whole account is re-checked.
                vmState.update { state ->
                    var field = state.account.paymentMethod?.fields?.get(event.index)
                        ?.let { it.copy(isValid = isValidField(it, event.text), value = event.text) }
                    var fields = state.account.paymentMethod?.fields?.toMutableList().apply { if (field!=null) this?.set(event.index, field) }
                    state.copy(
                        account = state.account.run {
                            copy(
                                paymentMethod = state.account.paymentMethod?.copy(
                                    fields = fields
                                )
                            )
                        },
                        isValid = isValidAccount(fields)
                    )
                }
            }
            is PaymentEvent.Image -> {
                // Same path as `Text`, but the value is the card string; only its last 256
                // characters are logged.
                Log.d("PaymentEvent 12345", event.card.takeLast(256))
                vmState.update { state ->
                    var field = state.account.paymentMethod?.fields?.get(event.index)
                        ?.let { it.copy(isValid = isValidField(it, event.card), value = event.card) }
                    var fields = state.account.paymentMethod?.fields?.toMutableList().apply { if (field!=null) this?.set(event.index, field) }
                    state.copy(
                        account = state.account.run {
                            copy(
                                paymentMethod = state.account.paymentMethod?.copy(
                                    fields = fields
                                )
                            )
                        },
                        isValid = isValidAccount(fields)
                    )
                }
            }
            is PaymentEvent.Currency -> {
                // The payment method survives only when the new currency equals the current one.
                // Otherwise it is cleared and the account is marked invalid until a method is
                // chosen and filled.
                vmState.update { state ->
                    Log.d("PaymentViewModel", Gson().toJson(event.currency))
                    state.copy(
                        account = state.account.run {
                            copy(
                                currency = event.currency,
                                paymentMethod = if (state.account.currency == event.currency) this.paymentMethod else null
                            )
                        },
                        isValid = false
                    )
                }
            }
            is PaymentEvent.Country -> {
                // Changing the country does not touch validity.
                vmState.update { state -> state.copy(account = state.account.copy(country = event.country)) }
            }
            is PaymentEvent.Payment -> {
                // A newly picked method starts invalid; `isValid` is recomputed only when a field
                // is edited through `Text` or `Image`.
                vmState.update { state ->
                    Log.d("PaymentViewModel", Gson().toJson(event.payment))
                    state.copy(
                        account = state.account.copy(paymentMethod = event.payment),
                        isValid = false
                    )
                }
            }
            is PaymentEvent.Balance -> {
                vmState.update { state ->
                    Log.d("PaymentViewModel", Gson().toJson(event.balance))
                    state.copy(account = state.account.copy(balance = event.balance))
                }
            }
        }
    }

    private fun saveBankAccount() {
        // In edit mode only the id (0 if missing) and the balance are sent; the field values are
        // not resent.
        if (vmState.value.oldAccountId != null) {
            subscribeIO(
                dexPaymentManager.updatePayment(
                    vmState.value.account.userPaymentMethodId ?: 0,
                    vmState.value.account.balance
                )
            ) { userPaymentMethodId ->
                onSendSuccessfulLiveEvent.postValue(vmState.value.account.copy(userPaymentMethodId = userPaymentMethodId))
            }
        } else {
            // Serialises the fields as a JSON object. ADDITIONAL_INFO_WITH_TITLE fields are keyed
            // by "contentType:id" so several of them don't collide. For other repeated content
            // types, `associate` keeps the last value. HTML escaping is off, so characters such as
            // < and & are stored literally.
            val value = GsonBuilder().disableHtmlEscaping().create().toJson(vmState.value.account.paymentMethod?.fields?.associate {
                Pair(
                    when (it.contentType) {
                        "ADDITIONAL_INFO_WITH_TITLE" -> it.contentType + ":" + it.id
                        else -> it.contentType
                    }, it.value
                )
            })
            // Missing method id and currency become 0 and "", and `oldAccountId` is always null in
            // this branch.
            val savePayment = SavePayment(
                vmState.value.account.paymentMethod?.paymentMethodId ?: 0,
                value,
                vmState.value.account.currency?.iso ?: "",
                vmState.value.oldAccountId,
                vmState.value.account.balance
            )
            Log.d("PaymentViewModel", "savePayment method=${vmState.value.account.paymentMethod?.paymentMethodId ?: 0} currency=${vmState.value.account.currency?.iso ?: ""}")
            // On success, posts the account with the serialised data attached, which is the form
            // `LoadAccount` can read back.
            subscribeIO(
                dexPaymentManager.savePayment(savePayment)
            ) { userPaymentMethodId ->
                onSendSuccessfulLiveEvent.postValue(vmState.value.account.copy(data = value, userPaymentMethodId = userPaymentMethodId))
            }
        }
    }

    /**
     * True when every field with `required` not equal to false (so null counts as required) is
     * both valid and non-empty. A null or empty list is valid. Example: one optional empty field
     * plus one required valid "x" gives true.
     */
    private fun isValidAccount(fields: List<Field>?) =
        fields?.map { field ->
            field.required == false || (field.isValid && field.value.length > 0)
        }?.contains(false)?.not() ?: true

    /**
     * Chooses a validator by `contentType`; any type not listed is always valid.
     */
    private fun isValidField(field: Field, text: String): Boolean {
        Log.d("PaymentViewModel", "validate ${field.contentType}")
        return when (field.contentType) {
            "PHONE" -> isValidPhoneNumber(text)
            "IBAN" -> isValidIban(text)
            "IBAN_OR_CARD_NUMBER" -> {
                if (text.isEmpty()) false else {
                    // A leading digit means a card number, so "4111…" goes to the Luhn check and
                    // "DE…" goes to the IBAN check.
                    if (text.first().isDigit()) isValidCreditCardNumber(text) else isValidIban(text)
                }
            }
            "CARD_NUMBER" -> isValidCreditCardNumber(text)
            "FULL_NAME" -> isValidName(text)
            else -> true
        }
    }

    private fun isValidName(input: String): Boolean {
        // Rejects any character that is not a letter, digit, hyphen or space; an empty name
        // passes.
        val regex = "[^\\p{L}0-9\\- ]".toRegex()
        return !regex.containsMatchIn(input)
    }

    private fun isValidPhoneNumber(phoneNumber: String): Boolean {
        // Optional leading plus, then 10 to 14 digits with no spaces or separators.
        val regex = "^\\+?[0-9]{10,14}$".toRegex()
        return regex.matches(phoneNumber)
    }

    private fun isValidCreditCardNumber(cardNumber: String): Boolean {
        // Spaces and hyphens are stripped first, so "4111-1111 1111-1111" is checked as 16 digits.
        var cleanedCardNumber = cardNumber.replace(" ", "").replace("-", "")

        val regex = "\\d+".toRegex()
        if (!regex.matches(cleanedCardNumber)) {
            return false
        }

        // Luhn check: double every second digit from the right
        val digits = cleanedCardNumber.map { it.toString().toInt() }.toMutableList()
        // Example "79927398713": the doubled digits 1, 8, 3, 2, 9 become 2, 7, 6, 4, 9, the sum is
        // 70, and 70 % 10 is 0, so it passes.
        for (i in digits.size - 2 downTo 0 step 2) {
            var doubled = digits[i] * 2
            if (doubled > 9) {
                doubled -= 9
            }
            digits[i] = doubled
        }
        return digits.sum() % 10 == 0
    }

    private fun isValidIban(iban: String): Boolean {
        // Only uppercase letters and digits pass this check, so lowercase input or any space
        // returns false.
        if(!iban.matches(Regex("^[0-9A-Z]*$"))) return false

        // Maps '0'–'9' to 0–9 and 'A'–'Z' to 10–35.
        fun Char.toInt36() = toString().toInt(36)

        val trimmedIban = iban.trim()

        val ibanLength = trimmedIban.length

        // 1. Check that the total IBAN length is within 15..34 characters.
        // If not, the IBAN is invalid

        if (ibanLength < 15 || ibanLength > 34) {
            return false
        }

        // 2. Move the four initial characters to the end of the string

        val shiftedIban = trimmedIban.substring(4) + trimmedIban.substring(0, 4)

        // 3. Replace each letter with two digits, A -> 10, B = 11, ..., Z = 35

        var result = 0

        shiftedIban
            .toCharArray()
            .map { it.code }
            .forEach { it ->
                it
                    .toChar()
                    .toInt36()
                    .let {
                        // A digit value shifts the result one decimal place and a letter value
                        // shifts it two. Reducing mod 97 at each step keeps `result` below 97, so
                        // the Int never overflows. Example: result 50, then 'B' (11) gives 5011 %
                        // 97 = 64.
                        result = (if (it < 10) 10 else 100) * result + it
                        result %= 97
                    }
            }

        // 4. Check if mod 97 == 1

        return result == 1
    }
}
