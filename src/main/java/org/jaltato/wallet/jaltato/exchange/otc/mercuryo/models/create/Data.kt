/*
 * Payload that Gson reads from an order-creation response: instruction text, transaction and
 * invoice identifiers, and a redirect URL, all nullable strings.
 */
package org.jaltato.wallet.jaltato.exchange.otc.mercuryo.models.create

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Data {
	
		@field:Expose
		@field:SerializedName("instructions")
		var instructions: String? = null

		@field:Expose
		@field:SerializedName("merchant_transaction_id")
		var merchantTransactionId: String? = null

		@field:Expose
		@field:SerializedName("invoice_id")
		var invoiceId: String? = null

		/**
		 * Unlike its siblings, this property keeps the JSON key's snake_case spelling as its
		 * Kotlin name.
		 */
		@field:Expose
		@field:SerializedName("redirect_url")
		var redirect_url: String? = null
}
