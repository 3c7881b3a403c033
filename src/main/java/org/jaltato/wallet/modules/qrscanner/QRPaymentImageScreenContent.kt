/*
 * Draws the image scanner's screen from state owned by the activity. The composable reads
 * currentUri, so when the picker's result stores a new Uri the screen recomposes and shows that
 * image in place of the format hint. The back icon and the bottom button only build action objects
 * from activity and launcher; the picking and decoding happen outside this function.
 */
package org.jaltato.wallet.modules.qrscanner

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import org.jaltato.wallet.R
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.TranslatableString
import org.jaltato.wallet.ui.compose.components.AppBar
import org.jaltato.wallet.ui.compose.components.DexButtonPrimaryBlue
import org.jaltato.wallet.ui.compose.components.subhead2_grey

/** The image scanner's screen: the picked image, if any, and the button that opens the picker. */
@Composable
internal fun QRPaymentImageScreenContent(
    currentUri: MutableState<Uri?>,
    activity: QRPaymentImageScannerActivity,
    launcher: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>
) {
    // A full-screen column with the theme's tyler background, with every child centered
    // horizontally.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(ComposeAppTheme.colors.tyler),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        AppBar(
            title = TranslatableString.ResString(R.string.scan_from_image),
            navigationIcon = {
                IconButton(onClick = FinishActivityAction(activity)) {
                    Icon(
                        painter = painterResource(R.drawable.ic_back),
                        contentDescription = stringResource(R.string.action_back),
                        tint = ComposeAppTheme.colors.jacob
                    )
                }
            }
        )
        Spacer(Modifier.height(24.dp))
        // Image returns Unit, which is not null, so the elvis branch runs only when no Uri has
        // been picked yet; then the accepted formats are shown instead.
        currentUri.value?.let {
            // Coil loads the Uri asynchronously into a fixed 240 dp square, so large photos do not
            // change the layout.
            Image(
                painter = rememberAsyncImagePainter(it),
                contentDescription = null,
                modifier = Modifier.size(240.dp)
            )
        } ?: subhead2_grey(text = stringResource(R.string.jpg_jpeg_png_bpm))
        // Takes all the leftover height, which keeps the button at the bottom whatever sits above
        // it.
        Spacer(Modifier.weight(1f))
        // Spans the width with 24 dp side margins and a 20 dp bottom margin; the click is handed
        // to LaunchImagePickerAction with the launcher.
        DexButtonPrimaryBlue(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 24.dp, end = 24.dp, bottom = 20.dp),
            text = stringResource(R.string.choose_an_option),
            onClick = LaunchImagePickerAction(launcher)
        )
    }
}
