// Stand-in for the io.taldano core kit: SnackbarDuration, how long a HudHelper message stays.
package io.taldano.core

enum class SnackbarDuration {
    SHORT
}
