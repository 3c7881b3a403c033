/*
 * Holds a value and description pair that Gson maps through field annotations, plus two enums.
 * Content includes all five account keys that PaymentMethodObj.shortNumber checks.
 */
package org.jaltato.wallet.jaltato.payment.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Type(
        @field:Expose @field:SerializedName("value") var value: String? = null,
        @field:Expose @field:SerializedName("description") var description: String? = null) {

    enum class Field {
        TEXT_FIELD, IMAGE
    }

    enum class Content {
        ADDITIONAL_INFO, CARD_NUMBER, IBAN, IBAN_OR_CARD_NUMBER, BAN, EMAIL, NUMBER_ONLY, IMAGE_QR,
        LAST_4_DIGITS, PHONE, USERNAME, FULL_NAME, BANK_NAME, ACCOUNT_OPENING_DEPARTMENT, ADDITIONAL_INFO_WITH_TITLE
    }
}
