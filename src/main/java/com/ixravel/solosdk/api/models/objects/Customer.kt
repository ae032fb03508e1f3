/*
 * As a data class, its equality and copy cover both id and attributes.
 */
package com.ixravel.solosdk.api.models.objects

data class Customer(val id: String = "", val attributes: CustomerAttributes = CustomerAttributes())
