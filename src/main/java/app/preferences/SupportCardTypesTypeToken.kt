/*
 * Captures Set<String>, so Gson produces a set of strings.
 */
package app.preferences

import com.google.gson.reflect.TypeToken

class SupportCardTypesTypeToken : TypeToken<Set<String>>()
