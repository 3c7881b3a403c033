/*
 * Hosts the country picker as a Compose dialog backed by CountryViewModel. Once the view exists it
 * may preselect a country passed in the arguments, then sends Init. When the view model signals a
 * successful send, the value is posted as a fragment result and the dialog closes.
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
import org.jaltato.wallet.jaltato.payment.ui.CountryEvent
import org.jaltato.wallet.ui.compose.ComposeAppTheme

class CountryDialogFragment : BaseDialogFragment() {

    /**
     * The view model is scoped to this fragment and built by the factory from
     * PaymentViewModelFactoryProvider.
     */
    internal val viewModel by viewModels<CountryViewModel>(factoryProducer = PaymentViewModelFactoryProvider)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog?.window?.setWindowAnimations(R.style.BottomDialogLargeAnimation)
        dialog?.dismissOnBackPressed { dismiss() }
        return ComposeView(requireContext())
            .apply {
                // Ties the composition to the view lifecycle, so it is disposed with the view and
                // not with the fragment.
                setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnLifecycleDestroyed(viewLifecycleOwner))
                setContent {
                    ComposeAppTheme {
                        CountryDialogContent()
                    }
                }
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Preselect the country passed in the arguments, if any
        if (arguments?.containsKey(this::class.java.name) == true) {
            viewModel.onEvent(
                CountryEvent.Select(
                    requireArguments().getParcelable(this::class.java.name) ?: FlagObj()
                )
            )
        }
        // Observing with viewLifecycleOwner drops the observer when the view is destroyed.
        viewModel.onSendSuccessfulLiveEvent.observe(viewLifecycleOwner) {
            // The request key and the bundle key are both this class's name, so any result
            // listener must use the same name.
            setFragmentResult(CountryDialogFragment::class.java.name, bundleOf(this::class.java.name to it))
            dismiss()
        }
        // Init is sent after the optional Select, so it always arrives second.
        viewModel.onEvent(CountryEvent.Init)
    }
}
