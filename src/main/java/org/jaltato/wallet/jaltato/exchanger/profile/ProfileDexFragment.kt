/*
 * Hosts a Compose profile screen backed by ProfileViewModel: it shows the avatar, name and profile
 * above a pull-to-refresh area, lets the user pick a new image through the system photo picker,
 * saves the profile, and shows session cards that can be renamed or deleted by swiping.
 * onViewCreated turns the view model's live events into navigation: a successful edit pops back, a
 * failed edit shows an error banner, and a deletion flags MainActivity, sends a fragment result
 * under the stored request key and pops back. extractSafeArgs runs at the start of onViewCreated,
 * so the key is read before any deletion event can arrive.
 */
package org.jaltato.wallet.jaltato.exchanger.profile

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.compose.runtime.livedata.observeAsState
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import io.taldano.core.helpers.HudHelper
import org.jaltato.wallet.R
import org.jaltato.wallet.core.BaseFragment
import org.jaltato.wallet.modules.main.MainActivity
import org.jaltato.wallet.modules.walletconnect.list.ui.DraggableCardSimple
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.HSSwipeRefresh
import org.jaltato.wallet.ui.compose.TranslatableString
import org.jaltato.wallet.ui.compose.components.AppBar
import org.jaltato.wallet.ui.compose.components.DexButtonPrimaryBlue
import org.jaltato.wallet.ui.compose.components.HsIconButton
import org.jaltato.wallet.ui.compose.components.MenuItem

class ProfileDexFragment : BaseFragment() {

    /**
     * requestKey lives in the companion, so every instance of this fragment shares it and the last
     * instance to read its arguments decides which listener gets the deletion result.
     */
    companion object {
        val REQUEST_KEY = "REQUEST_KEY"
        var requestKey: String? = null
    }

    private fun extractSafeArgs(safeArgs: Bundle?) {
        // Stays null when there are no arguments or no "requestKey" entry, and the deletion
        // observer asserts it is non-null.
        requestKey = safeArgs?.getString("requestKey")
    }

    /**
     * Scoped to this fragment and built by ProfileModule.Factory, so it survives configuration
     * changes while the fragment is on the back stack.
     */
    val viewModel by viewModels<ProfileViewModel> { ProfileModule.Factory() }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = ComposeView(requireContext()).apply {
        // Ties the composition to the view's lifecycle rather than the fragment's, matching the
        // viewLifecycleOwner observers below, so nothing composes against a destroyed view.
        setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnLifecycleDestroyed(viewLifecycleOwner)
        )
        setContent {
            ProfileDexScreen(findNavController())
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        extractSafeArgs(arguments)
        // The observers are bound to viewLifecycleOwner, so they are removed with the view and
        // registered again when the view is recreated.
        viewModel.onEditDexSuccessLiveEvent.observe(viewLifecycleOwner){
            findNavController().popBackStack()
        }
        viewModel.onEditFailedLiveEvent.observe(viewLifecycleOwner){
            HudHelper.showErrorMessageTop(requireView(),it)
        }
        // The cast assumes the host activity is MainActivity and throws otherwise. The empty
        // bundle only signals the deletion to whoever registered a listener for requestKey, and it
        // is sent before popping so the previous screen receives it.
        viewModel.onDeletedLiveEvent.observe(viewLifecycleOwner){
            (activity as MainActivity).isCreatedFirst = true
            setFragmentResult(requestKey!!, bundleOf())
            findNavController().popBackStack()
        }
    }

