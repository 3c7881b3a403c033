/*
 * Turns the app's coin, token, fiat and blockchain models into display values. Each image() helper
 * matches an identifier against the same fixed key list and returns a bundled drawable resource id
 * (an Int) when a key matches; otherwise it returns a remote icon URL (a String). Because the
 * result is typed Any, whatever consumes it must accept both kinds. Two roundToString overloads
 * turn a Double into a string with fewer fraction digits as the value grows, always rounding down.
 * The last property maps a BlockchainType to an uppercase network code, or an empty string when
 * the type has no code here.
 */
package org.jaltato.wallet.jaltato.entities

import android.util.Log
import io.taldano.marketkit.models.BlockchainType
import io.taldano.marketkit.models.Coin
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import org.jaltato.wallet.R
import org.jaltato.wallet.core.getImageUrl
import org.jaltato.wallet.core.getType
import org.jaltato.wallet.jaltato.models.FiatItem
import org.jaltato.wallet.jaltato.models.ReserveCoin
import org.jaltato.wallet.jaltato.models.TokenItem

/**
 * Returns the local fiat drawable id only when getType() yields exactly "fiat". Any other type
 * gets whatever getImageUrl() returns, so the result is an Int in one case and that value in the
 * other.
 */
fun BlockchainType.image(): Any {
    val type = getType()
    // The comparison is an exact, case-sensitive String equality, so a type reported as "Fiat"
    // would take the getImageUrl() branch.
    return if (type == "fiat") {
        R.drawable.ic_jaltato_fiat
    } else {
        getImageUrl()
    }
}

/**
 * Matches uuid as it stands, without lowercasing, while the Coin, FiatItem and TokenItem helpers
 * lowercase first. Here "usd" maps to ic_jaltato_usd but "USD" matches nothing. An unmatched uuid
 * builds the fallback URL inline from the raw uuid rather than through an iconUrl property.
 */
