package org.jaltato.wallet.jaltato.chat.ui

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope

/** Applies the current rotation angle to the graphics layer. */
internal class RotationZUpdater(private val rotationAngle: State<Float>) : (GraphicsLayerScope) -> Unit {
    override fun invoke(layer: GraphicsLayerScope) {
        // Reading the state inside the layer block updates rotation without recomposing.
        layer.rotationZ = rotationAngle.value
    }
}
