/*
 * Supplies the animation spec for a Boolean transition; the segment is ignored, so both directions
 * use a 200 ms tween.
 */
package org.jaltato.wallet.jaltato.exchange.ads

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable

internal object OffsetTransitionSpec {
    @Composable
    operator fun invoke(segment: Transition.Segment<Boolean>): FiniteAnimationSpec<Float> = tween(200)
}