fun ReserveCoin.image(): Any {
    return when (uuid) {
        "philtoken" -> R.drawable.ic_jaltato_phil
        "wrapped-centrifuge" -> R.drawable.ic_jaltato_wcfg
        "wrapped-virgin-gen-0-cryptokitties" -> R.drawable.ic_jaltato_wvg0
        "wrapped-atromg8" -> R.drawable.ic_jaltato_wag8
        "aeneas" -> R.drawable.ic_jaltato_ash
        "eurolab" -> R.drawable.ic_jaltato_eurolab
        "elrond" -> R.drawable.ic_jaltato_egld
        "cat-in-a-dogs-world" -> R.drawable.ic_jaltato_mew
        "wrapped-bitcoin" -> R.drawable.ic_jaltato_bwtc
        "yolllo" -> R.drawable.ic_jaltato_yol
        "c24" -> R.drawable.ic_jaltato_c24
        "ash" -> R.drawable.ic_jaltato_ash
        "aud" -> R.drawable.ic_jaltato_aud
        "bgn" -> R.drawable.ic_jaltato_bgn
        "brl" -> R.drawable.ic_jaltato_brl
        "cad" -> R.drawable.ic_jaltato_cad
        "cbm" -> R.drawable.ic_jaltato_cbm
        "chf" -> R.drawable.ic_jaltato_chf
        "czk" -> R.drawable.ic_jaltato_czk
        "dkk" -> R.drawable.ic_jaltato_dkk
        "eur" -> R.drawable.ic_jaltato_eur
        "gbp" -> R.drawable.ic_jaltato_gbp
        "ghs" -> R.drawable.ic_jaltato_ghs
        "hkd" -> R.drawable.ic_jaltato_hkd
        "jpy" -> R.drawable.ic_jaltato_jpy
        "krw" -> R.drawable.ic_jaltato_krw
        "mxn" -> R.drawable.ic_jaltato_mxn
        "ngn" -> R.drawable.ic_jaltato_ngn
        "pln" -> R.drawable.ic_jaltato_pln
        "rub" -> R.drawable.ic_jaltato_rub
        "sek" -> R.drawable.ic_jaltato_sek
        "thb" -> R.drawable.ic_jaltato_thb
        "trx" -> R.drawable.ic_jaltato_trx
        "try" -> R.drawable.ic_jaltato_try
        "uah" -> R.drawable.ic_jaltato_uah
        "usd" -> R.drawable.ic_jaltato_usd
        "vnd" -> R.drawable.ic_jaltato_vnd
        "xdc" -> R.drawable.ic_jaltato_xdc
        "aect" -> R.drawable.ic_jaltato_aect
        "milk" -> R.drawable.ic_jaltato_milk
        "spnc" -> R.drawable.ic_jaltato_spnc
        "spns" -> R.drawable.ic_jaltato_spns
        "usdt" -> R.drawable.ic_jaltato_usdt
        "usdx" -> R.drawable.ic_jaltato_usdx
        "wbnb" -> R.drawable.ic_jaltato_wbnb
        "ichrg" -> R.drawable.ic_jaltato_ichrg
        "kunst" -> R.drawable.ic_jaltato_kunst
        "kvbsk" -> R.drawable.ic_jaltato_kvbsk
        "skrpn" -> R.drawable.ic_jaltato_skrpn
        "wrapped-gen-0-cryptokitties" -> R.drawable.ic_jaltato_wg0
        "humanode" -> R.drawable.ic_jaltato_humanode
        "wrapped-cusd-allbridge-from-celo" -> R.drawable.ic_jaltato_acusd
        "wrapped-anatha" -> R.drawable.ic_jaltato_wanatha
        "wrapped-fantom" -> R.drawable.ic_jaltato_wftm
        "xdc-network" -> R.drawable.ic_jaltato_xdc
        "wrapped-avax" -> R.drawable.ic_jaltato_wavax
        "wrapped-busd" -> R.drawable.ic_jaltato_wbusd
        "wrapped-ampleforth" -> R.drawable.ic_jaltato_wampl
        "wrapped-ecomi" -> R.drawable.ic_jaltato_womi
        "wrapped-bch" -> R.drawable.ic_jaltato_wbch
        "wrapped-cro" -> R.drawable.ic_jaltato_wcro
        "wrapped-hec" -> R.drawable.ic_jaltato_wshec
        "wrapped-busd-allbridge-from-bsc" -> R.drawable.ic_jaltato_abbusd
        else -> {
            "https://icons-cdn.example/coin-icons/32px/$uuid@3x.png"
        }
    }
}

/**
 * Built from coinCode in its original case, with no lowercasing and without the "32px/" path
 * segment that Coin.iconUrl and the ReserveCoin fallback include. Being a getter, it builds a new
 * string on each access.
 */
val FiatItem.iconUrl: String
    get() = "https://icons-cdn.example/coin-icons/${coinCode}@3x.png"

/**
 * Only the match uses the lowercased code; the fallback goes through iconUrl, which uses coinCode
 * unchanged. For example, "EUR" becomes "eur" and returns ic_jaltato_eur, while "BTC" becomes
 * "btc", matches no key, and yields a URL containing "BTC".
 */
