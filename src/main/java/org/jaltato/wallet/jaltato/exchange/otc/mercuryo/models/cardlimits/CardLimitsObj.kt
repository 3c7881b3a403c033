/*
 * Gson-mapped card-limits response that pairs a status code string with the limits payload in
 * data.
 */
package org.jaltato.wallet.jaltato.exchange.otc.mercuryo.models.cardlimits

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CardLimitsObj {
	
		/**
		 * Stays null when the JSON has no data key.
		 */
		@field:Expose
		@field:SerializedName("data")
		var data: Data? = null

		@field:Expose
		@field:SerializedName("code")
		var code: String? = null
}
