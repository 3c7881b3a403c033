/*
 * Holds the fields of a public authentication record; only signature can be reassigned after
 * construction.
 */
package org.jaltato.wallet.jaltato.models

class PublicAuth(val mnemonicHash: String,
                 val masterPublicKey : String,
                 val deviceId:String,
                 val name: String,
                 val publicKey: String,
                 var signature: String)