fun FiatItem.image(): Any {
    // Lowercasing with Locale.ENGLISH keeps the result stable on locales with special case rules,
    // such as the Turkish dotted and dotless i. Without it a key like "philtoken" could fail to
    // match. Several keys share one drawable: "aeneas" and "ash" both use ic_jaltato_ash, and
    // "xdc" and "xdc-network" both use ic_jaltato_xdc. The key list is the same in every image()
    // helper in this file, so adding a coin means editing each copy.
    return when (coinCode.lowercase(Locale.ENGLISH)) {
        "philtoken" -> R.drawable.ic_jaltato_phil
        "wrapped-centrifuge" -> R.drawable.ic_jaltato_wcfg
        "wrapped-virgin-gen-0-cryptokitties" -> R.drawable.ic_jaltato_wvg0
        "wrapped-atromg8" -> R.drawable.ic_jaltato_wag8
        "aeneas" -> R.drawable.ic_jaltato_ash
        "eurolab" -> R.drawable.ic_jaltato_eurolab
        "elrond" -> R.drawable.ic_jaltato_egld
        "cat-in-a-dogs-world" -> R.drawable.ic_jaltato_mew
        "wrapped-bitcoin" -> R.drawable.ic_jaltato_bwtc
        "yolllo" -> R.drawable.ic_jaltato_yol
        "c24" -> R.drawable.ic_jaltato_c24
        "ash" -> R.drawable.ic_jaltato_ash
        "aud" -> R.drawable.ic_jaltato_aud
        "bgn" -> R.drawable.ic_jaltato_bgn
        "brl" -> R.drawable.ic_jaltato_brl
        "cad" -> R.drawable.ic_jaltato_cad
        "cbm" -> R.drawable.ic_jaltato_cbm
        "chf" -> R.drawable.ic_jaltato_chf
        "czk" -> R.drawable.ic_jaltato_czk
        "dkk" -> R.drawable.ic_jaltato_dkk
        "eur" -> R.drawable.ic_jaltato_eur
        "gbp" -> R.drawable.ic_jaltato_gbp
        "ghs" -> R.drawable.ic_jaltato_ghs
        "hkd" -> R.drawable.ic_jaltato_hkd
        "jpy" -> R.drawable.ic_jaltato_jpy
        "krw" -> R.drawable.ic_jaltato_krw
        "mxn" -> R.drawable.ic_jaltato_mxn
        "ngn" -> R.drawable.ic_jaltato_ngn
        "pln" -> R.drawable.ic_jaltato_pln
        "rub" -> R.drawable.ic_jaltato_rub
        "sek" -> R.drawable.ic_jaltato_sek
        "thb" -> R.drawable.ic_jaltato_thb
        "trx" -> R.drawable.ic_jaltato_trx
        "try" -> R.drawable.ic_jaltato_try
        "uah" -> R.drawable.ic_jaltato_uah
        "usd" -> R.drawable.ic_jaltato_usd
        "vnd" -> R.drawable.ic_jaltato_vnd
        "xdc" -> R.drawable.ic_jaltato_xdc
        "aect" -> R.drawable.ic_jaltato_aect
        "milk" -> R.drawable.ic_jaltato_milk
        "spnc" -> R.drawable.ic_jaltato_spnc
        "spns" -> R.drawable.ic_jaltato_spns
        "usdt" -> R.drawable.ic_jaltato_usdt
        "usdx" -> R.drawable.ic_jaltato_usdx
        "wbnb" -> R.drawable.ic_jaltato_wbnb
        "ichrg" -> R.drawable.ic_jaltato_ichrg
        "kunst" -> R.drawable.ic_jaltato_kunst
        "kvbsk" -> R.drawable.ic_jaltato_kvbsk
        "skrpn" -> R.drawable.ic_jaltato_skrpn
        "wrapped-gen-0-cryptokitties" -> R.drawable.ic_jaltato_wg0
        "humanode" -> R.drawable.ic_jaltato_humanode
        "wrapped-cusd-allbridge-from-celo" -> R.drawable.ic_jaltato_acusd
        "wrapped-anatha" -> R.drawable.ic_jaltato_wanatha
        "wrapped-fantom" -> R.drawable.ic_jaltato_wftm
        "xdc-network" -> R.drawable.ic_jaltato_xdc
        "wrapped-avax" -> R.drawable.ic_jaltato_wavax
        "wrapped-busd" -> R.drawable.ic_jaltato_wbusd
        "wrapped-ampleforth" -> R.drawable.ic_jaltato_wampl
        "wrapped-ecomi" -> R.drawable.ic_jaltato_womi
        "wrapped-bch" -> R.drawable.ic_jaltato_wbch
        "wrapped-cro" -> R.drawable.ic_jaltato_wcro
        "wrapped-hec" -> R.drawable.ic_jaltato_wshec
        "wrapped-busd-allbridge-from-bsc" -> R.drawable.ic_jaltato_abbusd
        else -> iconUrl
    }
}

