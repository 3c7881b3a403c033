/*
 * Currency lists from the response: fiat and crypto as lists of strings, each left null if its key
 * is missing.
 */
package org.jaltato.wallet.jaltato.exchange.otc.mercuryo.models.currencies

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Data {
	
		@field:Expose
		@field:SerializedName("fiat")
		var fiat: List<String>? = null

		@field:Expose
		@field:SerializedName("crypto")
		var crypto: List<String>? = null
}
