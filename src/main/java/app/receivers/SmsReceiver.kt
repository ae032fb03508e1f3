/*
 * Receives the SMS Retriever broadcast, checks its status, and passes the text of a successfully
 * delivered message to whatever listener is set.
 */
package app.receivers

import android.content.Context
import android.content.Intent
import androidx.core.os.BundleCompat
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import receivers.ConnectivityReceiver

/** Receives SmsRetriever's SMS_RETRIEVED broadcast and hands a delivered message to [listener]. */
class SmsReceiver(kind: Int) : ConnectivityReceiver() {
    var listener: ((String) -> Unit)? = null

    override fun onReceive(context: Context, intent: Intent) {
        // A broadcast without extras is ignored.
        val extras = intent.extras ?: return
        val status = BundleCompat.getParcelable(extras, SmsRetriever.EXTRA_STATUS, Status::class.java)
        // Any other status, such as a timeout, or a missing message or listener, means nothing is
        // passed on.
        if (status?.statusCode == CommonStatusCodes.SUCCESS) extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE)?.let { listener?.invoke(it) }
    }
}
