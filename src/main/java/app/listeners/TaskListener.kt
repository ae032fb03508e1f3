package app.listeners

import android.util.Log
import app.util.AppUtils
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener

/** Logs how starting the SMS consent went: kind 8 success, 9 failure. */
class TaskListener(private val kind: Int) : OnSuccessListener<Void>, OnFailureListener {
    override fun onSuccess(result: Void?) {
        Log.d("SmsConsent", "started ($kind)")
    }

    /**
     * kind only labels the log line, so success and failure logs can be told apart.
     */
    override fun onFailure(e: Exception) = AppUtils.logError("SMS consent failed ($kind): ${e.message}")
}
