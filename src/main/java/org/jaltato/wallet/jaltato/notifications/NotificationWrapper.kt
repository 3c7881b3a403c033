/*
 * Turns a Firebase push message into localized notification text, a routing Bundle and a
 * notification id. The constructor reads the sender topic, maps the "title" data entry to a CODE
 * constant and parses the "body" data entry as a JSON array of strings. title(), body(), bundle()
 * and notificationId() each switch on that code and pick positional arguments out of the array.
 * The array layout is fixed per code, so the sender must supply at least as many elements as the
 * highest index that code reads. isValid lets a caller check a title string before constructing,
 * because the constructor throws on unknown codes.
 */
package org.jaltato.wallet.jaltato.notifications

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonParser
import org.jaltato.wallet.R
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.providers.Translator.getString
import org.jaltato.wallet.jaltato.entities.NumberWrapper

class NotificationWrapper(remoteMessage: RemoteMessage) {

    enum class CODE {
        a1, a2, a3, a4, a5, a6, a7, a8,
        b1, b2, b3, b4, b5, b6, b7, b8, b9, b10, b11, b12, b13, b14, b15, b16,
        c1, c2, c3, c4, c5, c6,
        d1, d2,
        e1, e2
    }

    companion object {
        const val NOTIFICATION_REQUEST_CODE = "NOTIFICATION_REQUEST_CODE"
        const val MULTISIG_ADDRESS = "MULTISIG_ADDRESS"
        const val FROM_TOPICS = "FROM_TOPICS"

        /**
         * Compares against the exact constant names, case-sensitively; for example "b15" gives
         * true, while "B15" and "" give false.
         */
        fun isValid(input: String) = CODE.values().firstOrNull { it.name == input } != null
    }

    private val topic: String? = remoteMessage.from
    /**
     * getValue throws if the "title" key is absent, and valueOf throws for any string that is not
     * a CODE name, so construction fails rather than falling back to a default.
     */
    private val title: CODE = CODE.valueOf(remoteMessage.data.getValue("title"))
    /**
     * A body that is not a JSON array fails at asJsonArray; for ["12.5","abc"], body[0] is "12.5".
     */
    private val body: List<String> = JsonParser().parse(remoteMessage.data.getValue("body")).asJsonArray.map {
        it.asString
    }


    /**
     * Every code maps to a fixed string, except d1 and d2, which insert the first four characters
     * of one array element.
     */
    fun title() = when (title) {
        CODE.a1 -> getString(R.string.a1_title)
        CODE.a2 -> getString(R.string.a2_title)
        CODE.a3 -> getString(R.string.a3_title)
        CODE.a4 -> getString(R.string.a4_title)
        CODE.a5 -> getString(R.string.a5_title)
        CODE.a6 -> getString(R.string.a6_title)
        CODE.a7 -> getString(R.string.a7_title)
        CODE.a8 -> getString(R.string.a8_title)

        CODE.b1 -> getString(R.string.b1_title)
        CODE.b2 -> getString(R.string.b2_title)
        CODE.b3 -> getString(R.string.b3_title)
        CODE.b4 -> getString(R.string.b4_title)
        CODE.b5 -> getString(R.string.b5_title)
        CODE.b6 -> getString(R.string.b6_title)
        CODE.b7 -> getString(R.string.b7_title)
        CODE.b8 -> getString(R.string.b8_title)
        CODE.b9 -> getString(R.string.b9_title)
        CODE.b10 -> getString(R.string.b10_title)
        CODE.b11 -> getString(R.string.b11_title)
        CODE.b12 -> getString(R.string.b12_title)
        CODE.b13 -> getString(R.string.b13_title)
        CODE.b14 -> getString(R.string.b14_title)
        CODE.b15 -> getString(R.string.b15_title)
        CODE.b16 -> getString(R.string.b16_title)

        CODE.c1 -> getString(R.string.c1_title)
        CODE.c2 -> getString(R.string.c2_title)
        CODE.c3 -> getString(R.string.c3_title)
        CODE.c4 -> getString(R.string.c4_title)
        CODE.c5 -> getString(R.string.c5_title)
        CODE.c6 -> getString(R.string.c6_title)

        // d1 reads index 2 here and d2 reads index 0, the same positions used as ORDER_ID in
        // bundle() and hashed in notificationId(); take(4) turns "9f3a7c" into "9f3a".
        CODE.d1 -> getString(R.string.d1_title, body[2].take(4))
        CODE.d2 -> getString(R.string.d2_title, body[0].take(4))

        CODE.e1 -> getString(R.string.e1_title)
        CODE.e2 -> getString(R.string.e1_title)
    }


