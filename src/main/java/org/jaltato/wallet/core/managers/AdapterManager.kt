package org.jaltato.wallet.core.managers

import io.reactivex.disposables.Disposable
import io.taldano.marketkit.models.BlockchainType
import io.taldano.marketkit.models.Token
import java.util.concurrent.ConcurrentHashMap
import org.jaltato.wallet.core.IAdapter
import org.jaltato.wallet.core.IAdapterManager
import org.jaltato.wallet.core.IBalanceAdapter
import org.jaltato.wallet.core.IReceiveAdapter
import org.jaltato.wallet.core.IWalletManager
import org.jaltato.wallet.core.factories.AdapterFactory
import org.jaltato.wallet.entities.Wallet

/**
 * One started adapter for each active wallet. When the active wallets change, adapters of the
 * wallets that went are stopped and new ones made and started for the wallets that came, on the
 * thread that changed them: this manager subscribes first, so later observers of the wallets
 * (the balance service) find their adapters made.
 */
class AdapterManager(
    private val walletManager: IWalletManager,
    private val adapterFactory: AdapterFactory,
) : IAdapterManager {

    private val adapters = ConcurrentHashMap<Wallet, IAdapter>()
    private val disposable: Disposable = walletManager.activeWalletsUpdatedObservable
        .subscribe { initAdapters(it) }

    init {
        initAdapters(walletManager.activeWallets)
    }

    /**
     * A multisig address's wallet is no active wallet (the balance screen's multisig section
     * makes it from the address): its adapter is made and started when first asked for, and kept.
     */
    private val multisigAdapters = ConcurrentHashMap<Wallet, IAdapter>()

    override fun getAdapterForWallet(wallet: Wallet): IAdapter? = adapters[wallet]
        ?: if (wallet.token.blockchainType == BlockchainType.BitcoinMultisig) multisigAdapter(wallet) else null

    @Synchronized
    private fun multisigAdapter(wallet: Wallet): IAdapter? = multisigAdapters[wallet]
        ?: adapterFactory.adapter(wallet)?.also { adapter ->
            multisigAdapters[wallet] = adapter
            adapter.start()
        }

    override fun getAdapterForToken(token: Token): IAdapter? =
        adapters.entries.firstOrNull { it.key.token == token }?.value

    override fun getBalanceAdapterForToken(token: Token): IBalanceAdapter? =
        getAdapterForToken(token) as? IBalanceAdapter

    override fun getReceiveAdapterForWallet(wallet: Wallet): IReceiveAdapter? =
        getAdapterForWallet(wallet) as? IReceiveAdapter

    @Synchronized
    private fun initAdapters(wallets: List<Wallet>) {
        (adapters.keys - wallets.toSet()).forEach { wallet ->
            adapters.remove(wallet)?.stop()
        }
        wallets.filter { !adapters.containsKey(it) }.forEach { wallet ->
            val adapter = try {
                adapterFactory.adapter(wallet)
            } catch (e: Exception) {
                null
            }
            if (adapter != null) {
                adapters[wallet] = adapter
                adapter.start()
            }
        }
    }
}
