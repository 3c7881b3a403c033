/*
 * Gson-mapped currencies response that holds a status code string and the currency lists payload
 * in data.
 */
package org.jaltato.wallet.jaltato.exchange.otc.mercuryo.models.currencies

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CurrenciesObj {
	
		@field:Expose
		@field:SerializedName("data")
		var data: Data? = null

		@field:Expose
		@field:SerializedName("code")
		var code: String? = null
}
