package org.jaltato.wallet.core

import androidx.fragment.app.DialogFragment

/**
 * Base of the app's dialog screens; each one builds its own view in onCreateView.
 */
abstract class BaseDialogFragment : DialogFragment()
