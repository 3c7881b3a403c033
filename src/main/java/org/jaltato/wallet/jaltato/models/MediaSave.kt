package org.jaltato.wallet.jaltato.models

/**
 * Chat media upload body; file is the image content as a string. The inherited timestamp is set
 * by the caller before signing.
 */
data class MediaSave(val file: String) : DexRequest()
