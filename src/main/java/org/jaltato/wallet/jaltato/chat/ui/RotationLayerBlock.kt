/*
 * Layer block that sets a layer's Z rotation from an animated angle state.
 */
package org.jaltato.wallet.jaltato.chat.ui

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope

/**
 * Rotates the graphics layer by the current animated angle.
 */
internal class `RotationLayerBlock`(
    private val rotationAngle: State<Float>,
) : Function1<GraphicsLayerScope, Unit> {
    override fun invoke(graphicsLayerScope: GraphicsLayerScope) {
        // The state is read inside the block rather than at construction, so each run picks up the
        // angle's current value.
        graphicsLayerScope.rotationZ = AtomicExchangerTxCardHelper.readRotationAngle(rotationAngle)
    }
}