/**
 * Uses the same key table as Coin.image() and differs only in its fallback: unmatched uids go to
 * getImageUrl() from the core package, not to this file's Coin.iconUrl. A caller choosing between
 * the two therefore chooses which URL an unknown coin gets.
 */
fun Coin.imageUrl(): Any {
    // Runs before the lookup, so every call writes the raw uid to the log at error level, whether
    // or not the uid matches a key.
    Log.e("uid", "uid:$uid")
    return when (uid.lowercase(Locale.ENGLISH)) {
        "philtoken" -> R.drawable.ic_jaltato_phil
        "wrapped-centrifuge" -> R.drawable.ic_jaltato_wcfg
        "wrapped-virgin-gen-0-cryptokitties" -> R.drawable.ic_jaltato_wvg0
        "wrapped-atromg8" -> R.drawable.ic_jaltato_wag8
        "aeneas" -> R.drawable.ic_jaltato_ash
        "eurolab" -> R.drawable.ic_jaltato_eurolab
        "elrond" -> R.drawable.ic_jaltato_egld
        "cat-in-a-dogs-world" -> R.drawable.ic_jaltato_mew
        "wrapped-bitcoin" -> R.drawable.ic_jaltato_bwtc
        "yolllo" -> R.drawable.ic_jaltato_yol
        "c24" -> R.drawable.ic_jaltato_c24
        "ash" -> R.drawable.ic_jaltato_ash
        "aud" -> R.drawable.ic_jaltato_aud
        "bgn" -> R.drawable.ic_jaltato_bgn
        "brl" -> R.drawable.ic_jaltato_brl
        "cad" -> R.drawable.ic_jaltato_cad
        "cbm" -> R.drawable.ic_jaltato_cbm
        "chf" -> R.drawable.ic_jaltato_chf
        "czk" -> R.drawable.ic_jaltato_czk
        "dkk" -> R.drawable.ic_jaltato_dkk
        "eur" -> R.drawable.ic_jaltato_eur
        "gbp" -> R.drawable.ic_jaltato_gbp
        "ghs" -> R.drawable.ic_jaltato_ghs
        "hkd" -> R.drawable.ic_jaltato_hkd
        "jpy" -> R.drawable.ic_jaltato_jpy
        "krw" -> R.drawable.ic_jaltato_krw
        "mxn" -> R.drawable.ic_jaltato_mxn
        "ngn" -> R.drawable.ic_jaltato_ngn
        "pln" -> R.drawable.ic_jaltato_pln
        "rub" -> R.drawable.ic_jaltato_rub
        "sek" -> R.drawable.ic_jaltato_sek
        "thb" -> R.drawable.ic_jaltato_thb
        "trx" -> R.drawable.ic_jaltato_trx
        "try" -> R.drawable.ic_jaltato_try
        "uah" -> R.drawable.ic_jaltato_uah
        "usd" -> R.drawable.ic_jaltato_usd
        "vnd" -> R.drawable.ic_jaltato_vnd
        "xdc" -> R.drawable.ic_jaltato_xdc
        "aect" -> R.drawable.ic_jaltato_aect
        "milk" -> R.drawable.ic_jaltato_milk
        "spnc" -> R.drawable.ic_jaltato_spnc
        "spns" -> R.drawable.ic_jaltato_spns
        "usdt" -> R.drawable.ic_jaltato_usdt
        "usdx" -> R.drawable.ic_jaltato_usdx
        "wbnb" -> R.drawable.ic_jaltato_wbnb
        "ichrg" -> R.drawable.ic_jaltato_ichrg
        "kunst" -> R.drawable.ic_jaltato_kunst
        "kvbsk" -> R.drawable.ic_jaltato_kvbsk
        "skrpn" -> R.drawable.ic_jaltato_skrpn
        "wrapped-gen-0-cryptokitties" -> R.drawable.ic_jaltato_wg0
        "humanode" -> R.drawable.ic_jaltato_humanode
        "wrapped-cusd-allbridge-from-celo" -> R.drawable.ic_jaltato_acusd
        "wrapped-anatha" -> R.drawable.ic_jaltato_wanatha
        "wrapped-fantom" -> R.drawable.ic_jaltato_wftm
        "xdc-network" -> R.drawable.ic_jaltato_xdc
        "wrapped-avax" -> R.drawable.ic_jaltato_wavax
        "wrapped-busd" -> R.drawable.ic_jaltato_wbusd
        "wrapped-ampleforth" -> R.drawable.ic_jaltato_wampl
        "wrapped-ecomi" -> R.drawable.ic_jaltato_womi
        "wrapped-bch" -> R.drawable.ic_jaltato_wbch
        "wrapped-cro" -> R.drawable.ic_jaltato_wcro
        "wrapped-hec" -> R.drawable.ic_jaltato_wshec
        "wrapped-busd-allbridge-from-bsc" -> R.drawable.ic_jaltato_abbusd
        else -> {
            // This is the only Coin helper here whose URL comes from getImageUrl(); Coin.image()
            // builds its own through iconUrl.
            getImageUrl()
        }
    }
}

