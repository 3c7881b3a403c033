/*
 * Renders a support chat screen: a pull-to-refresh message list fed by the view model's uiState, a
 * reconnect button on error, and a message input row with an image picker below it. The view model
 * is built from the fragment arguments. onViewCreated turns its one-shot events into snackbars,
 * passes in the confirmed amount and starts the first refresh. Each message is drawn by
 * MessageCardView, which uses its list neighbours to group runs of messages from the same side.
 * The app-bar back button and the system back button share one rule, keyed on the POP_TO_MAIN
 * argument.
 */
package org.jaltato.wallet.jaltato.kyc.support

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Divider
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.fragment.app.viewModels
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.SwipeRefreshIndicator
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import io.taldano.core.SnackbarDuration
import io.taldano.core.helpers.HudHelper
import java.text.SimpleDateFormat
import org.jaltato.wallet.R
import org.jaltato.wallet.core.BaseComposeFragment
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.jaltato.chat.model.ChatEvent
import org.jaltato.wallet.jaltato.chat.model.Message
import org.jaltato.wallet.jaltato.chat.model.UserChat
import org.jaltato.wallet.jaltato.chat.ui.CreateMessageRow
import org.jaltato.wallet.jaltato.chat.ui.FullScreenImageDialog
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.TranslatableString
import org.jaltato.wallet.ui.compose.components.AppBar
import org.jaltato.wallet.ui.compose.components.HSpacer
import org.jaltato.wallet.ui.compose.components.HsBackButton
import org.jaltato.wallet.ui.compose.components.VSpacer
import org.jaltato.wallet.ui.compose.components.body_leah
import org.jaltato.wallet.ui.compose.components.subhead2_grey

class SupportChatFragment : BaseComposeFragment() {

    /**
     * Created lazily on first access, so the fragment arguments must be set by then, since
     * requireArguments throws otherwise. A missing USER_ID is passed as an empty string, and a
     * missing IS_EXCHANGER as false, the Bundle default.
     */
    internal val viewModel by viewModels<SupportChatViewModel> {
        SupportChatModule.Factory(
            requireArguments().getString("USER_ID") ?: "",
            requireArguments().getBoolean("IS_EXCHANGER")
        )
    }

