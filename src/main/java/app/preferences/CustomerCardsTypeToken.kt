/*
 * Captures List<Any>, so Gson fills the elements with its default maps, lists, strings and
 * numbers.
 */
package app.preferences

import com.google.gson.reflect.TypeToken

class CustomerCardsTypeToken : TypeToken<List<Any>>()
