/*
 * Shows the currency picker as a Compose dialog backed by a CurrencyViewModel. Once the view
 * exists, the fragment seeds the view model from its arguments: a country id and, optionally, a
 * preselected currency. It then waits for the view model's success event, publishes the chosen
 * value as a fragment result and closes itself.
 */
package org.jaltato.wallet.jaltato.payment.select

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import org.jaltato.wallet.R
import org.jaltato.wallet.core.BaseDialogFragment
import org.jaltato.wallet.core.dismissOnBackPressed
import org.jaltato.wallet.jaltato.payment.models.FlagObj
import org.jaltato.wallet.jaltato.payment.ui.CurrencyEvent
import org.jaltato.wallet.ui.compose.ComposeAppTheme

class CurrencyDialogFragment : BaseDialogFragment() {
    /**
     * The view model is built by the given factory producer and scoped to this fragment, so the
     * Compose screen and the search callback reach the same instance through this property.
     */
    internal val viewModel by viewModels<CurrencyViewModel>(factoryProducer = CurrencyDialogFragmentPaymentFactoryProducer)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dialog?.window?.setWindowAnimations(R.style.BottomDialogLargeAnimation)
        dialog?.dismissOnBackPressed { dismiss() }
        val context = this.requireContext()
        return ComposeView(context).apply {
            // Tying disposal to the view lifecycle keeps the composition from outliving the
            // fragment's view.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnLifecycleDestroyed(viewLifecycleOwner)
            )
            setContent {
                ComposeAppTheme {
                    CurrencyDialogScreen(this@CurrencyDialogFragment)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Init is always sent first, with a null id when no country argument was passed.
        viewModel.onEvent(CurrencyEvent.Init(arguments?.getParcelable<FlagObj>(CountryDialogFragment::class.java.name)?.id))
        // The preselected currency and the result are both keyed by this class's name
        if (this.arguments != null && this.arguments!!.containsKey(this::class.java.name)) {
            viewModel.onEvent(CurrencyEvent.Currency(requireArguments().getParcelable<FlagObj>(this::class.java.name)!!))
        }

        // Observing with viewLifecycleOwner stops delivery after the view is destroyed, so the
        // result is set and the dialog dismissed only while the view is alive.
        viewModel.onSendSuccessfulLiveEvent.observe(viewLifecycleOwner) {
            setFragmentResult(this::class.java.name, bundleOf(Pair(this::class.java.name, it)))
            dismiss()
        }
    }
}
