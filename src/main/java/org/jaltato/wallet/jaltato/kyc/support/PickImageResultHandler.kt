/*
 * Reads the picked image fully into memory, Base64-encodes it and sends it as a media chat event
 * through the fragment's view model.
 */
package org.jaltato.wallet.jaltato.kyc.support

import android.net.Uri
import android.widget.Toast
import org.jaltato.wallet.jaltato.chat.model.ChatEvent
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.Base64

internal class PickImageResultHandler(
    private val fragment: SupportChatFragment,
) : (Uri?) -> Unit {
    override fun invoke(uri: Uri?) {
        try {
            // A null Uri, as when the picker is dismissed, does nothing; a null stream also sends
            // nothing.
            uri?.let {
                fragment.requireContext().contentResolver.openInputStream(it)?.use { inputStream ->
                    val byteBuffer = ByteArrayOutputStream()

                    val bufferSize = 1024
                    val buffer = ByteArray(bufferSize)

                    var len: Int
                    // Copies in 1 KB chunks until read returns -1, writing only the bytes each
                    // read filled.
                    while (inputStream.read(buffer).also { bytes ->
                            len = bytes
                        } != -1) {
                        byteBuffer.write(buffer, 0, len)
                    }

                    val data = Base64.getEncoder().encodeToString(byteBuffer.toByteArray())
                    fragment.viewModel.onChat(ChatEvent.SendMedia(data))
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
            // On a read failure the toast appears only while the fragment still has a context.
            fragment.context?.let { context ->
                Toast.makeText(context, "Could not read the selected image", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
