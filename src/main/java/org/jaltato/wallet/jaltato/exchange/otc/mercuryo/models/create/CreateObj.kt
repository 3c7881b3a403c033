package org.jaltato.wallet.jaltato.exchange.otc.mercuryo.models.create

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Gson response wrapper of the create call. data stays null when absent from the JSON.
 */
class CreateObj {
	
		@field:Expose
		@field:SerializedName("data")
		var data: Data? = null
}
