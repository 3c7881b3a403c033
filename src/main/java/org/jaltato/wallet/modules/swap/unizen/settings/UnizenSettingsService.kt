/*
 * Holds a swap's recipient address and slippage, validates them and publishes the outcome. Every
 * setter stores its input and calls sync, which builds a new UnizenSwapSettings, collects errors
 * and pushes Valid or Invalid to stateObservable. Recipient errors also surface separately through
 * recipientAddressState, and setSlippage fires slippageChangeObservable after the new state is
 * published.
 */
package org.jaltato.wallet.modules.swap.unizen.settings

import android.util.Range

import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

import java.math.BigDecimal

import org.jaltato.wallet.entities.Address
import org.jaltato.wallet.entities.DataState
import org.jaltato.wallet.modules.swap.settings.IRecipientAddressService
import org.jaltato.wallet.modules.swap.settings.ISwapSlippageService
import org.jaltato.wallet.modules.swap.settings.SwapSettingsModule.InvalidSlippageType
import org.jaltato.wallet.modules.swap.settings.SwapSettingsModule.SwapSettingsError
import org.jaltato.wallet.modules.swap.unizen.settings.UnizenSwapSettingsModule.State
import org.jaltato.wallet.modules.swap.unizen.settings.UnizenSwapSettingsModule.UnizenSwapSettings

class UnizenSettingsService(
    address: Address?,
    slippage: BigDecimal?
) : IRecipientAddressService, ISwapSlippageService {

    /**
     * Starts as Invalid, but the sync in init replaces it at once; as a BehaviorSubject it replays
     * the latest state to each new subscriber.
     */
    val stateObservable: BehaviorSubject<UnizenSwapSettingsModule.State> = BehaviorSubject.createDefault(State.Invalid)

    private val swapSettings: UnizenSwapSettings
    var state: UnizenSwapSettingsModule.State
        private set
    private var recipient: Address? = address

    override val recipientAddressState = BehaviorSubject.create<DataState<Unit>>()
    /**
     * Each assignment, even of an unchanged value, emits Error when non-null and Success
     * otherwise.
     */
    private var recipientError: Throwable? = null
        set(value) {
            field = value

            val state = when {
                value != null -> DataState.Error(value)
                else -> DataState.Success(Unit)
            }
            recipientAddressState.onNext(state)
        }

    var errors: List<Throwable> = listOf()

    override fun setRecipientAddress(address: Address?) {
        recipient = address
        sync()
    }

    override fun setRecipientAmount(amount: BigDecimal) {
    }

    override fun updateRecipientError(error: Throwable?) {
        recipientError = error
        sync()
    }

    override fun getInitialAddress(): Address? = (state as? State.Valid)?.swapSettings?.recipient

    /**
     * sync checks these bounds with strict comparisons, so 0.01 and 50 themselves are accepted.
     */
    private val limitSlippageBounds = Range(BigDecimal("0.01"), BigDecimal("50"))
    override val defaultSlippage = UnizenSwapSettingsModule.defaultSlippage

    override val recommendedSlippages = listOf(BigDecimal("0.1"), BigDecimal("3"))
    override val slippageChangeObservable = PublishSubject.create<Unit>()
    private val usualHighestSlippage = BigDecimal(5)

    private var slippage: BigDecimal

    /**
     * Placed after the fields that sync reads so they are initialized before it runs; here
     * slippage names the constructor parameter, which shadows the property.
     */
    init {
        val slippageDefaultVal = slippage ?: defaultSlippage
        swapSettings = UnizenSwapSettings(slippageDefaultVal, recipient = address)

        this.slippage = swapSettings.slippage

        state = State.Valid(swapSettings)
        sync()
    }

    override fun getInitialSlippage(): BigDecimal? = (state as? State.Valid)?.swapSettings?.slippage?.let {
        when {
            // compareTo ignores scale, so a value differing from the default only in trailing
            // zeros still yields null; otherwise 3.00 is returned as 3.
            it.compareTo(defaultSlippage) == 0 -> null
            else -> it.stripTrailingZeros()
        }
    }

    /**
     * Only InvalidSlippage is returned; ZeroSlippage and InvalidAddress entries in errors are
     * ignored here.
     */
    override fun getSlippageError(): Throwable? = getSlippageError(errors)

    override fun setSlippage(value: BigDecimal) {
        slippage = value
        // sync runs before the event so listeners reading state see the new result.
        sync()

        slippageChangeObservable.onNext(Unit)
    }

    override fun getUnusualSlippage(): Boolean {
        // Strictly above 5: 5 gives false and 5.1 gives true, checked on the stored value even
        // when sync rejected it.
        return usualHighestSlippage < slippage
    }

    private fun getSlippageError(errors: List<Throwable>): Throwable? {
        return errors.find { it is SwapSettingsError.InvalidSlippage }
    }

    private fun sync() {
        // A new object on each call, so slippage enters it only when it passes every check below.
        val swapSettings = UnizenSwapSettings()
        val errors = mutableListOf<Throwable>()

        swapSettings.recipient = recipient

        if (recipientError != null) {
            errors.add(SwapSettingsError.InvalidAddress)
        }

        // Example: 60 gives Higher(50), 0.005 or any negative value gives Lower(0.01), and 0 gives
        // ZeroSlippage; each leaves the state Invalid.
        if (slippage.compareTo(BigDecimal.ZERO) ==0) {
            errors.add(SwapSettingsError.ZeroSlippage)
        } else if (slippage > limitSlippageBounds.upper) {
            errors.add(SwapSettingsError.InvalidSlippage(InvalidSlippageType.Higher(limitSlippageBounds.upper)))
        } else if (slippage < limitSlippageBounds.lower) {
            errors.add(SwapSettingsError.InvalidSlippage(InvalidSlippageType.Lower(limitSlippageBounds.lower)))
        } else {
            swapSettings.slippage = slippage
        }

        this.errors = errors
        state = when {
            errors.isEmpty() -> UnizenSwapSettingsModule.State.Valid(swapSettings)
            else -> UnizenSwapSettingsModule.State.Invalid
        }
        stateObservable.onNext(state)
    }

}
