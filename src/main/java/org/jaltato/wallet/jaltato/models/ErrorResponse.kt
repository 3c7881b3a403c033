/*
 * Gson maps the status, cause and message JSON keys, and any missing key leaves its property null.
 */
package org.jaltato.wallet.jaltato.models

import com.google.gson.annotations.SerializedName

data class ErrorResponse(
    @SerializedName("status")
    val status: Boolean?,
    @SerializedName("cause")
    val cause: String?,
    @SerializedName("message")
    val message: String?
)