/**
 * Lowercases uid with Locale.ENGLISH and then looks it up, so "Wrapped-Bitcoin" becomes
 * "wrapped-bitcoin" and returns ic_jaltato_bwtc. Any uid not in the table falls through to
 * iconUrl.
 */
fun Coin.image(): Any {
    return when (uid.lowercase(Locale.ENGLISH)) {
        "philtoken" -> R.drawable.ic_jaltato_phil
        "wrapped-centrifuge" -> R.drawable.ic_jaltato_wcfg
        "wrapped-virgin-gen-0-cryptokitties" -> R.drawable.ic_jaltato_wvg0
        "wrapped-atromg8" -> R.drawable.ic_jaltato_wag8
        "aeneas" -> R.drawable.ic_jaltato_ash
        "eurolab" -> R.drawable.ic_jaltato_eurolab
        "elrond" -> R.drawable.ic_jaltato_egld
        "cat-in-a-dogs-world" -> R.drawable.ic_jaltato_mew
        "wrapped-bitcoin" -> R.drawable.ic_jaltato_bwtc
        "yolllo" -> R.drawable.ic_jaltato_yol
        "c24" -> R.drawable.ic_jaltato_c24
        "ash" -> R.drawable.ic_jaltato_ash
        "aud" -> R.drawable.ic_jaltato_aud
        "bgn" -> R.drawable.ic_jaltato_bgn
        "brl" -> R.drawable.ic_jaltato_brl
        "cad" -> R.drawable.ic_jaltato_cad
        "cbm" -> R.drawable.ic_jaltato_cbm
        "chf" -> R.drawable.ic_jaltato_chf
        "czk" -> R.drawable.ic_jaltato_czk
        "dkk" -> R.drawable.ic_jaltato_dkk
        "eur" -> R.drawable.ic_jaltato_eur
        "gbp" -> R.drawable.ic_jaltato_gbp
        "ghs" -> R.drawable.ic_jaltato_ghs
        "hkd" -> R.drawable.ic_jaltato_hkd
        "jpy" -> R.drawable.ic_jaltato_jpy
        "krw" -> R.drawable.ic_jaltato_krw
        "mxn" -> R.drawable.ic_jaltato_mxn
        "ngn" -> R.drawable.ic_jaltato_ngn
        "pln" -> R.drawable.ic_jaltato_pln
        "rub" -> R.drawable.ic_jaltato_rub
        "sek" -> R.drawable.ic_jaltato_sek
        "thb" -> R.drawable.ic_jaltato_thb
        "trx" -> R.drawable.ic_jaltato_trx
        "try" -> R.drawable.ic_jaltato_try
        "uah" -> R.drawable.ic_jaltato_uah
        "usd" -> R.drawable.ic_jaltato_usd
        "vnd" -> R.drawable.ic_jaltato_vnd
        "xdc" -> R.drawable.ic_jaltato_xdc
        "aect" -> R.drawable.ic_jaltato_aect
        "milk" -> R.drawable.ic_jaltato_milk
        "spnc" -> R.drawable.ic_jaltato_spnc
        "spns" -> R.drawable.ic_jaltato_spns
        "usdt" -> R.drawable.ic_jaltato_usdt
        "usdx" -> R.drawable.ic_jaltato_usdx
        "wbnb" -> R.drawable.ic_jaltato_wbnb
        "ichrg" -> R.drawable.ic_jaltato_ichrg
        "kunst" -> R.drawable.ic_jaltato_kunst
        "kvbsk" -> R.drawable.ic_jaltato_kvbsk
        "skrpn" -> R.drawable.ic_jaltato_skrpn
        "wrapped-gen-0-cryptokitties" -> R.drawable.ic_jaltato_wg0
        "humanode" -> R.drawable.ic_jaltato_humanode
        "wrapped-cusd-allbridge-from-celo" -> R.drawable.ic_jaltato_acusd
        "wrapped-anatha" -> R.drawable.ic_jaltato_wanatha
        "wrapped-fantom" -> R.drawable.ic_jaltato_wftm
        "xdc-network" -> R.drawable.ic_jaltato_xdc
        "wrapped-avax" -> R.drawable.ic_jaltato_wavax
        "wrapped-busd" -> R.drawable.ic_jaltato_wbusd
        "wrapped-ampleforth" -> R.drawable.ic_jaltato_wampl
        "wrapped-ecomi" -> R.drawable.ic_jaltato_womi
        "wrapped-bch" -> R.drawable.ic_jaltato_wbch
        "wrapped-cro" -> R.drawable.ic_jaltato_wcro
        "wrapped-hec" -> R.drawable.ic_jaltato_wshec
        "wrapped-busd-allbridge-from-bsc" -> R.drawable.ic_jaltato_abbusd
        else -> {
            // The URL is built from uid in its original case, so the lowercasing above affects
            // only the match and not the path.
            iconUrl
        }
    }
}

