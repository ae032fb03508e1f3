/*
 * Gson TypeToken subclass that captures Integration as the type to (de)serialise.
 */
package app.preferences

import com.google.gson.reflect.TypeToken
import com.ixravel.solosdk.api.models.objects.Integration

class IntegrationTypeToken : TypeToken<Integration>()
