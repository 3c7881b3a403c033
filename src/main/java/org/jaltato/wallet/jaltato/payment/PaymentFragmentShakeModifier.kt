/*
 * Adds a shake animation to a modifier while the controller holds a config, and otherwise returns
 * the modifier untouched. One animated value swings between 1 and -1. Each config factor
 * multiplies it to drive rotation, X/Y rotation, scale and offset together.
 */
package org.jaltato.wallet.jaltato.payment

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.IntOffset
import kotlin.math.roundToInt

internal class PaymentFragmentShakeModifier(private val shakeController: PaymentFragment.ShakeController) {
    @Composable
    fun Modifier.invoke(): Modifier {
        val shakeConfig = shakeController.shakeConfig
        val defaultModifier = this
        return shakeConfig?.let { config ->
            val anim = remember { Animatable(0f) }
            // The effect is keyed on the config, so a new config restarts the sequence. The range
            // 0..iterations is inclusive: iterations 3 gives four springs toward 1, -1, 1, -1,
            // then a settle at 0.
            LaunchedEffect(shakeController.shakeConfig) {
                for (index in 0..config.iterations) {
                    val target = (if (index % 2 == 0) 1f else -1f)
                    anim.animateTo(target, spring(stiffness = config.intensity))
                }
                anim.animateTo(0f)
            }
            this
                .rotate(anim.value * config.rotate)
                .graphicsLayer {
                    rotationX = anim.value * config.rotateX
                    rotationY = anim.value * config.rotateY
                }
                .scale(anim.value * config.scaleX + 1f, anim.value * config.scaleY + 1f)
                .offset {
                    IntOffset(
                        (anim.value * config.translateX).roundToInt(),
                        (anim.value * config.translateY).roundToInt(),
                    )
                }
        } ?: defaultModifier
    }
}
