/*
 * Carries one code string, empty unless given.
 */
package com.ixravel.promotions.data

class CouponToAdd(val code: String = "")
