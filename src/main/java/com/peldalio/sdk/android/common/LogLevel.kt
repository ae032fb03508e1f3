/*
 * Maps level strings to log levels, ignoring case.
 */
package com.peldalio.sdk.android.common

enum class LogLevel(val level: String) {

    Verbose("VERBOSE"),
    Debug("DEBUG"),
    Info("INFO"),
    Warn("WARN"),
    Error("ERROR"),
    Assert("ASSERT");

    companion object {
        fun from(level: String): LogLevel {
            // An unknown string such as "trace" falls back to Info rather than failing.
            return entries.firstOrNull { it.level.lowercase() == level.lowercase() } ?: Info
        }
    }

}
