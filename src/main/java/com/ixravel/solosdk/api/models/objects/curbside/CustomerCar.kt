/*
 * A customer's car; EditCarDialog edits it through the data-class copy.
 */
package com.ixravel.solosdk.api.models.objects.curbside

data class CustomerCar(
    val id: String = "",
    val maker: String = "",
    val plateNumber: String = "",
    val color: String = "",
    val mobile: String = ""
)