    @Composable
    override fun GetContent(navController: NavController) {
        // POP_TO_MAIN defaults to true, so unless a caller sets it to false, back pops everything
        // above the graph's start destination and keeps that destination. With false it pops one
        // entry.
        Scaffold(
            topBar = {
                AppBar(
                    title = TranslatableString.ResString(R.string.support),
                    navigationIcon = {
                        HsBackButton(onClick = {
                            if (requireArguments().getBoolean("POP_TO_MAIN", true))
                                navController.popBackStack(navController.graph.startDestinationId, false)
                            else navController.popBackStack()
                        })
                    },
                    showSpinner = false
                )
            },
            backgroundColor = ComposeAppTheme.colors.tyler
        ) { it ->

            Column {

                // Subscribes to uiState, so each new state recomposes this column and everything
                // below that reads state.value.
                val state = viewModel.uiState.collectAsState()
                val lazyListState = rememberLazyListState()
                // The scroll index and offset are wrapped in remembered derived states so the
                // scroll LaunchedEffect below can key on their current values and restart when
                // either changes.
                val firstVisibleItemIndex = remember {
                    derivedStateOf { lazyListState.firstVisibleItemIndex }
                }
                val firstVisibleItemOffset = remember {
                    derivedStateOf { lazyListState.firstVisibleItemScrollOffset }
                }
                val focusManager = LocalFocusManager.current
                // Starts as not refreshing; the reload itself is triggered by doRefresh in
                // onRefresh.
                val refreshState = rememberSwipeRefreshState(false)

                // weight(1f) gives the list all height left over after the divider and input row,
                // which keeps those at the bottom of the screen.
                SwipeRefresh(
                    state = refreshState,
                    onRefresh = {
                        focusManager.clearFocus()
                        viewModel.doRefresh()
                    },
                    modifier = Modifier.weight(1f),
                    indicator = { refresh, trigger ->
                        SwipeRefreshIndicator(state = refresh, refreshTriggerDistance = trigger)
                    }
                ) {
                    val messages = state.value.snapshotChat
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        state = lazyListState
                    ) {
                        // startGroup and endGroup compare isSender with the neighbours. For flags
                        // [true, true, false]: item 0 has no previous, so null != true starts a
                        // group; item 1 matches item 0, so it does not start one, but it ends one
                        // because item 2 differs. Item 2 both starts and ends a group, because it
                        // has no next item.
                        itemsIndexed(messages) { index, message ->
                            val previous = messages.getOrNull(index - 1)
                            val next = messages.getOrNull(index + 1)
                            MessageCardView(
                                message = message,
                                startGroup = previous?.isSender != message.isSender,
                                endGroup = next?.isSender != message.isSender,
                                isExchanger = requireArguments().getBoolean("IS_EXCHANGER"),
                                sender = state.value.sender,
                                receiver = state.value.receiver
                            )
                        }
                    }
                }

                val chatSize = state.value.snapshotChat.size
                // Keyed on the message count only, so it runs on first composition and whenever
                // messages are added or removed, not when one changes in place. With 5 messages it
                // scrolls to index 4; the isNotEmpty guard avoids scrolling to -1.
                LaunchedEffect(chatSize) {
                    // keep the newest message in view
                    if (state.value.snapshotChat.isNotEmpty()) {
                        lazyListState.scrollToItem(state.value.snapshotChat.size - 1)
                    }
                }

                // Every change of scroll index or offset cancels the running effect and starts a
                // new one with the fragment, both scroll states and the UI state.
                LaunchedEffect(
                    firstVisibleItemOffset.value,
                    firstVisibleItemIndex.value
                ) {
                    // collapse the input panel once the list is scrolled
                    collapseOnScroll(this@SupportChatFragment, firstVisibleItemIndex, firstVisibleItemOffset, state)
                }

                // Shown only while the UI state reports an error; the button hands this fragment
                // to ReconnectAction.
                if (state.value.error) {
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center
                    ) {
                        org.jaltato.wallet.ui.compose.components.ButtonSecondaryDefault(
                            title = Translator.getString(R.string.Reconnect),
                            onClick = ReconnectAction(this@SupportChatFragment)
                        )
                    }
                }
                Divider()

                // The picker launcher is registered during composition and remembered across
                // recompositions. With PickVisualMedia the result uri is null when the user picks
                // nothing, and it is passed as-is to PickImageResultHandler.
                val launcher = rememberLauncherForActivityResult(
                    contract = ActivityResultContracts.PickVisualMedia(),
                    onResult = { uri ->
                        PickImageResultHandler(this@SupportChatFragment)(uri)
                    }
                )

                // The input row reads the expand flag from the UI state. Its event, chat and
                // image-pick handlers each wrap this fragment or the launcher above.
                CreateMessageRow(
                    expand = state.value.expand,
                    eventHandler = OrderEventAction(this@SupportChatFragment),
                    chatHandler = ChatEventAction(this@SupportChatFragment),
                    pickImage = ImagePickerLaunch(launcher)
                )

            }
        }
    }

    /**
     * Observers are bound to viewLifecycleOwner, so they are removed when the view is destroyed
     * and re-added each time it is recreated. They are registered before the onChat and doRefresh
     * calls below.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.onFailedLiveEvent.observe(viewLifecycleOwner) {
            HudHelper.showErrorMessage(requireView(), it)
        }
        viewModel.onConfirmLiveEvent.observe(viewLifecycleOwner) {
            HudHelper.showSuccessMessage(requireView(), getString(R.string.exchange_confirmed))
        }
        viewModel.onDisputeLiveEvent.observe(viewLifecycleOwner) {
            HudHelper.showWarningMessage(requireView(), getString(R.string.dispute))
        }
        viewModel.onCancelLiveEvent.observe(viewLifecycleOwner) {
            HudHelper.showWarningMessage(requireView(), getString(R.string.order_canceled))
        }
        // CONFIRMED_AMOUNT arrives as a string: "12.5" becomes 12.5, while a missing or unparsable
        // value such as "abc" becomes null.
        viewModel.onChat(ChatEvent.ConfirmedAmount(requireArguments().getString("CONFIRMED_AMOUNT")?.toBigDecimalOrNull()))
        // Runs each time the view is created, including when the fragment returns from the back
        // stack, not only on first launch.
        viewModel.doRefresh()
        // An always-enabled callback tied to the view lifecycle, so system back never reaches the
        // default handling while this view exists. It applies the same POP_TO_MAIN rule as the
        // app-bar button.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (requireArguments().getBoolean("POP_TO_MAIN", true))
                    findNavController().popBackStack(findNavController().graph.startDestinationId, false)
                else findNavController().popBackStack()
            }
        })
    }

    @Composable
    private fun toDp(int: Int): Dp {
        val density = LocalDensity.current
        return with(density) { int.toDp() }
    }

    @Composable
    fun MessageCardView(message: Message, startGroup: Boolean, endGroup: Boolean, isExchanger: Boolean, sender: UserChat?, receiver: UserChat?) {

        Row(
            modifier = Modifier.fillMaxWidth()
                .background(ComposeAppTheme.colors.lawrence)
                .padding(start = 12.dp, top = 8.dp, end = 12.dp, bottom = 0.dp),
            horizontalArrangement = if (message.isSender) Arrangement.End else Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {

            // The dialog flag is saveable, so an open full-screen image stays open after the
            // activity is recreated.
            val imageDialog = rememberSaveable { mutableStateOf(false) }
            if(imageDialog.value) {
                FullScreenImageDialog(
                    imageUrl = message.imageUrl(),
                    onDismissRequest = { imageDialog.value = false },
                    context = requireContext()) {
                    // Called from the dialog's trailing callback: it closes the dialog and then
                    // shows the image-saved snackbar.
                    imageDialog.value = false
                    HudHelper.showSuccessMessage(requireView(), R.string.image_saved, SnackbarDuration.SHORT,icon = org.jaltato.wallet.R.drawable.ic_download_24, tint = R.color.white)
                }
            }

            if (startGroup) {
                val context = LocalContext.current
                Image(
                    painter = rememberAsyncImagePainter(
                        ImageRequest.Builder(context)
                            .data(if (message.isSender) sender?.avatarUrl()
                            else receiver?.avatarUrl())
                            .error(R.mipmap.ic_dex_launcher)
                            .build()
                    ),
                    contentDescription = "avatar",
                    modifier = Modifier.size(36.dp).clip(CircleShape),
                    contentScale = ContentScale.Crop
                )
            } else {
                HSpacer(36.dp)
            }

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 4.dp)
            ) {
                if (startGroup) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top
                    ) {
                        // The sender side shows the sender's name or an empty string. The other
                        // side falls back to the admin label when the receiver or its name is
                        // null.
                        subhead2_grey(if (message.isSender) sender?.name ?: "" else receiver?.name ?: getString(R.string.admin))
                        // HH:mm prints a 24-hour time in the device's default time zone. Grouped
                        // follow-up messages show their time next to the body instead.
                        subhead2_grey(
                            modifier = Modifier.padding(end = 12.dp),
                            text = SimpleDateFormat("HH:mm").format(message.cdt)
                        )
                    }
                    VSpacer(4.dp)
                }
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {

                    // The box starts at 480x320 px, converted to dp. When the image loads, the
                    // listener stores its intrinsic size, which recomposes the box; for example, a
                    // 1000x500 image at density 2.5 becomes 400x200 dp. Tapping the box opens the
                    // full-screen dialog.
                    if (message.type == "image") {
                        val w =  remember { mutableIntStateOf(480) }
                        val h = remember { mutableIntStateOf(320) }
                        Box(modifier = Modifier.height(toDp(h.intValue)).width(toDp(w.intValue)).clickable(onClick = { imageDialog.value = true }), contentAlignment = Alignment.TopStart){

                            val context = LocalContext.current

                            Image(
                                painter = rememberAsyncImagePainter(
                                    ImageRequest.Builder(context)
                                        .data(message.imageUrl())
                                        .error(R.mipmap.ic_dex_launcher)
                                        .listener(onSuccess = { _, result ->
                                            w.intValue = result.drawable.intrinsicWidth
                                            h.intValue = result.drawable.intrinsicHeight
                                        })
                                        .build()
                                ),
                                contentDescription = "media",
                                contentScale = ContentScale.Fit
                            )
                        }
                        // Takes the leftover row width, which pushes the time that follows to the
                        // end of the row.
                        Spacer(Modifier.weight(1f))
                    }

                    // Messages whose type is neither image nor text show no body, only the time
                    // when they are not the first in a group.
                    if (message.type == "text") {
                        body_leah(
                            text = message.value ?: "",
                            modifier = Modifier.weight(1f)
                        )
                    }
                    if (!startGroup)
                        subhead2_grey(
                            modifier = Modifier.padding(end = 12.dp),
                            text = SimpleDateFormat("HH:mm").format(message.cdt)
                        )
                }

                VSpacer(4.dp)
                // A divider is drawn only after the last message of a same-side run, so each group
                // is visually separated from the next.
                if (endGroup) {
                    Divider()
                }
            }
        }
    }

}
