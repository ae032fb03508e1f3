/*
 * Order types with integer codes; MainActivity's picker leaves out NONE.
 */
package com.ixravel.solosdk.api.models.objects

enum class OrderType(val value: Int) {
    NONE(0), PICKUP(1), DINE_IN(2), DELIVERY(3), CURBSIDE(4)
}
