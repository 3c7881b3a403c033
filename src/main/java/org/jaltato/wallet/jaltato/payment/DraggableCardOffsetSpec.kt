/*
 * Gives every segment of the card offset transition, in either direction, a 200 ms tween with no
 * delay and the default easing.
 */
package org.jaltato.wallet.jaltato.payment

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable

@Suppress("LocalVariableName")
internal class DraggableCardOffsetSpec {
    @Composable
    operator fun invoke(segment: Transition.Segment<Boolean>): FiniteAnimationSpec<Float> {
        return tween(200, 0)
    }
}
