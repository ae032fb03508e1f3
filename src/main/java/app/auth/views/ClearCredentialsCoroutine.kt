package app.auth.views

import androidx.credentials.ClearCredentialStateRequest

import com.ixravel.auth.views.AuthFragment

import app.util.AppUtils

import kotlin.coroutines.cancellation.CancellationException

/**
 * Clears stored credential state; any other exception than cancellation is logged and swallowed,
 * so callers continue even on failure.
 */
suspend fun ClearCredentialsCoroutine(
    fragment: AuthFragment
) {
    try {
        val credentialManager = fragment.credentialManager
        credentialManager.clearCredentialState(ClearCredentialStateRequest())
    } catch (t: Exception) {
        if (t is CancellationException) throw t
        AppUtils.logError("Failed to clear credential state: " + t.message)
    }
}
