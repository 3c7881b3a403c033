/*
 * Handles the photo picker's result: reads the chosen image fully into memory, Base64-encodes it
 * and sends it to the view model as a SendMedia chat event. A null Uri does nothing; an
 * IOException shows a short toast.
 */
package org.jaltato.wallet.jaltato.chat

import android.net.Uri
import android.widget.Toast
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.Base64
import org.jaltato.wallet.jaltato.chat.model.ChatEvent

class PickImageResultHandler(private val fragment: ChatFragment) : Function1<Uri?, Unit> {
    override fun invoke(it: Uri?) {
        if (it != null) {
            var image: InputStream? = null
            var baos: ByteArrayOutputStream? = null
            try {
                image = fragment.requireContext().contentResolver.openInputStream(it)
                baos = ByteArrayOutputStream()
                // openInputStream can return null, and then nothing is sent and no toast is shown.
                if (image != null) {
                    val buffer = ByteArray(1024)
                    var len: Int
                    // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
                    while (image.read(buffer).also { read -> len = read } != -1) {
                        baos.write(buffer, 0, len)
                    }
                    val decodedBytes = Base64.getEncoder()
                        .encodeToString(baos.toByteArray())
                    fragment.viewModel.onChat(ChatEvent.SendMedia(decodedBytes))
                }
            } catch (e: IOException) {
                e.printStackTrace()
                Toast.makeText(fragment.requireContext(), "Could not read the selected image", Toast.LENGTH_SHORT).show()
            } finally {
                image?.close()
                baos?.close()
            }
        }
    }
}
