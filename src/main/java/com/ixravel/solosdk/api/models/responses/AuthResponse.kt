/*
 * Sign-in reply: an optional customer and token, flags for verification or sign-up, and a customer
 * id.
 */
package com.ixravel.solosdk.api.models.responses

import com.ixravel.solosdk.api.models.objects.Customer

class AuthResponse(
    val customer: Customer? = null,
    val token: String? = null,
    val verificationRequired: Boolean = false,
    val customerId: String = "",
    val signUpRequired: Boolean = false
)
