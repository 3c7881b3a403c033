package org.jaltato.wallet.core

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.NavDestination

/**
 * Base of the app's activities. A subclass registers itself on its NavController to hear about
 * destination changes; by default nothing is done with them.
 */
abstract class BaseActivity : AppCompatActivity(), NavController.OnDestinationChangedListener {

    override fun onDestinationChanged(
        controller: NavController,
        destination: NavDestination,
        arguments: Bundle?
    ) {
    }
}
