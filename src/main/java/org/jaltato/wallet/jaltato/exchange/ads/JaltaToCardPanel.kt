/*
 * Gets and sets the value of whichever holder it is passed. The four flip-flag accessors have
 * identical bodies, so which flag changes depends only on the holder the caller passes in. Writes
 * trigger recomposition of the card that reads them.
 */
package org.jaltato.wallet.jaltato.exchange.ads

import androidx.compose.runtime.MutableState

/**
 * Reads and writes the flip states of an ad card (the flip counter and the three flip flags).
 */
object JaltaToCardPanel {
    fun getFlipCount(flip: MutableState<Int>): Int = flip.value

    fun setFlipCount(flip: MutableState<Int>, value: Int) {
        flip.value = value
    }

    fun isFlipped(flip: MutableState<Boolean>): Boolean = flip.value

    fun setFlipped(flip: MutableState<Boolean>, value: Boolean) {
        flip.value = value
    }

    fun isFlippedFirst(flip: MutableState<Boolean>): Boolean = flip.value

    fun setFlippedFirst(flip: MutableState<Boolean>, value: Boolean) {
        flip.value = value
    }

    fun isFlippedSecond(flip: MutableState<Boolean>): Boolean = flip.value

    fun setFlippedSecond(flip: MutableState<Boolean>, value: Boolean) {
        flip.value = value
    }
}

/**
 * MyAdsList starts this holder at null; the list content compares it with each card's id.
 */
fun getRevealedCardId(revealedCardId: MutableState<Int?>): Int? = revealedCardId.value

fun setRevealedCardId(revealedCardId: MutableState<Int?>, id: Int?) {
    revealedCardId.value = id
}
