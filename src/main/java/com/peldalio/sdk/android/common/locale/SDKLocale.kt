package com.peldalio.sdk.android.common.locale

/**
 * An enumeration representing supported languages in the SDK.
 */
enum class SDKLocale {
    /**
     * Each supported language in the SDK has exactly one constant here.
     */
    ARABIC,
    ENGLISH,
    FRENCH,
}
