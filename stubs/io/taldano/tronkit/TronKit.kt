// Stand-in for the io.taldano Tron kit: the kit of one Tron account (local members only; no network members yet).
package io.taldano.tronkit

import android.content.Context
import io.taldano.tronkit.contracts.ContractMethodHelper
import io.taldano.tronkit.contracts.trc20.TransferMethod
import io.taldano.tronkit.models.Address
import io.taldano.tronkit.models.Contract
import io.taldano.tronkit.models.TransferContract
import io.taldano.tronkit.models.TriggerSmartContract
import io.taldano.tronkit.network.Network
import io.taldano.tronkit.transaction.Fee
import java.math.BigInteger

class TronKit(
    val address: Address,
    val network: Network,
) {
    /** A TRC-20 transfer of amount (in the token's smallest unit) from this account to toAddress. */
    fun transferTrc20TriggerSmartContract(contractAddress: Address, toAddress: Address, amount: BigInteger): TriggerSmartContract {
        val method = TransferMethod(toAddress, amount)
        return TriggerSmartContract(
            label = "",
            ownerAddress = address,
            contractAddress = contractAddress,
            callValue = null,
            callTokenValue = null,
            tokenId = null,
            data = ContractMethodHelper.encodedABI(method.methodId, method.arguments).toRawHexString(),
        )
    }

    /** A TRX transfer of amount (in sun) from this account to toAddress. */
    fun transferContract(amount: BigInteger, toAddress: Address): TransferContract =
        TransferContract(address, toAddress, amount)

    /**
     * The fee items of sending [contract], in sun. A TRX transfer is paid by the account's free
     * bandwidth and gives no item; a smart contract call burns TRX for its energy, estimated at
     * that of a TRC-20 transfer (the same estimate the wallet's TRC-20 adapter uses).
     */
    suspend fun estimateFee(contract: Contract): List<Fee> = when (contract) {
        is TriggerSmartContract -> listOf(Fee.Energy(TRIGGER_ENERGY_FEE))
        else -> emptyList()
    }

    companion object {
        /** Sun burnt for the energy of a TRC-20 transfer. */
        private const val TRIGGER_ENERGY_FEE = 13_800_000L

        fun getInstance(context: Context, address: Address, network: Network, apiKeys: List<String>, walletId: String): TronKit =
            TronKit(address, network)
    }
}
