/*
 * Gson TypeToken subclass that captures Campaign as the type to (de)serialise.
 */
package app.preferences

import com.google.gson.reflect.TypeToken
import com.ixravel.solosdk.api.models.objects.Campaign

class CampaignTypeToken : TypeToken<Campaign>()
