package com.peldalio.shared.securevault.collectors

/**
 * Koin holds one shared instance of this, registered by getPeldaLioModule.
 */
class CardCollector
