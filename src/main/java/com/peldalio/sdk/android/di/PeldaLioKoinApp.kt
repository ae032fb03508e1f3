/*
 * Starts one process-wide Koin application that holds the SDK module, then hands out instances
 * from it. init must therefore run before any getter.
 */
package com.peldalio.sdk.android.di

import com.peldalio.shared.di.PaymentInformationModule
import com.peldalio.shared.securevault.collectors.CardCollector
import org.koin.core.Koin
import org.koin.core.KoinApplication
import org.koin.core.context.startKoin

internal object PeldaLioKoinApp {

    private val koinApplication: KoinApplication = KoinApplication.init()
    private var isStarted = false

    internal fun init() {
        // Prevents a second startKoin call, which Koin rejects once a global context already
        // exists.
        if (isStarted) return

        koinApplication.modules(listOf(getPeldaLioModule()))
        startKoin(koinApplication)
        isStarted = true
    }

    internal fun getApp(): Koin = koinApplication.koin

    internal fun getPaymentModule(): PaymentInformationModule {
        // Resolved by type from the started container.
        return koinApplication.koin.get()
    }

    internal fun getSharedCardCollector(): CardCollector {
        return koinApplication.koin.get()
    }
}
