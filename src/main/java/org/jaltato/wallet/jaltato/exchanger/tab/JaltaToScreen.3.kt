package org.jaltato.wallet.jaltato.exchanger.tab

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import org.jaltato.wallet.jaltato.exchanger.tab.model.SocketExchangesObj
import org.jaltato.wallet.jaltato.models.exchanger.ExchangerSettingObj
import org.jaltato.wallet.ui.compose.components.HsIconButton

// A draggable exchanger card with a delete button behind it that removes the setting.
@Composable
internal fun AddressIds(
    controller: NavController,
    model: JaltaToViewModel,
    index: Int,
    setting: ExchangerSettingObj,
    exchangerActive: List<SocketExchangesObj>,
    revealed: Boolean,
    onReveal: () -> Unit,
    onCancel: () -> Unit
) {
    Box (Modifier.fillMaxWidth(), Alignment.Center) {
        Row (Modifier.fillMaxSize(), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.Top) {
            // Needs a non-null setting id, or tapping throws. Calling onCancel after removal
            // clears the revealed state, so the next card to take this slot doesn't open already
            // revealed.
            HsIconButton(onClick = {
                model.removeObj(index, setting.id!!)
                onCancel()
            }, modifier = Modifier
                .fillMaxHeight()
                .width(72.dp),) {
                // Unspecified leaves the vector's own colors untinted.
                Icon(contentDescription = "delete", imageVector = Icons.Filled.Delete, tint = Color.Unspecified)
            }
        }
        // Drawn after the Row, so the card stacks on top and hides the delete button until it is
        // dragged aside; reversing the order would put the button over the card.
        DraggableCardSimple(revealed, onReveal, onCancel) {
            JaltaToCard(controller, model, setting, exchangerActive)
        }
    }

}
