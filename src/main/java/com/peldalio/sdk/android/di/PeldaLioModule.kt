package com.peldalio.sdk.android.di

import com.peldalio.shared.di.PaymentInformationModule
import com.peldalio.shared.securevault.collectors.CardCollector
import org.koin.core.module.Module
import org.koin.dsl.module

/** The SDK's Koin module: one payment module and one card collector shared by every caller. */
fun getPeldaLioModule(): Module = module {
    // single makes Koin build each object once and hand the same instance to every request.
    single { PaymentInformationModule() }
    single { CardCollector() }
}
