/*
 * Suspends while the fragment's credential manager looks up a credential for the request, then
 * passes the result to the fragment. A GetCredentialException ends the call with no callback.
 */
package app.auth.views

import android.content.Context

import androidx.credentials.GetCredentialRequest
import androidx.credentials.exceptions.GetCredentialException

import com.ixravel.auth.views.AuthFragment

suspend fun GetCredentialCoroutine(
    request: GetCredentialRequest,
    fragment: AuthFragment
) {
    try {
        val credentialManager = fragment.credentialManager
        // requireContext throws if the fragment is detached, and that exception is not caught
        // here.
        val context: Context = fragment.requireContext()
        val result = credentialManager.getCredential(context, request)
        fragment.handleCredentialResponse(result)
    } catch (e: GetCredentialException) {
        // A failed credential lookup is ignored.
    }
}
