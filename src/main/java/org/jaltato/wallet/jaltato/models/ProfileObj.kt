/*
 * Gson-mapped user profile, extending DexRequest, that carries identity, avatar, exchanger
 * settings, rating and exchange statistics. Two helpers turn these into display strings: an avatar
 * URL and a whole-number completion percentage.
 */
package org.jaltato.wallet.jaltato.models

import com.google.gson.annotations.SerializedName
import org.jaltato.wallet.R
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.jaltato.models.exchanger.ExchangerSettingObj
import org.jaltato.wallet.jaltato.models.exchanger.RatingObj
import java.math.BigDecimal

data class ProfileObj(
    var id: Int? = null,
    var name: String? = null,
    var active: Boolean? = null,
    var hasAvatar: Boolean? = null,
    var avatar: String? = null,
    var cdt: String? = null,
    @SerializedName("exchangerSettings")
    var exchangerSettingObjs: List<ExchangerSettingObj>? = null,
    var userInfo: UserInfo? = null,
    var hasExchanger: Boolean? = null,

    @SerializedName("rating")
    var rating: RatingObj? = null,

    @SerializedName("exchangeCompletionRate")
    var exchangeCompletionRate : Double = 0.0,

    @SerializedName("exchangeCount")
    var exchangeCount : Int = 0 ) : DexRequest() {

    fun photo() = Translator.getString(R.string.BASE_URL) + "public/avatar/" + avatar

    /**
     * Goes through the Double's string form so BigDecimal sees the decimal digits. For example,
     * 0.29 becomes "0.29", and times 100 that is 29.00, giving "29%". BigDecimal(0.29) built
     * straight from the double would give 28.99… and so 28. Any fraction left after multiplying is
     * dropped, not rounded.
     */
    fun completion(): String = (BigDecimal(exchangeCompletionRate.toString()) * BigDecimal.valueOf(100L)).toInt().toString() + "%"
}
