/*
 * Graphics-layer block that copies the state's current angle into rotationZ. The state is read
 * each time the block runs, so the layer takes the latest angle.
 */
package org.jaltato.wallet.jaltato.chat.ui

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope

class RotationLayer(
    private val rotationAngle: State<Float>
) : (GraphicsLayerScope) -> Unit {

    override fun invoke(graphicsLayerScope: GraphicsLayerScope) {
        graphicsLayerScope.rotationZ = rotationAngle.value
    }
}
