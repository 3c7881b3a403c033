package org.jaltato.wallet.modules.send

// Define an enum for biometric types
enum class BiometricType {
    Iris,
    Fingerprint,
    Face,
    None
}
