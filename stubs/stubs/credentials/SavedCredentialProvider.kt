/**
 * Stands in for the device's credential provider (Google Password Manager, which androidx.credentials
 * reaches through play-services-auth and which can't be had here). The app's manifest names it under
 * androidx.credentials.CREDENTIAL_PROVIDER_KEY, the way the real provider library does. It keeps the
 * one password credential saved with it in SharedPreferences, offers it for a password request, and
 * forgets it when the credential state is cleared.
 */
package stubs.credentials

import android.content.Context
import android.os.CancellationSignal
import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.CreateCredentialRequest
import androidx.credentials.CreateCredentialResponse
import androidx.credentials.CreatePasswordRequest
import androidx.credentials.CreatePasswordResponse
import androidx.credentials.CredentialManagerCallback
import androidx.credentials.CredentialProvider
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.GetPasswordOption
import androidx.credentials.PasswordCredential
import androidx.credentials.exceptions.ClearCredentialException
import androidx.credentials.exceptions.CreateCredentialException
import androidx.credentials.exceptions.CreateCredentialNoCreateOptionException
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.NoCredentialException
import java.util.concurrent.Executor

class SavedCredentialProvider(context: Context) : CredentialProvider {
    private val saved = context.getSharedPreferences("saved_credentials", Context.MODE_PRIVATE)

    /**
     * Always true here, unlike the Play services provider, which reports false when Play services
     * is unavailable.
     */
    override fun isAvailableOnDevice() = true

    /**
     * Ignores the cancellation signal and returns the saved credential without showing a picker.
     */
    override fun onGetCredential(
        context: Context, request: GetCredentialRequest, cancellationSignal: CancellationSignal?, executor: Executor,
        callback: CredentialManagerCallback<GetCredentialResponse, GetCredentialException>
    ) {
        val id = saved.getString("id", null)
        executor.execute {
            if (id == null || request.credentialOptions.none { it is GetPasswordOption }) callback.onError(NoCredentialException())
            else callback.onResult(GetCredentialResponse(PasswordCredential(id, saved.getString("password", "")!!)))
        }
    }

    override fun onCreateCredential(
        context: Context, request: CreateCredentialRequest, cancellationSignal: CancellationSignal?, executor: Executor,
        callback: CredentialManagerCallback<CreateCredentialResponse, CreateCredentialException>
    ) {
        if (request !is CreatePasswordRequest) return executor.execute { callback.onError(CreateCredentialNoCreateOptionException()) }
        saved.edit().putString("id", request.id).putString("password", request.password).apply()
        executor.execute { callback.onResult(CreatePasswordResponse()) }
    }

    override fun onClearCredential(
        request: ClearCredentialStateRequest, cancellationSignal: CancellationSignal?, executor: Executor,
        callback: CredentialManagerCallback<Void?, ClearCredentialException>
    ) {
        saved.edit().clear().apply()
        executor.execute { callback.onResult(null) }
    }
}
