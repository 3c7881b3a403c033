// Stand-in for the io.taldano Tron kit: a contract (transaction body) that a kit can estimate or send.
package io.taldano.tronkit.models

abstract class Contract
