/*
 * One card entry from the card list; Gson reads it from the snake_case keys card_number and
 * card_id.
 */
package org.jaltato.wallet.jaltato.exchange.otc.mercuryo.models.cards

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Data {
	
		@field:Expose
		@field:SerializedName("card_number")
		var cardNumber: String? = null

		@field:Expose
		@field:SerializedName("card_id")
		var cardId: String? = null
}
