/*
 * Supplies the click lambdas for the main settings rows. Each lambda is the result of a call such
 * as ManageAccountsNavigation(navController), whose return value is itself the () -> Unit. Most
 * handlers take only the NavController. The KYC, support and wallet-connect handlers also take the
 * view model, and KYC and support also take the parent fragment.
 */
package org.jaltato.wallet.modules.settings.main

import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import kotlin.jvm.internal.Ref

// The click handlers of the settings rows in MainSettingsScreen.

internal fun manageWalletClick(navController: NavController): () -> Unit =
    ManageAccountsNavigation(navController)

internal fun securityCenterClick(navController: NavController): () -> Unit =
    SecuritySettingsNavigation(navController)

internal fun blockchainClick(navController: NavController): () -> Unit =
    BlockchainSettingsNavigation(navController)

internal fun backupClick(navController: NavController): () -> Unit =
    BackupManagerNavigation(navController)

internal fun paymentMethodsClick(navController: NavController): () -> Unit =
    PaymentMethodsSettingsNavigation(navController)

internal fun profileClick(navController: NavController): () -> Unit =
    ProfileDexNavigation(navController)

/** Loads the KYC form address and opens it, or offers the subscription when kycData says so. */
internal fun kycClick(
    model: MainSettingsViewModel,
    kycData: Triple<String, Boolean, Boolean>,
    parent: Fragment,
    navController: NavController,
): () -> Unit {
    // kycData is the triple from MainSettingsViewModel.initKycLabel: the row text, whether it is
    // the start prompt, and whether the subscription must be offered first. It is placed in a
    // Ref.ObjectRef, Kotlin's one-field mutable box, so LoadKycUrl receives a holder whose element
    // can be replaced, not the triple itself.
    val item = Ref.ObjectRef<Triple<String, Boolean, Boolean>>()
    item.element = kycData
    return LoadKycUrl(model, item, parent, navController)
}

/** AML checks are a paid feature: the row opens the subscription payment. */
internal fun amlChecksClick(navController: NavController): () -> Unit =
    WebDexPayNavigation(navController)

/**
 * Unlike the plain navigation handlers, this one also needs the view model and the parent
 * fragment.
 */
internal fun supportClick(
    navController: NavController,
    model: MainSettingsViewModel,
    parent: Fragment,
): () -> Unit = RequestSupportChat(navController, model, parent)

internal fun walletConnectClick(model: MainSettingsViewModel, navController: NavController): () -> Unit =
    WalletConnectNavigation(model, navController)

internal fun notificationsClick(navController: NavController): () -> Unit =
    NotificationsSettingsNavigation(navController)

internal fun baseCurrencyClick(navController: NavController): () -> Unit =
    BaseCurrencySettingsNavigation(navController)

internal fun languageClick(navController: NavController): () -> Unit =
    LanguageSettingsNavigation(navController)

internal fun appearanceClick(navController: NavController): () -> Unit =
    AppearanceSettingsNavigation(navController)
