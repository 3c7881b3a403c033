// Stand-in for the WalletConnect v2 relay (not rebuilt): no connection is made; proposals and
// requests are fed in by onSessionProposal/onSessionRequest, and the user's answers come out of
// responses.
package org.jaltato.wallet.modules.walletconnect.version2

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import org.jaltato.wallet.R
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.core.storage.WalletConnectV2Session
import org.jaltato.wallet.entities.Account
import org.jaltato.wallet.entities.AccountType
import org.jaltato.wallet.modules.walletconnect.storage.WC2SessionDao

/**
 * [activeAccount] gives the account WalletConnect would sign with; without an account source
 * there is never an active account. An approved session is kept in [sessionDao] as that account's,
 * its topic being the proposer's key.
 */
class WC2Manager(
    private val activeAccount: () -> Account? = { null },
    private val sessionDao: () -> WC2SessionDao? = { null },
) {

    sealed class SupportState {
        object Supported : SupportState()
        object NotSupportedDueToNoActiveAccount : SupportState()
        data class NotSupportedDueToNonBackedUpAccount(val account: Account) : SupportState()
        data class NotSupported(val accountTypeDescription: String) : SupportState()
    }

    /**
     * What the user answered to a proposal or a request.
     */
    sealed class Response {
        data class SessionApproved(val proposal: WC2SessionProposal) : Response()
        data class SessionRejected(val proposal: WC2SessionProposal) : Response()
        data class RequestApproved(val request: WC2Request) : Response()
        data class RequestRejected(val request: WC2Request) : Response()
    }

    private val _sessionProposalFlow = MutableSharedFlow<WC2SessionProposal>(extraBufferCapacity = 16)
    val sessionProposalFlow: SharedFlow<WC2SessionProposal> = _sessionProposalFlow.asSharedFlow()

    private val _sessionRequestFlow = MutableSharedFlow<WC2Request>(extraBufferCapacity = 16)
    val sessionRequestFlow: SharedFlow<WC2Request> = _sessionRequestFlow.asSharedFlow()

    private val _pendingProposal = MutableStateFlow<WC2SessionProposal?>(null)
    /** The proposal waiting for an answer, null when there is none. */
    val pendingProposal: StateFlow<WC2SessionProposal?> = _pendingProposal.asStateFlow()

    private val _pendingRequests = MutableStateFlow<List<WC2Request>>(emptyList())
    /** The requests waiting for an answer, oldest first. */
    val pendingRequests: StateFlow<List<WC2Request>> = _pendingRequests.asStateFlow()

    // The last answers are replayed, so an observer that subscribes after the click still sees it.
    private val _responses = MutableSharedFlow<Response>(replay = 16)
    val responses: SharedFlow<Response> = _responses.asSharedFlow()

    /**
     * Mnemonic accounts can use WalletConnect once backed up; an account that only watches an
     * address cannot sign, so it is not supported.
     */
    fun getWalletConnectSupportState(): SupportState {
        val account = activeAccount() ?: return SupportState.NotSupportedDueToNoActiveAccount
        return when (account.type) {
            is AccountType.Mnemonic ->
                if (account.isBackedUp) SupportState.Supported
                else SupportState.NotSupportedDueToNonBackedUpAccount(account)

            is AccountType.TonAddress ->
                SupportState.NotSupported("TON ${Translator.getString(R.string.address)}")
        }
    }

    /** A dApp proposes a session: it becomes the pending proposal and is announced. */
    fun onSessionProposal(proposal: WC2SessionProposal) {
        _pendingProposal.value = proposal
        _sessionProposalFlow.tryEmit(proposal)
    }

    /** A session sends a request: it joins the pending requests and is announced. */
    fun onSessionRequest(request: WC2Request) {
        _pendingRequests.update { it + request }
        _sessionRequestFlow.tryEmit(request)
    }

    fun approveSession(proposal: WC2SessionProposal) {
        answerProposal(proposal, Response.SessionApproved(proposal))
    }

    fun rejectSession(proposal: WC2SessionProposal) {
        answerProposal(proposal, Response.SessionRejected(proposal))
    }

    fun approveRequest(request: WC2Request) {
        answerRequest(request, Response.RequestApproved(request))
    }

    fun rejectRequest(request: WC2Request) {
        answerRequest(request, Response.RequestRejected(request))
    }

    // Only the pending proposal can be answered, and only once.
    private fun answerProposal(proposal: WC2SessionProposal, response: Response) {
        if (_pendingProposal.compareAndSet(proposal, null)) {
            if (response is Response.SessionApproved) activeAccount()?.let {
                sessionDao()?.insert(WalletConnectV2Session(it.id, proposal.proposerPublicKey))
            }
            _responses.tryEmit(response)
        }
    }

    // Only a pending request can be answered, and only once.
    private fun answerRequest(request: WC2Request, response: Response) {
        var wasPending = false
        _pendingRequests.update { requests ->
            wasPending = requests.any { it.id == request.id && it.topic == request.topic }
            requests.filterNot { it.id == request.id && it.topic == request.topic }
        }
        if (wasPending) {
            _responses.tryEmit(response)
        }
    }
}
