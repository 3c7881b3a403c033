/*
 * Shows a bottom dialog whose body is a Compose screen, seeds its view model from fragment
 * arguments and hands the chosen bank back through a fragment result. On view creation it checks
 * two argument keys, sending an Init event and then a Set event for whichever keys are present. It
 * then observes the view model's success event, and when that fires it publishes the value under
 * this class's name and closes itself.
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
import org.jaltato.wallet.jaltato.payment.models.PaymentMethod
import org.jaltato.wallet.jaltato.payment.ui.BankEvent
import org.jaltato.wallet.ui.compose.ComposeAppTheme

class BankDialogFragment : BaseDialogFragment() {

    /**
     * Internal visibility lets the extension functions in this module, such as the search actions,
     * send events to this view model.
     */
    internal val viewModel by viewModels<BankViewModel>(factoryProducer = BankDialogFragmentViewModelFactoryProvider)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        dialog?.window?.setWindowAnimations(R.style.BottomDialogLargeAnimation)

        dialog?.let {
            it.dismissOnBackPressed {
                dismiss()
            }
        }

        return ComposeView(requireContext()).apply {
            // The composition is disposed when the fragment's view lifecycle is destroyed, not
            // when the window detaches.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnLifecycleDestroyed(viewLifecycleOwner)
            )
            setContent {
                ComposeAppTheme {
                    BankDialogContent(fragment = this@BankDialogFragment)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The payment id is stored under the currency dialog's class name, and the !! throws if
        // that key is present but holds null.
        if (arguments?.containsKey(CurrencyDialogFragment::class.java.name) == true) {
            val currentPaymentId = requireArguments().getString(CurrencyDialogFragment::class.java.name)!!
            viewModel.onEvent(BankEvent.Init(currentPaymentId))
        }

        // Both blocks can run, so when both keys are present Init is sent before Set.
        if (arguments?.containsKey(BankDialogFragment::class.java.name) == true) {
            val paymentMethod = requireArguments().getParcelable<PaymentMethod>(BankDialogFragment::class.java.name)!!
            viewModel.onEvent(BankEvent.Set(paymentMethod))
        }

        // Both the result key and the bundle key are this class's name, so a listener must use
        // that name to read the chosen value.
        viewModel.onSendSuccessfulLiveEvent.observe(viewLifecycleOwner) {
            setFragmentResult(BankDialogFragment::class.java.name, bundleOf(BankDialogFragment::class.java.name to it))
            dismiss()
        }
    }
}
