/*
 * Hosts the wallet's main screen as a Compose fragment and routes entry points into it. onCreate
 * takes the launch intent's data URI once and clears it before MainViewModel is built from it.
 * onViewCreated then wires back handling, error messages and any notification arguments passed in.
 * Those arguments pick a tab through openTab and its helpers, and each helper strips the keys it
 * used from both the arguments and the activity intent so they act once. EventBus is registered
 * between onStart and onStop and feeds balance items into the exchange view model.
 */
package org.jaltato.wallet.modules.main

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.compose.runtime.Composable
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import kotlinx.coroutines.flow.flowOf
import org.jaltato.wallet.R
import org.jaltato.wallet.core.BaseComposeFragment
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.core.slideFromRight
import org.jaltato.wallet.jaltato.exchange.NewExchangeMainViewModel
import org.jaltato.wallet.jaltato.exchange.NewExchangeModule
import org.jaltato.wallet.jaltato.models.PairsExchangerObj
import org.jaltato.wallet.jaltato.multisig.views.MultisigModule
import org.jaltato.wallet.jaltato.multisig.views.MultisigViewModel
import org.jaltato.wallet.jaltato.notifications.NotificationWrapper.CODE
import org.jaltato.wallet.modules.balance.BalanceAccountsViewModel
import org.jaltato.wallet.modules.balance.BalanceModule
import org.jaltato.wallet.modules.balance.BalanceScreenState
import org.jaltato.wallet.modules.balance.BalanceViewItem2
import org.jaltato.wallet.modules.balance.ui.BalanceNoAccount
import org.jaltato.wallet.modules.transactions.TransactionsModule
import org.jaltato.wallet.modules.transactions.TransactionsViewModel
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import io.taldano.core.helpers.HudHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MainFragment : BaseComposeFragment() {

    /**
     * Set in onCreate before viewModel is first touched; the lazy factory reads it only at that
     * first access, so a later change has no effect on the view model.
     */
    private var intentUri: Uri? = null
    private val viewModel by viewModels<MainViewModel> {
        MainModule.Factory(intentUri)
    }
    /**
     * Scoped to the navigation graph entry R.id.mainFragment, so destinations inside that graph
     * get this same instance.
     */
    val transactionsViewModel by navGraphViewModels<TransactionsViewModel>(R.id.mainFragment) {
        TransactionsModule.Factory()
    }
    val exchangeViewModel by viewModels<NewExchangeMainViewModel> {
        NewExchangeModule.Factory()
    }
    /** The Balance tab's multisig section: the same instance, same owner and class key. */
    private val multisigViewModel by viewModels<MultisigViewModel> {
        MultisigModule.Factory()
    }

    override fun onStart() {
        super.onStart()
        // Guarded with isRegistered because EventBus rejects registering the same subscriber
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    /**
     * Runs for each BalanceViewItem2 posted while registered: it resets the P2P amount, switches
     * the exchange view to screen 0 and makes the posted item the from side of a new pair with no
     * to side.
     */
    @Subscribe
    fun onEventMainThread(event: BalanceViewItem2) {
        // postValue can be called from any thread, and with the default subscribe mode this
        // handler runs on whichever thread posted the event.
        exchangeViewModel.amountFromP2P.postValue("0.0")
        exchangeViewModel.setTabScreen(0)
        exchangeViewModel.setFromToP2PExchangerItem(PairsExchangerObj(event, null))
    }

    override fun onResume() {
        super.onResume()
        exchangeViewModel.init()
    }

    override fun onStop() {
        super.onStop()
        // Replaces the exchanger list with an empty flow while stopped; the init call in onResume
        // runs again when the fragment returns.
        exchangeViewModel.listExchangerObjs = flowOf()
        EventBus.getDefault().unregister(this)
        Log.i("onlineStatus", "status stop")
    }

    @Composable
    override fun GetContent(navController: NavController) {
        CheckHasAccaunt(navController)
    }

    @Composable
    fun CheckHasAccaunt(navController: NavController) {
        ComposeAppTheme {
            val viewModel = viewModel<BalanceAccountsViewModel>(
                factory = BalanceModule.AccountsFactory()
            )

            // Only the NoAccount state shows the no-account screen; every other state gets the
            // full main screen.
            if (viewModel.balanceScreenState == BalanceScreenState.NoAccount) {
                BalanceNoAccount(navController)
            } else {
                MainScreenWithRootedDeviceCheck(
                    this,
                    exchangeViewModel,
                    transactionsViewModel,
                    intentUri,
                    navController,
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intentUri = activity?.intent?.data
        // Cleared so the same URI is not handed over again if the fragment is recreated under this
        // activity intent.
        activity?.intent?.data = null

        // Registered with the fragment as owner; the dispatcher prefers the most recently added
        // enabled callback, so the one from onViewCreated handles back presses while the view
        // exists.
        requireActivity().onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // send the app to the background
                    requireActivity().moveTaskToBack(true)
                }
            },
        )
        // The dex exchanger starts only on the first creation within this MainActivity; the flag
        // is cleared right after, so recreated fragments skip it.
        if ((activity as MainActivity).isCreatedFirst) {
            Log.e("loginToDexExchanger", "onAttach")
            viewModel.startDexExchanger()
        }
        (activity as MainActivity).isCreatedFirst = false
    }

    /**
     * Called immediately after [.onCreateView] has returned, but before any saved state has been restored into the view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Local to this view, so the double-press window restarts whenever the view is recreated.
        var backPressedTime = 0L
        requireActivity().onBackPressedDispatcher.addCallback(
            this.viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (viewModel.currentMainTab == MainModule.MainNavigation.Balance) {
                        val currentTime = System.currentTimeMillis()
                        // The first press always toasts because the start value is 0. Example: a
                        // press at 10000 ms is stored; a press at 11500 ms (1500 apart) finishes
                        // the activity, while one at 12500 ms (2500 apart) would toast again.
                        if (currentTime - backPressedTime > 2000) {
                            backPressedTime = currentTime
                            Toast.makeText(
                                requireContext(),
                                Translator.getString(R.string.Press_back_again_to_exit),
                                Toast.LENGTH_SHORT,
                            ).show()
                        } else {
                            requireActivity().finish()
                        }
                    } else {
                        // On any other tab, back returns to Balance instead of leaving.
                        viewModel.onSelect(MainModule.MainNavigation.Balance)
                    }
                }
            },
        )
        viewModel.dexServiceErrorLiveEvent.observe(viewLifecycleOwner) {
            HudHelper.showErrorMessageTop(requireView(), it)
        }
        multisigViewModel.onFailedLiveEvent.observe(viewLifecycleOwner) {
            HudHelper.showErrorMessage(requireView(), it)
        }

        // This runs on every view creation with the same arguments, which is why each tab helper
        // removes the keys it consumed.
        arguments?.let { openTab(it) }
    }

    private fun openTab(args: Bundle) {
        Log.d("MainFragment", "" + arguments)
        // valueOf needs the stored string to be the exact name of a CODE constant; a missing key
        // gives null, which falls to the else branch.
        val type = args.getString("NOTIFICATION_REQUEST_CODE")
            ?.let { CODE.valueOf(it) }
        when (type) {
            CODE.a1, CODE.a2, CODE.a3, CODE.a4, CODE.a5, CODE.a6, CODE.a7, CODE.a8 -> openTabBalance()

            CODE.b1, CODE.b2, CODE.b3, CODE.b4, CODE.b5, CODE.b6, CODE.b7, CODE.b8,
            CODE.b9, CODE.b10, CODE.b11, CODE.b12, CODE.b13, CODE.b14, CODE.b15, CODE.b16,
            -> openTabChanger()

            CODE.c1, CODE.c2, CODE.c3, CODE.c4, CODE.c5, CODE.c6 -> openTabBalance()

            CODE.e1, CODE.e2 -> openAmlChecks()

            CODE.d1, CODE.d2 -> openChat()

            else -> {
                // With no recognised code, both keys are dropped from the arguments and the intent
                // and the tab is left unchanged.
                arguments?.remove("FROM_TOPICS")
                activity?.intent?.removeExtra("FROM_TOPICS")
                arguments?.remove("NOTIFICATION_REQUEST_CODE")
                activity?.intent?.removeExtra("NOTIFICATION_REQUEST_CODE")
            }
        }
        // Checked after the when, so a swap request selects Exchange after any tab the
        // notification chose.
        if (args.containsKey("OPEN_SWAP_PAGE")) {
            openSwap()
        }
    }

    fun openAmlChecks() {
        // FROM_TOPICS holds the account id passed to onSelectAccountId; a missing key or missing
        // arguments gives an empty string.
        val walletId = arguments?.getString("FROM_TOPICS", "") ?: ""

        arguments?.remove("FROM_TOPICS")
        arguments?.remove("NOTIFICATION_REQUEST_CODE")
        activity?.intent?.removeExtra("FROM_TOPICS")
        activity?.intent?.removeExtra("NOTIFICATION_REQUEST_CODE")

        viewModel.onSelectAccountId(walletId)
        // Navigation is posted 1500 ms later on the main looper, after the account selection has
        // been requested.
        Handler(Looper.getMainLooper()).postDelayed({
            findNavController().navigate(R.id.webDexPayFragment)
        }, 1500)
    }

    private fun openTabBalance() {
        val walletId = arguments?.getString("FROM_TOPICS", "") ?: ""
        arguments?.remove("FROM_TOPICS")
        arguments?.remove("NOTIFICATION_REQUEST_CODE")
        activity?.intent?.removeExtra("FROM_TOPICS")
        activity?.intent?.removeExtra("NOTIFICATION_REQUEST_CODE")
        viewModel.onSelectAccountId(walletId)
        viewModel.onSelect(MainModule.MainNavigation.Balance)
    }

    private fun openChat() {
        val walletId = arguments?.getString("FROM_TOPICS", "") ?: ""
        arguments?.remove("FROM_TOPICS")
        arguments?.remove("NOTIFICATION_REQUEST_CODE")
        activity?.intent?.removeExtra("FROM_TOPICS")
        activity?.intent?.removeExtra("NOTIFICATION_REQUEST_CODE")
        viewModel.onSelectAccountId(walletId)
        // ORDER_ID and IS_EXCHANGER are copied into the chat bundle before they are removed below;
        // reversing that order would send empty values.
        val bundle = Bundle()
        bundle.putString("ORDER_ID", arguments?.getString("ORDER_ID", "") ?: "")
        bundle.putBoolean(
            "IS_EXCHANGER",
            arguments?.getBoolean("IS_EXCHANGER") ?: false,
        )
        bundle.putBoolean("POP_TO_MAIN", true)
        arguments?.remove("ORDER_ID")
        activity?.intent?.removeExtra("ORDER_ID")
        arguments?.remove("IS_EXCHANGER")
        activity?.intent?.removeExtra("IS_EXCHANGER")
        Handler(Looper.getMainLooper()).postDelayed({
            findNavController().slideFromRight(
                R.id.chatFragment,
                bundle,
            )
        }, 1500)
    }

    private fun openSwap() {
        // Only the arguments lose this key; the intent extra is left in place.
        arguments?.remove("OPEN_SWAP_PAGE")
        viewModel.onSelect(MainModule.MainNavigation.Exchange)
    }

    private fun openTabChanger() {
        // The account id is read inside the call, before the removals that follow.
        viewModel.onSelectAccountId(arguments?.getString("FROM_TOPICS", "") ?: "")
        activity?.intent?.removeExtra("FROM_TOPICS")
        activity?.intent?.removeExtra("NOTIFICATION_REQUEST_CODE")
        arguments?.remove("FROM_TOPICS")
        arguments?.remove("NOTIFICATION_REQUEST_CODE")
        viewModel.onSelect(MainModule.MainNavigation.Exchange)
        // Selects inner screen 1 of the Exchange tab, while the EventBus handler uses screen 0.
        exchangeViewModel.setTabScreen(1)
    }
}
