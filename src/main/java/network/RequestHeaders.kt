package network

import app.preferences.LocaleSelector
import utils.CustomerSession

object RequestHeaders {
    /** Who asks: the signed-in customer's token, and the language answers should come in. */
    @JvmStatic
    fun getHeaders(): Map<String, String> {
        val locale = LocaleSelector.getInstance()
        // Any locale other than English or French falls back to "ar".
        val headers = mutableMapOf("Accept-Language" to (if (locale.isEnglish()) "en" else if (locale.isFrench()) "fr" else "ar"))
        // Authorization is added only when a token exists.
        CustomerSession.getInstance().token?.let { headers["Authorization"] = "Bearer $it" }
        return headers
    }
}
