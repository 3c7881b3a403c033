// Stand-in for the io.taldano hodler plugin: how long a time-locked output stays locked.
package io.taldano.hodler

enum class LockTimeInterval {
    hour,
    halfYear
}
