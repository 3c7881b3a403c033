/*
 * Gson-mapped card list response that holds a status code and the JSON array of card entries in
 * data.
 */
package org.jaltato.wallet.jaltato.exchange.otc.mercuryo.models.cards

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CardsObj {
	
		@field:Expose
		@field:SerializedName("data")
		var data: List<Data>? = null

		@field:Expose
		@field:SerializedName("code")
		var code: String? = null
}
