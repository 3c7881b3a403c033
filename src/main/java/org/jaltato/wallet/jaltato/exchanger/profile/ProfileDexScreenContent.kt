/*
 * Lays out the profile form as one lazy list: an avatar row, a name field, one card per session
 * and a delete row, built on the ProfileDexFragment receiver. The name is state owned by the
 * caller and passed in as name. The name handlers built here receive it through a Ref holder.
 * Which session card is open is local state holding one row index or null, so at most one card
 * shows as open. The small getter and setter functions read and write these MutableState holders.
 */
package org.jaltato.wallet.jaltato.exchanger.profile

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.jvm.internal.Ref
import org.jaltato.wallet.R
import org.jaltato.wallet.jaltato.models.ProfileObj
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.components.CoinImage
import org.jaltato.wallet.ui.compose.components.HsIconButton
import org.jaltato.wallet.ui.compose.components.body_red50

/** Which session card is dragged open; null when none is. */
fun currentRevealedCardId(revealedCardId: MutableState<Int?>): Int? = revealedCardId.value

/**
 * Passing null closes whichever card is open.
 */
fun setRevealedCardId(revealedCardId: MutableState<Int?>, id: Int?) {
    revealedCardId.value = id
}

/** Whether the dialog that renames a session is shown. */
fun readShowDialogEditSessionName(showDialogEditSessionName: MutableState<Boolean>): Boolean =
    showDialogEditSessionName.value

fun writeShowDialogEditSessionName(showDialogEditSessionName: MutableState<Boolean>, show: Boolean) {
    showDialogEditSessionName.value = show
}

/**
 * The profile form: avatar (pick or delete), name field, the sessions of this user (drag a card
 * open to rename or delete it) and the deletion of the exchanger account.
 */
@Composable
fun ProfileDexFragment.ProfileDexScreenContent(
    avatar: String?,
    name: MutableState<String>,
    launcher: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
    profile: ProfileObj,
    sessions: List<SessionObj>?,
) {
    // This Ref wraps the same name holder, so the handlers built below read and write the caller's
    // state. It is rebuilt on each recomposition rather than remembered.
    val textState = Ref.ObjectRef<MutableState<String>>().apply { element = name }
    // This is remembered while the content stays composed and starts with no card open.
    val revealedCardId = remember { mutableStateOf<Int?>(null) }

    LazyColumn(Modifier.fillMaxWidth()) {
        item {
            Row(
                modifier = Modifier.fillMaxWidth().padding(16.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // An empty avatar string is passed as null so the placeholder icon shows. The tap
                // goes to a PickImageAction built on launcher.
                CoinImage(
                    iconUrl = avatar?.takeIf { it.isNotEmpty() },
                    placeholder = R.drawable.icon_avatar,
                    modifier = Modifier.size(64.dp).clip(CircleShape).clickable(onClick = PickImageAction(launcher))
                )
                // The delete button appears only when an avatar is set, which is the opposite of
                // the placeholder case above.
                if (!avatar.isNullOrEmpty()) {
                    HsIconButton(onClick = DeletePhotoAction(this@ProfileDexScreenContent)) {
                        Icon(
                            painter = painterResource(R.drawable.ic_delete_20),
                            contentDescription = null,
                            tint = ComposeAppTheme.colors.grey
                        )
                    }
                }
            }
        }
        item {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .background(ComposeAppTheme.colors.lawrence, RoundedCornerShape(12.dp))
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(Modifier.weight(1f)) {
                    BasicTextField(
                        value = name.value,
                        onValueChange = NameTextChangeHandler(textState),
                        singleLine = true,
                        textStyle = TextStyle(color = ComposeAppTheme.colors.leah, fontSize = 16.sp),
                        decorationBox = { innerTextField -> PlaceholderTextDecorator(textState).invoke(innerTextField) }
                    )
                }
                // The clear button shows only while the field holds text.
                if (name.value.isNotEmpty()) {
                    HsIconButton(onClick = ClearNameTextAction(textState)) {
                        Icon(
                            painter = painterResource(R.drawable.ic_close),
                            contentDescription = null,
                            tint = ComposeAppTheme.colors.grey
                        )
                    }
                }
            }
        }
        // revealed compares the stored value with the row index, not the session id. For example,
        // with 2 stored, the third card is open. A null sessions list gives no cards.
        itemsIndexed(sessions.orEmpty()) { index, session ->
            SessionCard(
                session = session,
                revealed = currentRevealedCardId(revealedCardId) == index,
                onReveal = RevealCardAction(index, revealedCardId),
                onCancel = HideRevealedCardAction(revealedCardId)
            )
        }
        // A tap calls deleteExchanger on the fragment's viewModel.
        item {
            body_red50(
                text = stringResource(R.string.delete),
                modifier = Modifier
                    .clickable { viewModel.deleteExchanger() }
                    .padding(16.dp)
            )
        }
    }
}
