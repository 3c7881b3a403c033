/*
 * Adds two display helpers to Network, both keyed on its UUID field. getIconUrl builds a remote
 * image address from that UUID. image first looks the UUID up in a fixed table of bundled
 * drawables and falls back to getIconUrl when there is no match. Because of this, a listed UUID
 * never needs a network fetch, and any other UUID is resolved remotely.
 */
@file:JvmName("NetworkKt")

package org.jaltato.wallet.jaltato.multisig.network.models.multisig

import org.jaltato.wallet.R

fun Network.getIconUrl(): String {
    return "https://markets.nyc3.digitaloceanspaces.com/coin-icons/${UUID}@3x.png"
}

/**
 * Returns Any because the branches produce two types: an Int drawable resource id for listed
 * UUIDs, or the String URL from getIconUrl otherwise, so a caller must accept both. Matching is
 * exact and case-sensitive; USD gets the bundled icon, while usd falls through to the URL. Each
 * key appears once, so the order of branches does not change the result. ash and aeneas share the
 * same drawable.
 */
fun Network.image(): Any {
    return when (UUID) {
        "wrapped-avax" -> R.drawable.ic_jaltato_wavax
        "wrapped-cusd-allbridge-from-celo" -> R.drawable.ic_jaltato_acusd
        "wrapped-ecomi" -> R.drawable.ic_jaltato_womi
        "wrapped-hec" -> R.drawable.ic_jaltato_wshec
        "wrapped-busd-allbridge-from-bsc" -> R.drawable.ic_jaltato_abbusd
        "wrapped-gen-0-cryptokitties" -> R.drawable.ic_jaltato_wg0
        "wrapped-ampleforth" -> R.drawable.ic_jaltato_wampl
        "wrapped-cro" -> R.drawable.ic_jaltato_wcro
        "wrapped-busd" -> R.drawable.ic_jaltato_wbusd
        "wrapped-bch" -> R.drawable.ic_jaltato_wbch
        "wrapped-fantom" -> R.drawable.ic_jaltato_wftm
        "wrapped-anatha" -> R.drawable.ic_jaltato_wanatha
        "spnc" -> R.drawable.ic_jaltato_spnc
        "humanode" -> R.drawable.ic_jaltato_humanode
        "wrapped-atromg8" -> R.drawable.ic_jaltato_wag8
        "ichrg" -> R.drawable.ic_jaltato_ichrg
        "wrapped-centrifuge" -> R.drawable.ic_jaltato_wcfg
        "kunst" -> R.drawable.ic_jaltato_kunst
        "wbnb" -> R.drawable.ic_jaltato_wbnb
        "eurolab" -> R.drawable.ic_jaltato_eurolab
        "usdx" -> R.drawable.ic_jaltato_usdx
        "usdt" -> R.drawable.ic_jaltato_usdt
        "spns" -> R.drawable.ic_jaltato_spns
        "elrond" -> R.drawable.ic_jaltato_egld
        "kvbsk" -> R.drawable.ic_jaltato_kvbsk
        "wrapped-bitcoin" -> R.drawable.ic_jaltato_bwtc
        "yolllo" -> R.drawable.ic_jaltato_yol
        "aect" -> R.drawable.ic_jaltato_aect
        "cbm" -> R.drawable.ic_jaltato_cbm
        "wrapped-virgin-gen-0-cryptokitties" -> R.drawable.ic_jaltato_wvg0
        "milk" -> R.drawable.ic_jaltato_milk
        "skrpn" -> R.drawable.ic_jaltato_skrpn
        "c24" -> R.drawable.ic_jaltato_c24
        "trx" -> R.drawable.ic_jaltato_trx
        "ash" -> R.drawable.ic_jaltato_ash
        "aeneas" -> R.drawable.ic_jaltato_ash
        "USD" -> R.drawable.ic_jaltato_usd
        "VND" -> R.drawable.ic_jaltato_vnd//Vietnam Dong
        "JPY" -> R.drawable.ic_jaltato_jpy//Japan Yen
        "SEK" -> R.drawable.ic_jaltato_sek//Swedish Krona
        "GHS" -> R.drawable.ic_jaltato_ghs//Ghana
        "CZK" -> R.drawable.ic_jaltato_czk//Czech Republic Koruna
        "HKD" -> R.drawable.ic_jaltato_hkd//Hong Kong Dollar
        "CHF" -> R.drawable.ic_jaltato_chf//Swiss Franc
        "MXN" -> R.drawable.ic_jaltato_mxn//Mexican Peso
        "PLN" -> R.drawable.ic_jaltato_pln//Polish Zloty
        "UAH" -> R.drawable.ic_jaltato_uah//Ukraine
        "KRW" -> R.drawable.ic_jaltato_krw//South Korea
        "RUB" -> R.drawable.ic_jaltato_rub//Russian Ruble
        "NGN" -> R.drawable.ic_jaltato_ngn//Nigeria Naira
        "GBP" -> R.drawable.ic_jaltato_gbp//Great Britain Pounds
        "DKK" -> R.drawable.ic_jaltato_dkk//Denmark Kroner
        "CAD" -> R.drawable.ic_jaltato_cad//Canadian Dollars
        "AUD" -> R.drawable.ic_jaltato_aud//Australian Dollars
        "EUR" -> R.drawable.ic_jaltato_eur//EUROPE, INTERNATIONAL
        "TRY" -> R.drawable.ic_jaltato_try//Turkish Lira
        "THB" -> R.drawable.ic_jaltato_thb//Thailand
        "BRL" -> R.drawable.ic_jaltato_brl
        "BGN" -> R.drawable.ic_jaltato_bgn
        // Unknown or missing UUID: load the remote icon
        else -> getIconUrl()
    }
}