    /**
     * Each branch consumes a code-specific number of elements. An array shorter than the highest
     * index used throws IndexOutOfBoundsException when this is called, not at construction.
     */
    fun body() = when (title) {
        // takeLast(4) keeps only the final four characters, so "0xABCDEF12" becomes "EF12"; a
        // string shorter than four characters is kept whole.
        CODE.a1 -> getString(R.string.a1_body, body[0].takeLast(4), body[1])
        CODE.a2 -> getString(R.string.a2_body, body[0])
        CODE.a3 -> getString(R.string.a3_body, NumberWrapper(body[0]).displayAll(), body[1])
        CODE.a4 -> getString(R.string.a4_body)
        CODE.a5 -> getString(R.string.a5_body, body[0], body[1])
        CODE.a6 -> getString(R.string.a6_body, body[0], body[1])
        CODE.a7 -> getString(R.string.a7_body, NumberWrapper(body[0]).displayRound(), body[1], body[2])
        CODE.a8 -> getString(R.string.a8_body, NumberWrapper(body[0]).displayRound(), body[1], body[2])

        CODE.b1 -> getString(R.string.b1_body, body[0], body[1], body[2])
        CODE.b2 -> getString(R.string.b2_body, body[0], body[1].takeLast(4))
        CODE.b3 -> getString(R.string.b3_body, body[0], body[1], body[2])
        CODE.b4 -> getString(R.string.b4_body, body[0])
        CODE.b5 -> getString(R.string.b5_body, body[0])
        CODE.b6 -> getString(R.string.b6_body, body[0])
        CODE.b7 -> getString(R.string.b7_body, body[0], body[1])
        CODE.b8 -> getString(R.string.b8_body, body[0])
        CODE.b9 -> getString(R.string.b9_body, body[0])
        CODE.b10 -> getString(R.string.b10_body, body[0], body[1], body[2])
        CODE.b11 -> getString(R.string.b11_body, body[0])
        CODE.b12 -> getString(R.string.b12_body, body[0])
        CODE.b13 -> getString(R.string.b13_body, body[0], body[1])
        CODE.b14 -> getString(R.string.b14_body, body[0], NumberWrapper(body[1]).displayAll(), body[2])
        // b15 reads indices 0 to 3 here and index 4 in bundle(), so its array needs five elements.
        CODE.b15 -> getString(R.string.b15_body, body[0], body[1].takeLast(4), body[2], body[3])
        CODE.b16 -> {
            // b16 reads indices 0 to 2 here and index 3 in bundle(), so its array needs four
            // elements.
            getString(R.string.b16_body, body[0], NumberWrapper(body[1]).displayRound(), body[2])
        }

        CODE.c1 -> getString(R.string.c1_body, body[0], body[1])
        CODE.c2 -> getString(R.string.c2_body, body[0], body[1])
        CODE.c3 -> getString(R.string.c3_body, body[0], NumberWrapper(body[1]).displayAll())
        CODE.c4 -> getString(R.string.c4_body, NumberWrapper(body[0]).displayAll(), body[1])
        CODE.c5 -> getString(R.string.c5_body, NumberWrapper(body[0]).displayAll(), body[1], body[2])
        CODE.c6 -> getString(R.string.c6_body, body[0], body[1])

        CODE.d1 -> getString(R.string.d1_body, body[0], body[1])
        CODE.d2 -> getString(R.string.d2_body, body[2])

        CODE.e1 -> getString(R.string.e1_body)
        CODE.e2 -> getString(R.string.e2_body)
    }

    @SuppressLint("LogNotTimber")
    fun showInForeground(): Boolean {
        // The setting is read on every call, so a change applies to the next message handled.
        val notificationsTabEnabled = App.localStorage.notificationsTabEnabled
        Log.e("showInForeground", "showInForeground enabled:$notificationsTabEnabled")
        // Only a1, b1 and b2 depend on the setting; every other code returns true.
        return when (title) {
            CODE.a1, CODE.b1, CODE.b2 -> notificationsTabEnabled
            else -> true
        }
    }

    /**
     * The code name and the sender topic are always stored. The remaining keys depend on the code,
     * so a receiver can route without re-parsing the body.
     */
    fun bundle() = Bundle().apply {
        putString(NOTIFICATION_REQUEST_CODE, title.name)
        putString(FROM_TOPICS, topic)
        // title -> param key
        when (title) {
            CODE.b15 -> putString("exchangerSettingsId", body[4])
            CODE.b16 -> putString("exchangerSettingsId", body[3])
            CODE.c2 -> putString(MULTISIG_ADDRESS, body[0])
            CODE.c3 -> putString(MULTISIG_ADDRESS, body[0])
            // c4 and c5 take the address from index 1 because index 0 holds the amount that body()
            // formats.
            CODE.c4 -> putString(MULTISIG_ADDRESS, body[1])
            CODE.c5 -> putString(MULTISIG_ADDRESS, body[1])
            CODE.d1 -> {
                putString("ORDER_ID", body[2])
                // String.toBoolean is true only for "true", ignoring case; any other text,
                // including "1", gives false.
                putBoolean("IS_EXCHANGER", body[3].toBoolean())
            }
            CODE.d2 -> {
                putString("ORDER_ID", body[0])
                putBoolean("IS_EXCHANGER", body[1].toBoolean())
            }
            else -> {}
        }
    }


    /**
     * For d1 and d2 the id is derived from the order id, so repeated messages for the same order
     * share an id. Other codes use the clock narrowed to its low 32 bits, which can be negative
     * and changes on each call.
     */
    fun notificationId(): Int = when (title) {
        CODE.d1 -> body[2].hashCode()
        CODE.d2 -> body[0].hashCode()
        else -> System.currentTimeMillis().toInt()
    }

}
