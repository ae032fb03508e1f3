package com.peldalio.shared.di

/**
 * Koin holds one shared instance of this, registered by getPeldaLioModule.
 */
class PaymentInformationModule
