/*
 * Opens the verify-code dialog over an auth fragment; kind 0 works on an AuthFragment and any
 * other kind on a GuestFragment, and the fragment must match or the cast throws. Both paths stop
 * early when the host activity or fragment is gone and fill the same arguments bundle. They then
 * store and show a VerifyCodeDialogFragment, and start an AuthBackgroundTask on the background
 * executor when the presenter's client id is non-empty. Only the guest path first dismisses the
 * activity's dialogs and, unless a code dialog is already showing, registers an SMS receiver and
 * starts the SMS user-consent request.
 */
package app.auth.views

import android.content.Context
import android.content.IntentFilter
import android.os.Bundle

import androidx.core.content.ContextCompat

import com.google.android.gms.auth.api.phone.SmsRetriever
import com.ixravel.auth.views.AuthActivity
import com.ixravel.auth.views.AuthFragment
import com.ixravel.auth.views.GuestFragment
import com.ixravel.base.BaseActivity
import com.ixravel.verification.views.VerifyCodeDialogFragment

import app.auth.base.BaseAuthFragment
import app.auth.tasks.AuthBackgroundTask
import app.core.AppExecutors
import app.listeners.FragmentCallback
import app.listeners.TaskListener
import app.receivers.SmsReceiver

class VerifyDialogAction(
    private val fragment: BaseAuthFragment,
    private val isGuest: Boolean,
    private val customerId: String,
    private val email: String,
    private val password: String,
    private val phoneNumber: String,
    private val kind: Int
) : () -> Unit {

    override fun invoke() {
        when (kind) {
        0 -> {
            val t = fragment as AuthFragment
            val host = t.activity
            // Returns before any UI work if the activity is missing, finishing or destroyed, or if
            // the fragment is not added or not visible.
            if (host == null || host.isFinishing || host.isDestroyed || !t.isAdded || !t.isVisible) return
            t.dismissDialogs()
            t.hideKeyboard()
            val bundle = Bundle()
            bundle.putBoolean("guest", isGuest)
            // The five flags set here are always false; only guest and the four strings vary per
            // call.
            bundle.putBoolean("order_history", false)
            bundle.putBoolean("cart", false)
            bundle.putBoolean("order_type", false)
            bundle.putBoolean("favorite_home", false)
            bundle.putBoolean("favorite_menu_item", false)
            bundle.putString("customer_id", customerId)
            bundle.putString("email", email)
            bundle.putString("password", password)
            bundle.putString("phone_number", phoneNumber)
            val hostActivity = t.activity
            if (hostActivity != null) {
                val authActivity = hostActivity as? AuthActivity
                // Adds from_delete from the AuthActivity; when the host is some other activity,
                // the key stays absent.
                val setter = BundleExtraSetter(0, bundle)
                if (authActivity != null) {
                    setter(authActivity)
                }
            }
            // Kept on the fragment so that AuthFragmentAction kind 0 can later dismiss it.
            t.verifyCodeDialog = VerifyCodeDialogFragment().apply {
                this.arguments = bundle
            }
            val dialog = t.verifyCodeDialog
            dialog?.show(t.childFragmentManager, "VerifyCodeDialogFragment")
            // An empty client id skips the background task entirely.
            if (t.authPresenter.clientId.length > 0) {
                val clientId = t.authPresenter.clientId
                val context: Context? = t.requireContext()
                if (context != null) {
                    val executors = AppExecutors.getInstance()
                    executors.background().execute(AuthBackgroundTask(executors, context, clientId, 0))
                }
            }
        }
        else -> {
            val t = fragment as GuestFragment
            val host = t.activity
            if (host == null) return
            val baseActivity = host as BaseActivity
            // Activity dialogs are dismissed before the liveness check, so they close even when
            // the method then returns.
            baseActivity.dismissDialogs()
            if (baseActivity.isFinishing || baseActivity.isDestroyed || !t.isAdded || !t.isVisible) return
            val codeDialog = t.codeDialog
            // If a code dialog is already showing, it is closed and no SMS listener is set up; the
            // verify dialog below opens in either case.
            if (codeDialog != null && codeDialog.dialog != null && codeDialog.dialog!!.isShowing) {
                codeDialog.dismiss()
            } else {
                // Listen for the SMS user-consent broadcast before the code dialog opens.
                t.connectivityReceiver = SmsReceiver(1).apply {
                    this.listener = FragmentCallback(t, 16)
                }
                val intentFilter = IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION)
                // The receiver only accepts broadcasts from senders holding the SEND permission;
                // it is exported, as Play services sends it from its own process.
                ContextCompat.registerReceiver(host, t.connectivityReceiver, intentFilter, SmsRetriever.SEND_PERMISSION, null, ContextCompat.RECEIVER_EXPORTED)
                // A null sender asks for consent on a message from any number.
                val consentTask = SmsRetriever.getClient(host).startSmsUserConsent(null)
                consentTask.addOnSuccessListener(TaskListener(8))
                consentTask.addOnFailureListener(TaskListener(9))
            }
            // Same arguments as kind 0 but never from_delete, since no BundleExtraSetter runs on
            // this path.
            val bundle = Bundle()
            bundle.putBoolean("guest", isGuest)
            bundle.putBoolean("order_history", false)
            bundle.putBoolean("cart", false)
            bundle.putBoolean("order_type", false)
            bundle.putBoolean("favorite_home", false)
            bundle.putBoolean("favorite_menu_item", false)
            bundle.putString("customer_id", customerId)
            bundle.putString("email", email)
            bundle.putString("password", password)
            bundle.putString("phone_number", phoneNumber)
            t.verifyCodeDialog = VerifyCodeDialogFragment().apply {
                this.arguments = bundle
            }
            val dialog = t.verifyCodeDialog
            dialog?.show(t.childFragmentManager, "VerifyCodeDialogFragment")
            if (t.authPresenter.clientId.length > 0) {
                val clientId = t.authPresenter.clientId
                val context: Context? = t.requireContext()
                if (context != null) {
                    val executors = AppExecutors.getInstance()
                    executors.background().execute(AuthBackgroundTask(executors, context, clientId, 0))
                }
            }
        }
        }
    }
}
