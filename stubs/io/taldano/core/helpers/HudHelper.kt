// Stand-in for the io.taldano core kit: HudHelper, which shows short success, warning and error
// messages over a screen and gives haptic feedback.
package io.taldano.core.helpers

import android.content.Context
import android.os.Build
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import io.taldano.core.SnackbarDuration

/**
 * Messages are Snackbars on the window that holds the given view; a null text shows nothing.
 */
object HudHelper {

    private const val VIBRATION_MILLIS = 20L

    /**
     * [icon] is shown before the text, tinted with [iconTint]; [tint] is another name for
     * [iconTint].
     */
    fun showSuccessMessage(
        view: View,
        @StringRes resId: Int,
        duration: SnackbarDuration = SnackbarDuration.SHORT,
        @DrawableRes icon: Int? = null,
        @ColorRes iconTint: Int? = null,
        @ColorRes tint: Int? = iconTint
    ) {
        show(view, view.context.getString(resId), duration, icon = icon, iconTint = tint)
    }

    fun showSuccessMessage(view: View, text: String?) {
        show(view, text)
    }

    fun showWarningMessage(view: View, @StringRes resId: Int) {
        show(view, view.context.getString(resId))
    }

    fun showWarningMessage(view: View, text: String?) {
        show(view, text)
    }

    fun showErrorMessage(view: View, @StringRes resId: Int) {
        show(view, view.context.getString(resId))
    }

    fun showErrorMessage(view: View, title: String?) {
        show(view, title)
    }

    /**
     * An error message at the top of the screen rather than the bottom.
     */
    fun showErrorMessageTop(view: View, text: String?) {
        show(view, text, atTop = true)
    }

    fun vibrate(context: Context) {
        val vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            (context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager).defaultVibrator
        } else {
            @Suppress("DEPRECATION")
            context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        }
        if (!vibrator.hasVibrator()) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(VIBRATION_MILLIS, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            @Suppress("DEPRECATION")
            vibrator.vibrate(VIBRATION_MILLIS)
        }
    }

    private fun show(
        view: View,
        text: String?,
        duration: SnackbarDuration = SnackbarDuration.SHORT,
        atTop: Boolean = false,
        @DrawableRes icon: Int? = null,
        @ColorRes iconTint: Int? = null
    ) {
        if (text == null) return
        // Callers may report from a background thread; views are only touched on the main one.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            view.post { show(view, text, duration, atTop, icon, iconTint) }
            return
        }
        val length = when (duration) {
            SnackbarDuration.SHORT -> Snackbar.LENGTH_SHORT
        }
        val snackbar = Snackbar.make(view, text, length)
        if (atTop) {
            when (val params = snackbar.view.layoutParams) {
                is CoordinatorLayout.LayoutParams -> params.gravity = Gravity.TOP
                is FrameLayout.LayoutParams -> params.gravity = Gravity.TOP
            }
        }
        if (icon != null) {
            val drawable = ContextCompat.getDrawable(view.context, icon)?.mutate()
            if (drawable != null && iconTint != null) {
                drawable.setTint(ContextCompat.getColor(view.context, iconTint))
            }
            val textView = snackbar.view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
            textView?.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        }
        snackbar.show()
    }
}
