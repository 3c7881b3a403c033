package org.jaltato.wallet.modules.manageaccounts

object ManageAccountsModule {

    /** What the accounts screen is opened for; passed to it under "mode". */
    enum class Mode {
        Manage
    }
}
