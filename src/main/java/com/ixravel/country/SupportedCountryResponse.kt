/*
 * Wraps a list of supported countries, which is empty by default.
 */
package com.ixravel.country

class SupportedCountryResponse(val data: List<SupportedCountry> = emptyList())
