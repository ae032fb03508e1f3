/*
 * Gson TypeToken subclass that captures SupportedCountry as the type to (de)serialise.
 */
package app.preferences

import com.google.gson.reflect.TypeToken
import com.ixravel.country.SupportedCountry

class CountryTypeToken : TypeToken<SupportedCountry>()
