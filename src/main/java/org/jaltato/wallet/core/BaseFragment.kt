package org.jaltato.wallet.core

import androidx.fragment.app.Fragment

/**
 * Base of the app's fragments that build their own view in onCreateView.
 */
abstract class BaseFragment : Fragment()