    @Composable
    fun ProfileDexScreen(navController: NavController) {
        // The photo picker returns a null uri when the user cancels, so only a chosen image
        // reaches setImage.
        val launcher = rememberLauncherForActivityResult(
            contract =
            ActivityResultContracts.PickVisualMedia(),
            onResult = { uri ->
                Log.e("photoUri","photoUri:${uri}")
                if (uri!=null){
                    viewModel.setImage(requireContext(),uri)
                }
            }
        )
        ComposeAppTheme {
            // Only avatar is observed as state and triggers recomposition. name keeps the LiveData
            // itself, so the continue button reads its value at click time. profile is a one-off
            // snapshot of the current value and does not recompose on its own when it changes.
            val avatar by viewModel.avatarLiveData.observeAsState()
            var name = viewModel.nameLiveData
            var profile = viewModel.profileLiveData.value


            Column(Modifier
                .fillMaxSize()
                .background(ComposeAppTheme.colors.tyler)) {

                AppBar(
                    title = TranslatableString.ResString(R.string.p2p_profile), menuItems = listOf(
                        MenuItem(
                            title = TranslatableString.ResString(R.string.Button_Close),
                            icon = R.drawable.ic_close,
                            tint = ComposeAppTheme.colors.jacob,
                            onClick = {
                                navController.popBackStack()
                            }
                        )
                    )
                )

                val sessionsDex by viewModel.onSessionObjs.observeAsState()
                // The default of true makes the refresh indicator show on first composition until
                // the LiveData emits.
                val isRefreshing by viewModel.isRefreshingLiveData.observeAsState(true)

                // weight(1f) gives the refresh area all the height left over, which keeps the
                // continue button pinned at the bottom.
                Column(Modifier.weight(1f)) {
                    HSSwipeRefresh(
                        state = rememberSwipeRefreshState(isRefreshing),
                        onRefresh = { viewModel.refresh() },
                        content = {
                            ProfileDexScreenContent(avatar, name, launcher, profile, sessionsDex)
                        }
                    )
                }

                // Saves whatever name.value holds when the button is pressed; success or failure
                // comes back through the live events observed in onViewCreated.
                DexButtonPrimaryBlue(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 24.dp, top = 15.dp, end = 24.dp, bottom = 30.dp),
                    text = stringResource(R.string.continue_btn),
                    onClick = {
                        viewModel.saveProfile(name.value)
                    }
                )
            }
        }
    }




    @Composable
    fun SessionCard(
        session: SessionObj,
        revealed: Boolean,
        onReveal: () -> Unit,
        onCancel: () -> Unit
    ) {
        // Lays out an action strip behind a card that can be dragged sideways. The 140f passed to
        // DraggableCardSimple equals the combined width of the two 70.dp buttons.
        val cell1weight = 1f
        // Dialog visibility is remembered per card. Confirming toggles the flag off and hands the
        // edited object to editSessionObj.
        var showDialogEditSessionName by remember { mutableStateOf(false) }
        if (showDialogEditSessionName){
            EditSessionNameDialog(
                sessionObj = session,
                onDismissRequest = { showDialogEditSessionName = false },
                onEscape = { showDialogEditSessionName = false },
                onClick = {
                    showDialogEditSessionName = !showDialogEditSessionName
                    viewModel.editSessionObj(it)
                }
            )
        }
        // A Box stacks its children in order, so the action Row is drawn underneath and the
        // draggable card is drawn on top of it.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 4.dp)
                .background(
                    ComposeAppTheme.colors.redD,
                    RoundedCornerShape(16.dp),
                )
            ,
            contentAlignment = Alignment.Center,
        ) {
            Row(modifier = Modifier
                .fillMaxWidth()
                .height(100.dp)) {
                // The spacer takes all the width left after the two fixed 70.dp rows. Its
                // left-only rounding joins the right-rounded edit row to form one grey strip.
                Spacer(
                    modifier = Modifier
                        .weight(cell1weight)
                        .height(100.dp)
                        .background(
                            ComposeAppTheme.colors.greyLight,
                            shape = RoundedCornerShape(
                                topStart = 16.dp,
                                bottomStart = 16.dp,
                                topEnd = 0.dp,
                                bottomEnd = 0.dp
                            )
                        )
                )
                Row(
                    modifier = Modifier
                        .width(70.dp)
                        .height(100.dp)
                        .background(
                            ComposeAppTheme.colors.greyLight,
                            shape = RoundedCornerShape(
                                topStart = 0.dp,
                                bottomStart = 0.dp,
                                topEnd = 16.dp,
                                bottomEnd = 16.dp
                            )
                        ),
                    horizontalArrangement = Arrangement.End
                ) {
                    // Edit: opens the rename dialog and slides the card back
                    HsIconButton(
                        modifier = Modifier
                            .width(70.dp)
                            .fillMaxHeight(),
                        onClick = {
                            showDialogEditSessionName = !showDialogEditSessionName
                            onCancel()
                        }
                    ) {
                        Icon(
                            painter = painterResource(id = R.drawable.ic_edit_20),
                            contentDescription = null,
                            tint = ComposeAppTheme.colors.grey
                        )
                    }
                }
                // This row has no background, so the Box's redD fill shows behind the delete
                // button at the card's far edge.
                Row(
                    modifier = Modifier
                        .width(70.dp)
                        .height(100.dp),
                    horizontalArrangement = Arrangement.End
                ) {
                    // Deletes through the view model, then calls onCancel so the card slides back
                    // over the buttons.
                    HsIconButton(
                        modifier = Modifier
                            .width(70.dp)
                            .fillMaxHeight(),
                        onClick = {
                            viewModel.deleteSessionById(session)
                            onCancel()
                        }
                    ) {
                        Icon(
                            painter = painterResource(id = R.drawable.ic_delete_20),
                            contentDescription = null,
                            tint = ComposeAppTheme.colors.grey
                        )
                    }
                }
            }
            // The session id keys the drag state. Whether the card is revealed is controlled by
            // the caller through revealed, onReveal and onCancel.
            DraggableCardSimple(session.id, revealed, 140f, onReveal, onCancel) {
                SessionCardObj(session)
            }
        }
    }

    @Composable
    private fun SessionCardObj(session: SessionObj) {
        Card(
            modifier = if (session.current == true){
                Modifier
                    .fillMaxWidth()
                    .height(100.dp)
                    .border(
                        width = 1.5.dp,
                        color = ComposeAppTheme.colors.jacob,
                        shape = RoundedCornerShape(16.dp)
                    )
            }else{
                Modifier
                    .fillMaxWidth()
                    .height(100.dp)
            },
            shape = RoundedCornerShape(16.dp),
            backgroundColor = ComposeAppTheme.colors.lawrence,
            elevation = 0.dp
        ) {
            // The result of SessionCardContent(session) is itself invoked, so that call has to
            // return the composable content rather than emit it.
            SessionCardContent(session)()
        }

    }
}
