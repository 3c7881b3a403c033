// Stand-in for the io.taldano Ethereum kit: picks a registered factory by the method id of call input.
package io.taldano.ethereumkit.contracts

open class ContractMethodFactories {
    private val factories = mutableMapOf<List<Byte>, ContractMethodFactory>()

    fun registerMethodFactories(factories: List<ContractMethodFactory>) {
        factories.forEach { this.factories[it.methodId.toList()] = it }
    }

    /**
     * The method the input encodes; null when the input is shorter than a method id, no factory
     * has its method id, or its arguments are too short to decode.
     */
    fun createMethodFromInput(input: ByteArray): ContractMethod? {
        if (input.size < 4) return null
        val factory = factories[input.copyOfRange(0, 4).toList()] ?: return null
        return try {
            factory.createMethod(input.copyOfRange(4, input.size))
        } catch (e: IllegalArgumentException) {
            null
        }
    }
}
