/*
 * Supplies a fixed 200 millisecond tween for Float animations of a Boolean transition, whichever
 * segment is being animated.
 */
package org.jaltato.wallet.jaltato.exchanger.tab

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable

internal object OffsetTransitionSpec {

    @Composable
    @Suppress("UnusedReceiverParameter")
    fun Transition.Segment<Boolean>.spec(): FiniteAnimationSpec<Float> = tween(200)
}
