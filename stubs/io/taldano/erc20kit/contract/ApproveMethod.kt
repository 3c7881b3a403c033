// Stand-in for the io.taldano ERC-20 kit: the ERC-20 approve(spender, value) call.
package io.taldano.erc20kit.contract

import io.taldano.ethereumkit.contracts.ContractMethod
import io.taldano.ethereumkit.models.Address
import java.math.BigInteger

class ApproveMethod(val spender: Address, val value: BigInteger) : ContractMethod() {
    override val methodSignature = "approve(address,uint256)"

    override fun getArguments(): List<Any> = listOf(spender, value)
}
