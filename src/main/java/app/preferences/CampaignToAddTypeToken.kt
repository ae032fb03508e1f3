/*
 * Gson TypeToken subclass that captures CampaignToAdd as the type to (de)serialise.
 */
package app.preferences

import com.google.gson.reflect.TypeToken
import com.ixravel.promotions.data.CampaignToAdd

class CampaignToAddTypeToken : TypeToken<CampaignToAdd>()
