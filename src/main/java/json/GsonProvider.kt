/*
 * Shares one Gson instance, which Java code can reach as a static call.
 */
package json

import com.google.gson.Gson

object GsonProvider {
    private val gson = Gson()

    @JvmStatic
    fun getGson() = gson
}
