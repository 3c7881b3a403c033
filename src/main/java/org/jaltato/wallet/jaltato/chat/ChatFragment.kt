/*
 * Shows the chat screen for one order. The view model is built from the fragment arguments, its
 * one-shot events are turned into snackbars, and a back-press callback decides how far to pop the
 * navigation stack. GetContent builds a Compose scaffold whose column stacks three things, all
 * driven by the view model's uiState flow: a swipe-to-refresh area filled by ChatListContent, an
 * optional reconnect button and the message input row. Two launched effects react to the message
 * count and to the scroll position. MessageCardView draws one message, using startGroup and
 * endGroup to choose between a full header and a compact follow-up line, and whether a divider
 * closes the group.
 */
package org.jaltato.wallet.jaltato.chat

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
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
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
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
import org.jaltato.wallet.jaltato.exchange.rating.RateUsDialog
import org.jaltato.wallet.jaltato.models.exchanger.ExchangeObj
import org.jaltato.wallet.jaltato.models.exchanger.ExchangeRatingObj
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.TranslatableString
import org.jaltato.wallet.ui.compose.components.AppBar
import org.jaltato.wallet.ui.compose.components.ButtonSecondaryDefault
import org.jaltato.wallet.ui.compose.components.HSpacer
import org.jaltato.wallet.ui.compose.components.VSpacer
import org.jaltato.wallet.ui.compose.components.body_leah
import org.jaltato.wallet.ui.compose.components.subhead2_grey
import kotlin.text.toBigDecimalOrNull

class ChatFragment : BaseComposeFragment() {

