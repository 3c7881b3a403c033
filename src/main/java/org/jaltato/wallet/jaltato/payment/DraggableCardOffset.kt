/*
 * Turns the animated drag offset into a horizontal-only pixel offset by rounding the float, so
 * 37.6 becomes IntOffset(38, 0); density is not used.
 */
package org.jaltato.wallet.jaltato.payment

import androidx.compose.runtime.State
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset

import kotlin.math.roundToInt

@Suppress("LocalVariableName")
internal class DraggableCardOffset(
    private val offsetTransition: State<Float>,
) : (Density) -> IntOffset {
    override fun invoke(density: Density): IntOffset {
        return IntOffset(offsetTransition.value.roundToInt(), 0)
    }
}
