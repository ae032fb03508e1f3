// Stands in for com.google.android.gms.wallet.WalletConstants of play-services-wallet, which no
// registry serves here: only the two environment codes the payment SDK reads.
package com.google.android.gms.wallet

object WalletConstants {
    const val ENVIRONMENT_PRODUCTION = 1
    const val ENVIRONMENT_TEST = 3
}
