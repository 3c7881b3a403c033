package org.jaltato.wallet.modules.enablecoin.restoresettings

/**
 * The restore settings of one blockchain in one account, as key/value pairs. Zcash keeps the
 * birthday height: the block from which its wallet scans the chain.
 */
class RestoreSettings(values: Map<RestoreSettingType, String> = emptyMap()) {
    val values: MutableMap<RestoreSettingType, String> = values.toMutableMap()

    var birthdayHeight: Long?
        get() = values[RestoreSettingType.BirthdayHeight]?.toLongOrNull()
        set(value) {
            if (value == null) values.remove(RestoreSettingType.BirthdayHeight)
            else values[RestoreSettingType.BirthdayHeight] = value.toString()
        }

    fun isEmpty(): Boolean = values.isEmpty()
}

enum class RestoreSettingType(val key: String) {
    BirthdayHeight("birthday_height");

    companion object {
        fun fromKey(key: String): RestoreSettingType? = entries.firstOrNull { it.key == key }
    }
}
