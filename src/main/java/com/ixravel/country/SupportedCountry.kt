/*
 * Country record with a code, a name and an image URL, each defaulting to an empty string.
 */
package com.ixravel.country

class SupportedCountry(val code: String = "", val name: String = "", val imageUrl: String = "")
