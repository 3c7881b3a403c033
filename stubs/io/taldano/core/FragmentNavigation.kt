// Stand-in for the io.taldano core kit: findNavController, the NavController of the host that
// holds a fragment.
package io.taldano.core

import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment

fun Fragment.findNavController(): NavController = NavHostFragment.findNavController(this)
