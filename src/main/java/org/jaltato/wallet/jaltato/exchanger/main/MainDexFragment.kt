/*
 * Hosts the exchange section's main screen as a Compose fragment. GetContent renders
 * MainDexScreen, which wraps MainScreen in the app theme. MainScreen reads the view model's
 * uiState on each composition. It passes that state, a pager state, a hidden bottom sheet state
 * and a coroutine scope into a Scaffold, whose bottom bar and body come from mainScreenBottomBar
 * and MainScreenContent. There are two ways back to the client side of MainActivity: the system
 * back press, and a fragment result posted under ProfileDexFragment.REQUEST_KEY.
 */
package org.jaltato.wallet.jaltato.exchanger.main

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.BadgedBox
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Scaffold
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.NavController
import org.jaltato.wallet.core.BaseComposeFragment
import org.jaltato.wallet.jaltato.exchanger.profile.ProfileDexFragment
import org.jaltato.wallet.modules.main.MainActivity
import org.jaltato.wallet.modules.main.MainModule
import org.jaltato.wallet.ui.compose.ComposeAppTheme

class MainDexFragment:BaseComposeFragment() {

    /**
     * Built by DexMainModule.Factory and scoped to this fragment, so the same instance survives
     * recompositions and configuration changes while the fragment exists.
     */
    private val viewModel by viewModels<DexMainViewModel> { DexMainModule.Factory() }

    @Composable
    override fun GetContent(navController: NavController) {
        MainDexScreen(navController)
    }

    @Composable
    fun MainDexScreen(navController: NavController) {
        ComposeAppTheme {
            MainScreen(this, navController, viewModel)
        }
    }

    @Composable
    private fun MainScreen(
        fragment: Fragment,
        controller: NavController,
        model: DexMainViewModel
    ) {
        val uiState = model.uiState
        val selectedTabIndex = uiState.selectedTabIndex
        // The selected tab sets only the first page. Later changes to selectedTabIndex do not move
        // an already-remembered pager. The page count is read from mainNavItems.size each time the
        // pager asks.
        val pagerState = rememberPagerState(selectedTabIndex, pageCount = PagerCountLambda(uiState))
        // The sheet starts hidden. The sheet state and scope are remembered here and handed down,
        // so all content below shares one sheet state and one scope, which is cancelled when
        // MainScreen leaves composition.
        val modalBottomSheetState = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden)
        val scope = rememberCoroutineScope()

        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            Scaffold(
                backgroundColor = ComposeAppTheme.colors.tyler,
                bottomBar = {
                    mainScreenBottomBar(uiState, model, this@MainDexFragment)
                },
                content = { paddingValues ->
                    MainScreenContent(
                        paddingValues,
                        modalBottomSheetState,
                        scope,
                        selectedTabIndex,
                        pagerState,
                        uiState,
                        fragment,
                        controller
                    )
                }
            )
        }
    }

    @Composable
    internal fun BadgedIcon(type: MainModule.BadgeType?, icon: @Composable BoxScope.() -> Unit) = when (type) {
        is MainModule.BadgeType.BadgeNumber -> {
            BadgedBox(
                badge = { badgeNumberContent(type) },
                content = icon
            )
        }

        MainModule.BadgeType.BadgeDot -> {
            BadgedBox(
                badge = { badgeDotContent() },
                content = icon
            )
        }

        else -> {
            Box(
                modifier = Modifier,
                contentAlignment = Alignment.TopStart
            ) {
                icon()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment is passed as the lifecycle owner, so the callback only runs while the
        // fragment is at least started and is removed when it is destroyed. Because it is enabled
        // from the start, back presses switch to the client instead of using default back
        // handling. The cast throws if the host activity is not MainActivity.
        requireActivity().onBackPressedDispatcher.addCallback(this, object :
            OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                (activity as MainActivity).switchToClient()
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Any result under this key sends the user back to the client, whatever the bundle holds;
        // key and bundle are unused.
        setFragmentResultListener(ProfileDexFragment.REQUEST_KEY) { key, bundle ->
            (activity as MainActivity).switchToClient()
        }
    }
}
