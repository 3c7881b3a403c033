package org.jaltato.wallet.jaltato.exchanger.active

import androidx.compose.ui.graphics.Color

/** Colours of the exchanger's order dialogs: primary is the app's blue action colour. */
object DextProColors {
    val primary = Color(0xFF3372FF)
}
