/*
 * Holds one dial code; Concept keeps a list of these.
 */
package com.ixravel.solosdk.api.models.objects

class AllowedCountries(val dialCode: String = "")
