/*
 * Gson-mapped registration payload carrying an avatar, liquidity type, mnemonic hash and name, all
 * nullable.
 */
package org.jaltato.wallet.jaltato.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class RegisterExchangerObj {
    @Expose
    @SerializedName("avatar")
    var avatar: String? = null

    @Expose
    @SerializedName("liquidityType")
    var liquidityType: String? = null

    @Expose
    @SerializedName("mnemonicHash")
    var mnemonicHash: String? = null

    @Expose
    @SerializedName("name")
    var name: String? = null
    /**
     * Set to the current epoch time in milliseconds when the object is constructed; unlike the
     * fields above, it has no Expose annotation.
     */
    val timestamp: Long = System.currentTimeMillis()
}
