/**
 * Stands in for play-services-auth's CredentialProviderMetadataHolder: the never-started service whose
 * manifest meta-data tells androidx.credentials which provider class to load (SavedCredentialProvider).
 */
package stubs.credentials

import android.app.Service
import android.content.Intent

class CredentialProviderHolder : Service() {
    override fun onBind(intent: Intent?) = null
}
