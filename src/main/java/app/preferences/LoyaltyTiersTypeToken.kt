/*
 * Captures List<Any>, whose elements Gson reads as its default JSON value types.
 */
package app.preferences

import com.google.gson.reflect.TypeToken

class LoyaltyTiersTypeToken : TypeToken<List<Any>>()
