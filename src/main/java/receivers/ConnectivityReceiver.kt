package receivers

import android.content.BroadcastReceiver

/** Base of the receivers a screen registers while it is shown (GuestFragment unregisters it on destroy). */
abstract class ConnectivityReceiver : BroadcastReceiver()
