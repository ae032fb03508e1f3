/*
 * Captures List<String> with its element type, for Gson conversions.
 */
package app.preferences

import com.google.gson.reflect.TypeToken

class RatingsOrderIdsTypeToken : TypeToken<List<String>>()
