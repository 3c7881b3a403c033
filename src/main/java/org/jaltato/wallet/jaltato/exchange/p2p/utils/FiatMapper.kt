/*
 * Turns fiat currency entries into the coin and balance models the wallet uses for crypto assets,
 * so a fiat currency can sit in the same lists. Base builds every object from one currency code.
 * That code fills each text field of the Coin and names a blockchain of type Unsupported("fiat"),
 * with zero amounts, empty text and a placeholder account. fullCoinToBVI, tickerToBVI and
 * emptyToBVI each wrap their input in a FiatItem and call fiatToBVI, so a change there reaches all
 * four results. fiatToCoinViewItem and fullCoinToBVI1 are extra helpers outside the interface.
 */
package org.jaltato.wallet.jaltato.exchange.p2p.utils

import io.taldano.marketkit.models.Blockchain
import io.taldano.marketkit.models.BlockchainType
import io.taldano.marketkit.models.Coin
import io.taldano.marketkit.models.FullCoin
import io.taldano.marketkit.models.Token
import io.taldano.marketkit.models.TokenType
import java.math.BigDecimal
import org.jaltato.wallet.R
import org.jaltato.wallet.jaltato.entities.iconUrl
import org.jaltato.wallet.jaltato.entities.image
import org.jaltato.wallet.jaltato.models.FiatItem
import org.jaltato.wallet.jaltato.models.TokenItem
import org.jaltato.wallet.entities.Account
import org.jaltato.wallet.entities.AccountOrigin
import org.jaltato.wallet.entities.AccountType
import org.jaltato.wallet.entities.Wallet
import org.jaltato.wallet.modules.balance.BalanceViewItem2
import org.jaltato.wallet.modules.balance.CoinInfo
import org.jaltato.wallet.modules.balance.DeemedValue
import org.jaltato.wallet.modules.balance.SyncingProgress
import org.jaltato.wallet.modules.market.ImageSource
import org.jaltato.wallet.modules.restoreaccount.restoreblockchains.CoinViewItem

/**
 * Base binds B to BalanceViewItem2, F to FiatItem, C to FullCoin and R to a ticker String.
 */
interface FiatMapper<B, F, C, R> {
    fun fiatToBVI(fiat: F): B
    fun fiatToFullCoin(fiat: F): C
    fun fullCoinToBVI(fullCoin: C): B
    fun tickerToBVI(reserveCoin: R): B
    fun emptyToBVI(): B

    class Base : FiatMapper<BalanceViewItem2, FiatItem, FullCoin, String> {
        override fun fiatToBVI(fiat: FiatItem): BalanceViewItem2 {
            // One shared placeholder is used for every displayed value. It has empty text, so
            // nothing reads as a real balance.
            val zeroState  = DeemedValue("", dimmed = false)

            // Every amount is zero and every display value is the empty placeholder, so the item
            // carries the currency code with no balance. The account has empty strings and an
            // empty mnemonic word list.
            return BalanceViewItem2(
                    Wallet(
                        Token(
                            Coin(fiat.coinCode,  fiat.coinCode,  fiat.coinCode, null, null),
                            Blockchain(BlockchainType.Unsupported("fiat"), fiat.coinCode, null),
                            TokenType.Native,
                            0
                        ),
                        Account(
                            "",  "", AccountType.Mnemonic(emptyList(), ""),
                            AccountOrigin.Created, 0, false
                        )
                    ),
                    fiat.coinCode,
                    fiat.coinCode,
                    TokenItem().apply {
                        // The image comes from a TokenItem whose uuid is the currency code, for
                        // example "EUR".
                        uuid=fiat.coinCode
                    }.image(),
                    R.drawable.icon_avatar,
                    zeroState,
                    zeroState,
                    BigDecimal.ZERO,
                    zeroState,
                    false,
                    SyncingProgress(null, false),
                    "",
                    "",
                    false,
                    "FIAT",
                    false,
                    "",
                    false,
                    BigDecimal.valueOf(0)
                ).apply {
                    // coinInfo is assigned after construction and holds four empty strings.
                    coinInfo= CoinInfo("","","","")
                }

        }

        /**
         * Builds a FullCoin with exactly one native token on the Unsupported("fiat") blockchain.
         * The Coin is built twice with the same arguments: once for the FullCoin and once inside
         * the token.
         */
        override fun fiatToFullCoin(fiat: FiatItem): FullCoin {
            return FullCoin(
                Coin(fiat.coinCode,fiat.coinCode,fiat.coinCode, null, null),
                listOf(
                    Token(
                        Coin(fiat.coinCode,fiat.coinCode,fiat.coinCode, null, null),
                        Blockchain(BlockchainType.Unsupported("fiat"), fiat.coinCode,   null),
                        TokenType.Native,
                        0
                    )
                )
            )
        }

        /**
         * Builds a selectable row for the currency. The icon comes from fiat.iconUrl, and the code
         * serves as both title and subtitle. The row is always enabled, never shows a warning and
         * has blockchainType "FIAT".
         */
        fun fiatToCoinViewItem(fiat: FiatItem): CoinViewItem<Token>{

            return CoinViewItem(
                Token(
                    Coin(fiat.coinCode,fiat.coinCode,fiat.coinCode, null, null),
                    Blockchain(BlockchainType.Unsupported("fiat"), fiat.coinCode,  ""),
                    TokenType.Native,
                    0
                ),
                imageSource = ImageSource.Remote(fiat.iconUrl),
                title = fiat.coinCode,
                subtitle = fiat.coinCode,
                enabled = true,
                showWarning = false,
                blockchainType = "FIAT"
            )

        }

        /**
         * Mirrors fiatToBVI but takes the code from the row's token coin. It uses a TonAddress
         * account with an empty address instead of an empty mnemonic. A row whose coin code is
         * "EUR" gives an item with "EUR" in every code field and a zero balance.
         */
        fun fullCoinToBVI1(item: CoinViewItem<Token>): BalanceViewItem2 {

            val zeroState  = DeemedValue("", dimmed = false)

            return BalanceViewItem2(
                Wallet(
                    Token(
                        Coin(item.item.coin.code,  item.item.coin.code,  item.item.coin.code, null, null),
                        Blockchain(BlockchainType.Unsupported("fiat"), item.item.coin.code,  null),
                        TokenType.Native,
                        0
                    ),
                    Account(
                        "",  "", AccountType.TonAddress(""),
                        AccountOrigin.Created, 0, false
                    )
                ),
                item.item.coin.code,
                item.item.coin.code,
                TokenItem().apply {
                    uuid=item.item.coin.code
                }.image(),
                R.drawable.icon_avatar,
                zeroState,
                zeroState,
                BigDecimal.ZERO,
                zeroState,
                false,
                SyncingProgress(null, false),
                "",
                "",
                false,
                "FIAT",
                false,
                "",
                false,
                BigDecimal.valueOf(0)
            ).apply {
                coinInfo= CoinInfo("","","","")
            }
        }

        /**
         * Keeps only the coin code, so a FullCoin with code "USD" gives the same item as
         * tickerToBVI("USD"); its tokens are not looked at.
         */
        override fun fullCoinToBVI(fullCoin: FullCoin): BalanceViewItem2 {
            return fiatToBVI(FiatItem(fullCoin.coin.code))
        }

        override fun tickerToBVI(ticker: String): BalanceViewItem2 {
            return fiatToBVI(FiatItem(ticker))
        }

        override fun emptyToBVI(): BalanceViewItem2 {
            // An empty code leaves every text field of the item empty.
            return fiatToBVI(FiatItem(""))

        }
    }
}
