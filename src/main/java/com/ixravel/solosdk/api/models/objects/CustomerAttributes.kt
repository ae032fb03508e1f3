/*
 * Customer name, email and mobile as strings, all empty by default.
 */
package com.ixravel.solosdk.api.models.objects

data class CustomerAttributes(
    val firstName: String = "",
    val lastName: String = "",
    val email: String = "",
    val mobile: String = ""
)
