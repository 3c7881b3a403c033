/*
 * Card-limits payload read by Gson, where the limits map is keyed by the JSON object's property
 * names.
 */
package org.jaltato.wallet.jaltato.exchange.otc.mercuryo.models.cardlimits

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.HashMap

class Data {
	
		@field:Expose
		@field:SerializedName("currenciesLimits")
		var currenciesLimits: HashMap<String,CurrenciesLimits>? = null
}