val Coin.iconUrl: String
    get() {
        return "https://icons-cdn.example/coin-icons/32px/$uid@3x.png"
    }

/**
 * uuid is nullable, and the safe call makes the when subject null when it is missing. A null
 * subject equals none of the string keys, so it always reaches the else branch and the URL
 * fallback.
 */
fun TokenItem.image(): Any {
    return when (uuid?.lowercase(Locale.ENGLISH)) {
        "philtoken" -> R.drawable.ic_jaltato_phil
        "wrapped-centrifuge" -> R.drawable.ic_jaltato_wcfg
        "wrapped-virgin-gen-0-cryptokitties" -> R.drawable.ic_jaltato_wvg0
        "wrapped-atromg8" -> R.drawable.ic_jaltato_wag8
        "aeneas" -> R.drawable.ic_jaltato_ash
        "eurolab" -> R.drawable.ic_jaltato_eurolab
        "elrond" -> R.drawable.ic_jaltato_egld
        "cat-in-a-dogs-world" -> R.drawable.ic_jaltato_mew
        "wrapped-bitcoin" -> R.drawable.ic_jaltato_bwtc
        "yolllo" -> R.drawable.ic_jaltato_yol
        "c24" -> R.drawable.ic_jaltato_c24
        "ash" -> R.drawable.ic_jaltato_ash
        "aud" -> R.drawable.ic_jaltato_aud
        "bgn" -> R.drawable.ic_jaltato_bgn
        "brl" -> R.drawable.ic_jaltato_brl
        "cad" -> R.drawable.ic_jaltato_cad
        "cbm" -> R.drawable.ic_jaltato_cbm
        "chf" -> R.drawable.ic_jaltato_chf
        "czk" -> R.drawable.ic_jaltato_czk
        "dkk" -> R.drawable.ic_jaltato_dkk
        "eur" -> R.drawable.ic_jaltato_eur
        "gbp" -> R.drawable.ic_jaltato_gbp
        "ghs" -> R.drawable.ic_jaltato_ghs
        "hkd" -> R.drawable.ic_jaltato_hkd
        "jpy" -> R.drawable.ic_jaltato_jpy
        "krw" -> R.drawable.ic_jaltato_krw
        "mxn" -> R.drawable.ic_jaltato_mxn
        "ngn" -> R.drawable.ic_jaltato_ngn
        "pln" -> R.drawable.ic_jaltato_pln
        "rub" -> R.drawable.ic_jaltato_rub
        "sek" -> R.drawable.ic_jaltato_sek
        "thb" -> R.drawable.ic_jaltato_thb
        "trx" -> R.drawable.ic_jaltato_trx
        "try" -> R.drawable.ic_jaltato_try
        "uah" -> R.drawable.ic_jaltato_uah
        "usd" -> R.drawable.ic_jaltato_usd
        "vnd" -> R.drawable.ic_jaltato_vnd
        "xdc" -> R.drawable.ic_jaltato_xdc
        "aect" -> R.drawable.ic_jaltato_aect
        "milk" -> R.drawable.ic_jaltato_milk
        "spnc" -> R.drawable.ic_jaltato_spnc
        "spns" -> R.drawable.ic_jaltato_spns
        "usdt" -> R.drawable.ic_jaltato_usdt
        "usdx" -> R.drawable.ic_jaltato_usdx
        "wbnb" -> R.drawable.ic_jaltato_wbnb
        "ichrg" -> R.drawable.ic_jaltato_ichrg
        "kunst" -> R.drawable.ic_jaltato_kunst
        "kvbsk" -> R.drawable.ic_jaltato_kvbsk
        "skrpn" -> R.drawable.ic_jaltato_skrpn
        "wrapped-gen-0-cryptokitties" -> R.drawable.ic_jaltato_wg0
        "humanode" -> R.drawable.ic_jaltato_humanode
        "wrapped-cusd-allbridge-from-celo" -> R.drawable.ic_jaltato_acusd
        "wrapped-anatha" -> R.drawable.ic_jaltato_wanatha
        "wrapped-fantom" -> R.drawable.ic_jaltato_wftm
        "xdc-network" -> R.drawable.ic_jaltato_xdc
        "wrapped-avax" -> R.drawable.ic_jaltato_wavax
        "wrapped-busd" -> R.drawable.ic_jaltato_wbusd
        "wrapped-ampleforth" -> R.drawable.ic_jaltato_wampl
        "wrapped-ecomi" -> R.drawable.ic_jaltato_womi
        "wrapped-bch" -> R.drawable.ic_jaltato_wbch
        "wrapped-cro" -> R.drawable.ic_jaltato_wcro
        "wrapped-hec" -> R.drawable.ic_jaltato_wshec
        "wrapped-busd-allbridge-from-bsc" -> R.drawable.ic_jaltato_abbusd
        else -> {
            // Unmatched and null uuids both end here, so the result is a String whenever no key
            // matches.
            iconUrl
        }
    }
}

