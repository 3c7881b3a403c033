/*
 * Shows and hides the Android soft keyboard through InputMethodManager, which may be absent, so
 * each call is skipped when it is null. showKeyboard with a view focuses it and asks to show input
 * for it; with no view it falls back to the private toggle. showKeyboardDelayed defers that work
 * through the view's message queue.
 */
package org.jaltato.wallet.jaltato.entities

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object KeyboardHelper {
    /**
     * Fallback used only when no view is given: toggles input rather than targeting a view.
     */
    private fun showKeyboard(context: Context) {
        val inputMethodManager =


            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?


        inputMethodManager?.toggleSoftInput(
            InputMethodManager.SHOW_IMPLICIT,
            InputMethodManager.SHOW_IMPLICIT
        )
    }

    fun showKeyboard(context: Context, view: View?) {
        if (view != null) {
            view.requestFocus()
            val inputMethodManager =
                context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            inputMethodManager?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
            // Returns so the view-less toggle fallback does not also run.
            return
        }
        showKeyboard(context)
    }

    fun showKeyboardDelayed(context: Context, view: View?, delay: Long) {
        // Posting needs the view, so a null view posts nothing and, unlike showKeyboard, never
        // reaches the toggle fallback.
        view?.postDelayed({ showKeyboard(context, view) }, delay)
    }

    fun hideKeyboard(context: Context, view: View?) {
        val inputMethodManager =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        inputMethodManager?.hideSoftInputFromWindow(view?.windowToken, 0)
    }
}