    /**
     * The view model is created lazily on first access. Its factory reads "ORDER_ID" from the
     * arguments, falling back to an empty string when it is absent, and "IS_EXCHANGER", which
     * Bundle.getBoolean reads as false when absent; requireArguments throws if the fragment has no
     * arguments at all.
     */
    internal val viewModel by viewModels<ChatViewModel> {
        ChatModule.Factory(
            requireArguments().getString("ORDER_ID") ?: "",
            requireArguments().getBoolean("IS_EXCHANGER"),
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // All four observers are bound to viewLifecycleOwner, so they stop when the view is
        // destroyed and are registered again on every onViewCreated. The failure payload becomes
        // the error title, while the other three events show fixed string resources and ignore
        // their payload.
        viewModel.onFailedLiveEvent.observe(viewLifecycleOwner) {
            HudHelper.showErrorMessage(view = requireView(), title = it)
        }
        viewModel.onConfirmLiveEvent.observe(viewLifecycleOwner) {
            HudHelper.showSuccessMessage(
                requireView(), getString(R.string.exchange_confirmed)
            )
        }
        viewModel.onDisputeLiveEvent.observe(viewLifecycleOwner) {
            HudHelper.showWarningMessage(
                requireView(), getString(R.string.dispute)
            )
        }
        viewModel.onCancelLiveEvent.observe(viewLifecycleOwner) {
            HudHelper.showWarningMessage(
                requireView(), getString(R.string.order_canceled)
            )
        }


        // "CONFIRMED_AMOUNT" is parsed with toBigDecimalOrNull, so "12.50" arrives as 12.50, while
        // a missing or non-numeric value such as "12,5" reaches the view model as a null amount
        // instead of throwing; the event is sent in every case.
        requireArguments().getString("CONFIRMED_AMOUNT").let {
            viewModel.onChat(ChatEvent.ConfirmedAmount(it?.toBigDecimalOrNull()))
        }

        // A refresh is requested each time the view is created, after the confirmed amount has
        // been handed over.
        viewModel.doRefresh()

        // The callback is enabled from the start and tied to the view lifecycle, so it replaces
        // the default back behaviour only while this view exists.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // "POP_TO_MAIN" defaults to true, so unless the caller passes false, back
                    // removes every entry above the graph's start destination and keeps the start
                    // destination itself because inclusive is false.
                    if (requireArguments().getBoolean("POP_TO_MAIN", true)) {
                        findNavController().popBackStack(
                            destinationId = findNavController().graph.startDestinationId,
                            inclusive = false
                        )
                    } else {
                        // When POP_TO_MAIN is false, only the top entry is popped.
                        findNavController().popBackStack()
                    }
                }
            }
        )
    }


    /**
     * The column gives the swipe-refresh area weight 1f, so it takes whatever height is left after
     * the divider and the input row.
     */
    @Composable
    override fun GetContent(navController: NavController) {
        Scaffold(
            topBar = {
                AppBar(title = TranslatableString.ResString(R.string.Order),
                    navigationIcon = { NavigationIconContent(navController, this) { Icon(painterResource(R.drawable.ic_back), "back", tint = ComposeAppTheme.colors.jacob) }() })
            },
            backgroundColor = ComposeAppTheme.colors.tyler,
            content = {
                Column(
                    modifier = Modifier,
                    verticalArrangement = Arrangement.Top.apply { }
                ) {
                    // uiState is kept both as the State object and as the delegated value state.
                    // The helpers below receive the State itself, so they can read its current
                    // value when they run rather than a value captured during composition.
                    val uiState = viewModel.uiState.collectAsState()
                    val state by uiState
                    val listState = rememberLazyListState()
                    // derivedStateOf limits recomposition here to actual changes of the index or
                    // the offset.
                    val firstVisibleItemIndex by remember { derivedStateOf { listState.firstVisibleItemIndex } }
                    val firstVisibleItemScrollOffset by remember { derivedStateOf { listState.firstVisibleItemScrollOffset } }
                    val focusManager = LocalFocusManager.current
                    SwipeRefresh(
                        state = rememberSwipeRefreshState(isRefreshing = false),
                        onRefresh = ClearFocusAndExpandAction(focusManager, uiState, this@ChatFragment),
                        indicator = { refreshState, trigger -> SwipeRefreshIndicator(refreshState, trigger) },
                        content = { ChatListContent(this@Column, this@ChatFragment, listState, uiState) },
                        modifier = Modifier.weight(1f)
                    )
                    // Keyed on the message count, this effect runs on first composition and again
                    // whenever messages are added or removed, handing the list state to
                    // scrollToLastItem.
                    LaunchedEffect(state.snapshotChat.size) {
                        scrollToLastItem(listState, uiState)
                    }
                    // Keyed on both scroll values, this effect restarts on every change of either
                    // one, and a run that is still suspended is cancelled when the next one
                    // starts.
                    LaunchedEffect(firstVisibleItemScrollOffset, firstVisibleItemIndex) {
                        collapseOnScroll(
                            this@ChatFragment, derivedStateOf { firstVisibleItemIndex }, derivedStateOf { firstVisibleItemScrollOffset }, uiState
                        )
                    }
                    // When the state reports an error, a full-size centred box holding a reconnect
                    // button is added to the column below the list.
                    if(state.error){
                        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center){
                            ButtonSecondaryDefault(
                                title = Translator.getString(R.string.Reconnect),
                                onClick = ReconnectAction(this@ChatFragment),
                            )
                        }
                    }
                    Divider()
                    // The launcher has to be registered through rememberLauncherForActivityResult
                    // during composition. PickVisualMedia returns the chosen Uri, or null when the
                    // user backs out, and that result is passed to PickImageResultHandler.
                    val photoPicker = rememberLauncherForActivityResult(
                        contract = ActivityResultContracts.PickVisualMedia(),
                        onResult = {
                            PickImageResultHandler(this@ChatFragment)(it)
                        }
                    )
                    // The input row receives the expand flag from the current state, two callbacks
                    // built from this fragment and a picker action that wraps the launcher.
                    CreateMessageRow(
                        expand = state.expand,
                        eventHandler = OrderEventAction(this@ChatFragment),
                        chatHandler = ChatEventForwarder(this@ChatFragment),
                        pickImage = PickImageAction(photoPicker)
                    )
                }
            }
        )
    }

    /**
     * The rating dialog appears only when no rating object is passed and the view model's rateItem
     * flag is true. Dismissing sets the flag back to false, which removes the dialog from
     * composition; sending passes the chosen value to viewModel.rate together with RateItemReset.
     */
    @Composable
    fun rateUs(item: ExchangeObj, obj: ExchangeRatingObj? = null) {
        if (obj == null) {
            if (viewModel.rateItem.value) {
                RateUsDialog(item, onSendClick = {
                    viewModel.rate(it, RateItemReset(this))
                },
                    onDismiss = {
                        viewModel.rateItem.value = false
                    })
            }
        }
    }


    /**
     * Converts a pixel count to Dp with the current screen density, so the image preview below can
     * be sized from pixel dimensions.
     */
    @Composable
    private fun Int.toDp() = with(LocalDensity.current) { this@toDp.toDp() }

    @Composable
    internal fun MessageCardView(
        message: Message,
        startGroup: Boolean,
        endGroup: Boolean,
        isExchanger: Boolean,
        sender: UserChat?,
        receiver: UserChat?
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(color = ComposeAppTheme.colors.lawrence)
                .padding(
                    start = 12.dp,
                    end = 12.dp,
                    bottom = 0.dp,
                    top = 8.dp
                ),
            horizontalArrangement = if (message.isSender) {
                Arrangement.End
            } else {
                Arrangement.Start
            },
            verticalAlignment = Alignment.Top
        ) {
            // rememberSaveable keeps the full-screen flag across configuration changes. Tapping
            // the preview sets it; dismissing clears it, and so does downloading, which also shows
            // a short success snackbar.
            var imageDialog by rememberSaveable { mutableStateOf(false) }
            if (imageDialog) {
                FullScreenImageDialog(message.imageUrl(),
                    onDismissRequest = { imageDialog = false }, requireContext(), onDownload = {
                        imageDialog = false
                        HudHelper.showSuccessMessage(
                            requireView(),
                            R.string.image_saved,
                            SnackbarDuration.SHORT,
                            icon = R.drawable.ic_download_24,
                            iconTint = R.color.white
                        )
                    })
            }
            // Only the first message of a group shows an avatar, taken from sender for own
            // messages and from receiver otherwise, with the launcher mipmap shown when loading
            // fails. Later messages get a 36 dp spacer so their content lines up with the first.
            if (startGroup) {
                val context = LocalContext.current
                val user = if (message.isSender) sender else receiver
                val imageLoader = rememberAsyncImagePainter(
                    ImageRequest.Builder(context).data(
                        user?.avatarUrl()
                    ).error(R.mipmap.ic_dex_launcher).build()
                )
                Image(painter = imageLoader,
                    contentDescription = "avatar",
                    modifier = Modifier
                        .size(36.dp)
                        .clip(CircleShape),
                    contentScale = ContentScale.Crop)
            } else {
                HSpacer(width = 36.dp)
            }
            Column(modifier = Modifier
                .fillMaxWidth()
                .padding(start = 4.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start) {
                if (startGroup) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top
                    ) {
                        // For own messages the header shows the sender's name, or a fixed label
                        // chosen by isExchanger when that name is null. For the other side it
                        // shows the receiver's name, or an empty string.
                        subhead2_grey(text = when {
                            message.isSender && !isExchanger -> sender?.name
                                ?: getString(R.string.I_am_a_buyer)
                            message.isSender && isExchanger -> sender?.name
                                ?: getString(R.string.I_am_an_exchanger)
                            else -> receiver?.name ?: ""
                        })
                        // The time is formatted as 24-hour "HH:mm", for example 14:05, using the
                        // default locale and time zone. A new formatter is created on each
                        // composition.
                        val time = SimpleDateFormat("HH:mm").format(
                            message.cdt
                        )
                        subhead2_grey(text = time, modifier = Modifier.padding(end = 12.dp))
                    }
                    VSpacer(height = 4.dp)
                }
                Row(modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top) {
                    // Each preview starts at a remembered 480 × 320 px. Once the image loads, the
                    // listener replaces that size with the drawable's intrinsic size and the box
                    // recomposes; for example, 1080 × 720 px at density 2.75 becomes about 393 ×
                    // 262 dp.
                    if (message.type == "image") {
                        val width = remember { mutableIntStateOf(480) }
                        val height = remember { mutableIntStateOf(320) }
                        Box(
                            modifier = Modifier
                                .height(height.intValue.toDp())
                                .width(width.intValue.toDp())
                                .clickable { imageDialog = true },
                            contentAlignment = Alignment.TopStart
                        ) {
                            val context = LocalContext.current

                            // Resize the preview to the loaded image's own dimensions
                            val state = rememberAsyncImagePainter(ImageRequest.Builder(context).data(
                                message.imageUrl()
                            ).error(R.mipmap.ic_dex_launcher).listener { _, res ->
                                width.intValue = res.drawable.intrinsicWidth
                                height.intValue = res.drawable.intrinsicHeight
                            }.build())
                            Image(painter = state,
                                contentDescription = "media",
                                contentScale = ContentScale.Fit
                            )
                        }
                        // The weighted spacer fills the rest of the row after the image, so a
                        // follow-up message's time ends up at the right edge.
                        Spacer(Modifier.weight(1f))
                    }
                    // A null text value is drawn as an empty string. Weight 1f lets the text take
                    // the remaining width while leaving room for the time; a type other than
                    // "image" or "text" shows only the time, if any.
                    if (message.type == "text") {
                        body_leah(text = message.value ?: "", modifier = Modifier.weight(1f))
                    }
                    // The header that holds the time is drawn only for startGroup, so follow-up
                    // messages show their time inline at the end of the row instead.
                    if (!startGroup) {
                        val time = SimpleDateFormat("HH:mm").format(
                            message.cdt
                        )
                        subhead2_grey(text = time, modifier = Modifier.padding(end = 12.dp))
                    }

                }
                VSpacer(height = 4.dp)
                // A divider under the last message closes the group.
                if (endGroup) {
                    Divider()
                }
            }
        }
    }

}