val TokenItem.iconUrl: String
    get() {
        // The path holds the uuid as given, with no "32px/" segment, which matches the FiatItem
        // layout rather than the Coin one.
        return "https://icons-cdn.example/coin-icons/$uuid@3x.png"
    }

/**
 * Picks a DecimalFormat pattern by magnitude, allowing more fraction digits for smaller values.
 * Each "#" after the point is optional, so trailing zeros are dropped: 2.5 formats as "2.5", not
 * "2.5000".
 */
fun Double.roundToString(): String {
    // US symbols fix the decimal separator to "." whatever the device locale. None of the patterns
    // has a grouping separator, so large values print without thousands separators.
    val symbols = DecimalFormatSymbols(Locale.US)
    // Every test is strictly greater than, so a value on a boundary takes the next, finer pattern.
    // For example, 10000.0 fails "> 10000" and uses "#.#", giving "10000", while 12345.67 uses "#"
    // and gives "12345".
    val s = when {
        this > 10000 -> {
            "#"
        }

        this > 1000 -> {
            "#.#"
        }

        this > 100 -> {
            "#.##"
        }

        this > 10 -> {
            "#.###"
        }

        // Worked case: 3.14159265 is above 1 and not above 10, so it gets four fraction digits
        // and, with FLOOR, becomes "3.1415".
        this > 1 -> {
            "#.####"
        }

        // The integer "#" is optional too, so a value below 1 prints without a leading zero. For
        // example, 0.123456789 uses "#.#####" and formats as ".12345".
        this > 0.1 -> {
            "#.#####"
        }

        this > 0.01 -> {
            "#.######"
        }

        // Values at or below 0.001 reach the eight-digit else branch, and so do zero and every
        // negative value. 0.0 formats as "0".
        this > 0.001 -> {
            "#.#######"
        }

        else -> {
            "#.########"
        }
    }
    val df = DecimalFormat(s, symbols)
    // DecimalFormat rounds HALF_EVEN by default; FLOOR instead rounds toward negative infinity.
    // Positive values are therefore truncated (1234.56 gives "1234.5", not "1234.6"), while
    // negative values move away from zero.
    df.roundingMode = RoundingMode.FLOOR

    // The labelled this refers to the Double receiver of this extension.
    return df.format(this@roundToString)
}

