package app.auth.tasks

import android.content.Context
import app.core.AppExecutors
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions

/** Refreshes the Google sign-in for [clientId] silently, so a later Google sign-in needs no prompt. */
class AuthBackgroundTask(
    private val executors: AppExecutors,
    private val context: Context,
    private val clientId: String,
    kind: Int
) : Runnable {
    override fun run() {
        // requestIdToken ties the token to clientId, and requestEmail adds the account email.
        val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(clientId).requestEmail().build()
        // The client is built and used on the main thread, even when run() is called on a
        // background executor. Nobody observes the returned Task, so its result and any failure
        // are dropped.
        executors.mainThread().execute { GoogleSignIn.getClient(context, options).silentSignIn() }
    }
}
