// Stand-in for the io.taldano core kit: its navigation shortcut for fragments.
package io.taldano.core

import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment

/** The NavController of the nav host that holds this fragment. */
fun Fragment.findNavController(): NavController = NavHostFragment.findNavController(this)