/**
 * Handles a nullable receiver. A null value returns the literal "0.0" without formatting, whereas
 * a non-null 0.0 formats as "0". A call on a non-null Double resolves to the non-null overload
 * above, so this body runs only for a Double? receiver.
 */
fun Double?.roundToString(): String {
    if (this == null) return "0.0"
    // These thresholds and patterns repeat the non-null overload, so any change to one set of
    // digits needs the same edit in the other to keep the two outputs consistent.
    val s = when {
        this > 10000 -> {
            "#"
        }

        this > 1000 -> {
            "#.#"
        }

        this > 100 -> {
            "#.##"
        }

        this > 10 -> {
            "#.###"
        }

        this > 1 -> {
            "#.####"
        }

        this > 0.1 -> {
            "#.#####"
        }

        this > 0.01 -> {
            "#.######"
        }

        this > 0.001 -> {
            "#.#######"
        }

        else -> {
            "#.########"
        }
    }
    // The symbols are built after the pattern is chosen; the result matches the non-null overload
    // because the same US symbols and pattern are used.
    val symbols = DecimalFormatSymbols(Locale.US)
    val df = DecimalFormat(s, symbols)
    // The same FLOOR truncation applies here, so both overloads give identical strings for the
    // same non-null value.
    df.roundingMode = RoundingMode.FLOOR
    return df.format(this@roundToString)
}

/**
 * Maps each supported BlockchainType to an uppercase network code. BinanceChain and
 * BinanceSmartChain both map to "BSC", so the code alone cannot tell them apart. Every type not
 * listed falls to the else branch and returns an empty string, which callers can test for to
 * detect a blockchain with no code here.
 */
val BlockchainType.exolixNetwork: String
    get() {
        return when (this) {
            is BlockchainType.Ethereum -> "ETH"
            is BlockchainType.Tron -> "TRX"
            is BlockchainType.BinanceChain, is BlockchainType.BinanceSmartChain -> "BSC"
            is BlockchainType.Bitcoin -> "BTC"
            is BlockchainType.BitcoinCash -> "BCH"
            is BlockchainType.Litecoin -> "LTC"
            is BlockchainType.Dash -> "DASH"
            is BlockchainType.Zcash -> "ZEC"
            is BlockchainType.Fantom -> "FTM"
            is BlockchainType.Avalanche -> "AVAX"
            is BlockchainType.ArbitrumOne -> "ARBITRUM"
            is BlockchainType.Solana -> "SOL"
            else -> ""
        }
    }
